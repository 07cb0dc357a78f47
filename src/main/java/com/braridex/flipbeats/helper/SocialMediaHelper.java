/*
 * Shares an image to one chosen social app, mostly with promotional text. The Google+, Instagram
 * and Tumblr methods build an ACTION_SEND intent pinned to that app's package and start it from
 * the application context. Pinterest is driven through a PinItButton that the caller supplies.
 * Every method clears CommonUtils.userLeave before handing off. The Google+ and Instagram texts
 * add a store link chosen by CommonUtils.isAmazonDevice().
 */
package com.braridex.flipbeats.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.util.CommonUtils;
import com.pinterest.pinit.PinItButton;

public class SocialMediaHelper {

    public final Activity mActivity;
    public final Context mContext;

    public SocialMediaHelper(Activity activity) {
        mActivity = activity;
        // The application context is used both to read resources and to start the share
        // activities.
        mContext = mActivity.getApplicationContext();
    }

    /**
     * @param path Image file uri
     * @param name Image name
     */
    public void shareOnGooglePlus(Uri path, String name) {

        Intent shareIntent;
        String link;
        if (CommonUtils.isAmazonDevice()) {
            link = " #FlipBeats Download: ".concat("http://download.example/amazon ");
        } else {
            link = " #FlipBeats Download: ".concat("http://download.example/play ");
        }
        String shareBody = mContext.getResources().getString(R.string.now_enjoying_flipbeats)
                + link
                + name;
        // ShareCompat fills in the send action, the text, the stream and the MIME type, and
        // setPackage then limits the intent to the Google+ app. The body is the resource text,
        // then the link, then the name.
        shareIntent = ShareCompat.IntentBuilder.from(mActivity)
                .setText(shareBody)
                .setStream(path)
                .setType("image/*")
                .getIntent()
                .setPackage("com.google.android.apps.plus");

        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. Nothing
        // in this method catches an exception from startActivity, so any such exception reaches
        // the caller.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.userLeave = false;
        mContext.startActivity(shareIntent);
    }

    /**
     * @param path Image file uri
     */
    public void shareOnInstagram(Uri path) {

        // Any failure here, including having no activity for the package, is caught, and the share
        // then does nothing.
        try {
            String link;
            if (CommonUtils.isAmazonDevice()) {
                link = " #FlipBeats Download: ".concat("http://download.example/amazon ");
            } else {
                link = " #FlipBeats Download: ".concat("http://download.example/play ");
            }
            String shareBody = mContext.getResources().getString(R.string.now_enjoying_flipbeats)
                    + link;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils.userLeave = false;
            mContext.startActivity(shareIntent);
        } catch (Exception e) {

            String exception = "Exception : " + e.toString();

        }
    }

    /**
     * @param pinItButton Pinterest share button
     * @param path        Image file uri
     */
    public void shareOnPinterest(PinItButton pinItButton, Uri path) {
        // The button is given the store page URL for the device and the image, and performClick
        // then runs the button's own pin flow.
        CommonUtils.userLeave = false;
        PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID"); // set partner id for tracking
        if (CommonUtils.isAmazonDevice()) {
            pinItButton.setUrl(mContext.getResources().getString(R.string.amazon_store_url));
        } else {
            pinItButton.setUrl(mContext.getResources().getString(R.string.google_play_url));
        }
        pinItButton.setImageUri(path);
        pinItButton.performClick();
    }

    /**
     * @param path Image file uri
     */
    public void shareOnTumblr(Uri path) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
            // The Tumblr text is only the resource string plus a hashtag, with no store link.
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    mContext.getResources().getString(R.string.now_enjoying_flipbeats) + " #FlipBeats");
            shareIntent.setPackage("com.tumblr");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils.userLeave = false;
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            String exception = "Exception : " + e.toString();
        }
    }
}
