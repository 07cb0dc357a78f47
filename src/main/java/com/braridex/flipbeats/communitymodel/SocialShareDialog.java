/*
 * A full-screen translucent dialog that previews a share post for Facebook (1) or Twitter (2). It
 * shows a title, editable text prefilled with a tag string, a rotating banner image and a fixed
 * status line. onCreate builds the views on first show, and showInitialStatus fills them and
 * writes the status into SocialShareAppActivity.shareStatus. The accept button starts dismissing
 * and then runs the stored accept listener. Opening and closing are animated, and dismiss waits
 * for the hide animation to end before really closing.
 */
package com.braridex.flipbeats.communitymodel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.component.Button;
import com.braridex.flipbeats.ui.component.ButtonFlat;
import com.braridex.flipbeats.util.RootApplication;

import java.util.HashMap;
import java.util.Random;

public class SocialShareDialog extends Dialog {

    public final Context context;
    public TextView titleTextView;
    public View.OnClickListener onAcceptButtonClickListener;
    public ButtonFlat buttonAccept;
    public EditText txtShareStatus;
    public ImageView imgShareAlbumArt;
    public TextView lblDisplayStatus;
    /**
     * A value of 1 gives the Facebook title; any other value gives Twitter.
     */
    public int mSocialMedia = 1;
    public View view;
    public View backView;

    /**
     * Preference file "ActivityPREF", which keeps the next banner index under
     * "social_share_community_model".
     */
    public SharedPreferences mStartupPref;

    public SocialShareDialog(Context context, int socialMedia) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        mSocialMedia = socialMedia;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_popup_dialog);

        mStartupPref = RootApplication.getAppContext().getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);


        view = findViewById(R.id.contentDialog);
        backView = findViewById(R.id.dialog_rootView);
        backView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the root view that falls outside the content view's left, right, top
                // or bottom edge closes the dialog. Returning false leaves the event unconsumed.
                if (event.getX() < view.getLeft()
                        || event.getX() > view.getRight()
                        || event.getY() > view.getBottom()
                        || event.getY() < view.getTop()) {
                    dismiss();
                }
                return false;
            }
        });


        titleTextView = (TextView) findViewById(R.id.txtDialogTitle);
        buttonAccept = (ButtonFlat) findViewById(R.id.btnShareSong);

        txtShareStatus = (EditText) findViewById(R.id.txtShareStatus);
        imgShareAlbumArt = (ImageView) findViewById(R.id.imgShareImage);
        lblDisplayStatus = (TextView) findViewById(R.id.txtDisplayStatus);

        if (mSocialMedia == 1) {
            titleTextView.setText("Facebook");
        } else {
            titleTextView.setText("Twitter");
        }

        showInitialStatus();

        // Accept first starts the animated dismiss, then calls the listener set by
        // setOnAcceptButtonClickListener, if there is one.
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(onAcceptButtonClickListener != null){
                    onAcceptButtonClickListener.onClick(v);
                }
            }
        });

    }

    /**
     * Stores the listener for the accept handler built in onCreate. If called before the first
     * show, buttonAccept is still null, so only the field is set. If called afterwards, the
     * listener replaces the button's click handler, and accept then runs it without dismissing
     * first.
     */
    public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
        this.onAcceptButtonClickListener = onAcceptButtonClickListener;
        Button buttonAccept = this.buttonAccept;
        if (buttonAccept != null) {
            buttonAccept.setOnClickListener(onAcceptButtonClickListener);
        }
    }

    /**
     * A null title hides the title view. titleTextView is only assigned in onCreate, so this needs
     * the dialog to have been shown already.
     */
    public void setTitle(String title) {
        if (title == null) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so view and backView exist before the
        // animations start.
        super.show();
        view.startAnimation(AnimationUtils
                .loadAnimation(context,
                        R.anim.dialog_main_show_amination));
        backView.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.dialog_root_show_amin));
    }

    /**
     * Prefills the edit text with the tag string plus a space, picks a banner, and sets the grey
     * status line. It then copies that status, with a download line added, into
     * SocialShareAppActivity.shareStatus.
     */
    private void showInitialStatus() {

        txtShareStatus.setText(RootApplication.getAppContext().getResources().getString(R.string.flipbeats_tag) + " ");
        Bitmap albumImage = null;
        HashMap map = new HashMap();
        map.put(1, R.drawable.flipbeats_social_share_banner_1);
        map.put(2, R.drawable.flipbeats_social_share_banner_2);
        map.put(3, R.drawable.flipbeats_social_share_banner_3);
        try {
            // Index of the banner to show (1-3); 10 when none has been shown yet
            int k = mStartupPref.getInt("social_share_community_model", 10);
            // The first time, a banner from 1 to 3 is picked at random; later calls show the
            // stored index. Each call then stores the next index, wrapping 3 back to 1. For
            // example, random 2 shows banner 2 and stores 3; the next opening shows 3 and stores
            // 1.
            if (k == 10) {
                Random r = new Random();
                k = r.nextInt(3) + 1;
                FlipBeatsGlobals.shareBanner = (Integer) map.get(k);
            } else {

                FlipBeatsGlobals.shareBanner = (Integer) map.get(k);
            }
            k = k + 1;
            if (k > 3) {
                k = 1;
            }

            SharedPreferences.Editor editor = mStartupPref.edit();
            editor.putInt("social_share_community_model", k);
            // apply() writes to disk asynchronously, so the new index takes effect in memory at
            // once.
            editor.apply();

            albumImage = BitmapFactory.decodeResource(RootApplication.getAppContext().getResources(), FlipBeatsGlobals.shareBanner);

        } catch (Exception e) {
            // Any exception while choosing or decoding the banner falls back to the launcher icon.
            albumImage = BitmapFactory.decodeResource(RootApplication.getAppContext().getResources(), R.drawable.ic_launcher);

        }

        imgShareAlbumArt.setImageBitmap(albumImage);

        String text = "Best music App for #Android #FlipBeats ";
        String displayHTMLTag = "<font color='#4f4f4f'>" + text + "</font>";
        // The text is wrapped in a grey font tag. The getText().toString() call below keeps only
        // the plain text, without the markup.
        lblDisplayStatus.setText(Html.fromHtml(displayHTMLTag));

        SocialShareAppActivity.shareStatus = lblDisplayStatus.getText().toString();
        SocialShareAppActivity.shareStatus = SocialShareAppActivity.shareStatus.concat("Download: http://onelink.to/b8h6cn");
    }


    /**
     * Plays the hide animations on both views. The real dismissal happens only after the content
     * view's animation ends.
     */
    @Override
    public void dismiss() {

        // Animation
        Animation animation = AnimationUtils
                .loadAnimation(context,
                        R.anim.dialog_main_hide_amination);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Posting the call delays Dialog.dismiss until after the animation-end callback
                // has returned.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        superDismiss();
                    }
                });
            }
        });
        Animation bganimation = AnimationUtils.loadAnimation(context,
                R.anim.dialog_root_hide_amin);

        view.startAnimation(animation);
        backView.startAnimation(bganimation);

    }

    /**
     * Gives the posted Runnable a way to reach Dialog.dismiss, because dismiss is overridden in
     * this class.
     */
    private void superDismiss() {
        super.dismiss();
    }
}
