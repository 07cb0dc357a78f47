/*
 * Shows four unlock packages as pairs of images and sends a tap either to the screen that unlocks
 * that package or to a dialog. initializeComponents binds the views and, when offline, hides the
 * package list behind a no-network panel. Each time the screen resumes, chkEnabledPackage re-reads
 * three flags from the "businessmodel" preferences and checks premium status, then repaints both
 * images of every package. This picks up values written by the unlock screens this activity opens
 * and then finishes. onClick branches on those same fields, so it relies on onResume having filled
 * them first.
 */
package com.braridex.flipbeats.communitymodel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.Utilities;

/**
 * Community Model Activity
 * This activity is using for get community models on to list.
 * Handle show and hide business model locks.
 */
public class CommunityModelActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Foreground image of each package, numbered 01–04 to match the tap targets handled in
     * onClick; package 04 follows premium status rather than a stored flag.
     */
    public ImageView imgPackage01, imgPackage02, imgPackage03, imgPackage04;
    /**
     * Background image behind each package, painted from the same flag as the matching foreground
     * image.
     */
    public ImageView imgBGPackage01, imgBGPackage02, imgBGPackage03, imgBGPackage04;
    /**
     * Mirrors of the stored "apprater", "sharedapp" and "downloadapp" flags; they stay false until
     * chkEnabledPackage runs in onResume.
     */
    public boolean isActiveAppRater = false;
    public boolean isSocialActive = false;
    public boolean isAppDownload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_model);

        initializeComponents();
        setListeners();
    }

    /**
     * Initializing UI.
     * handle visible hide of layout according to internet is available or not
     */
    private void initializeComponents() {

        imgPackage01 = (ImageView) findViewById(R.id.imgPackage01);
        imgPackage02 = (ImageView) findViewById(R.id.imgPackage02);
        imgPackage03 = (ImageView) findViewById(R.id.imgPackage03);
        imgPackage04 = (ImageView) findViewById(R.id.imgPackage04);

        imgBGPackage01 = (ImageView) findViewById(R.id.imgPackage01layout);
        imgBGPackage02 = (ImageView) findViewById(R.id.imgPackage02layout);
        imgBGPackage03 = (ImageView) findViewById(R.id.imgPackage03layout);
        imgBGPackage04 = (ImageView) findViewById(R.id.imgPackage04layout);

        LinearLayout businessModelLayout = (LinearLayout) findViewById(R.id.business_model_layout);
        RelativeLayout noNetwork = (RelativeLayout) findViewById(R.id.noNetwork);
        // Shown by default so the online case needs no further change; only the offline branch
        // hides it.
        businessModelLayout.setVisibility(View.VISIBLE);

        if (Utilities.isInternetAvailable(getApplicationContext())) {
            noNetwork.setVisibility(View.GONE);
        } else {
            /**
             * Handle layout when internet is not available
             */
            noNetwork.setVisibility(View.VISIBLE);
            businessModelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Initializing UI OnClick Event Listeners
     */
    private void setListeners() {
        imgPackage01.setOnClickListener(this);
        imgPackage02.setOnClickListener(this);
        imgPackage03.setOnClickListener(this);
        imgPackage04.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreate lets flags saved by another screen show up when
        // the user comes back.
        chkEnabledPackage();
    }

    /**
     * For check business model status and depending on it, generate alerts.
     */
    private void chkEnabledPackage() {
        // Missing keys read as false, so on a fresh install every package takes the first drawable
        // of each pair.
        SharedPreferences mSharedPref = getSharedPreferences(
                "businessmodel", MODE_PRIVATE);
        isActiveAppRater = mSharedPref
                .getBoolean("apprater", false);
        isSocialActive = mSharedPref.getBoolean(
                "sharedapp", false);
        isAppDownload = mSharedPref.getBoolean(
                "downloadapp", false);

        // setBackgroundImage picks the first drawable when the flag is false and the second when
        // it is true; for example, isActiveAppRater true gives pk1_text_disable.
        setBackgroundImage(isActiveAppRater, imgPackage01, R.drawable.pk1_text_enable, R.drawable.pk1_text_disable);
        setBackgroundImage(isSocialActive, imgPackage02, R.drawable.pk2_text_enable, R.drawable.pk2_text_disable);
        setBackgroundImage(isAppDownload, imgPackage03, R.drawable.pk3_text_enable, R.drawable.pk3_text_disable);
        // Package 04 is driven by CommonUtils.isPremiumUser instead of a preference, and that call
        // is made again for the background below.
        setBackgroundImage(CommonUtils.isPremiumUser(), imgPackage04, R.drawable.pk4_text_enable, R.drawable.pk4_text_disable);

        setBackgroundImage(isActiveAppRater, imgBGPackage01, R.drawable.pkg1_bg_color, R.drawable.pkg1_bg_color_disable);
        setBackgroundImage(isSocialActive, imgBGPackage02, R.drawable.pkg2_bg_color, R.drawable.pkg2_bg_color_disable);
        setBackgroundImage(isAppDownload, imgBGPackage03, R.drawable.pkg3_bg_color, R.drawable.pkg3_bg_color_disable);
        setBackgroundImage(CommonUtils.isPremiumUser(), imgBGPackage04, R.drawable.pkg4_bg_color, R.drawable.pkg4_bg_color_disable);

        // Runs after the stored-flag pass, so in uninstall mode package 03's two images are
        // repainted as if its flag were false, whatever "downloadapp" holds.
        if(FlipBeatsGlobals.prefUninstallMode){
            setBackgroundImage(false,imgPackage03,R.drawable.pk3_text_enable,R.drawable.pk3_text_disable);
            setBackgroundImage(false,imgBGPackage03,R.drawable.pkg3_bg_color,R.drawable.pkg3_bg_color_disable);
        }
    }

    /**
     * The flag is a boxed Boolean, so it is unboxed on use and a null value would throw; every
     * call here passes a primitive.
     */
    private void setBackgroundImage(Boolean packageEnabled, ImageView imageView, int enableImage, int diableImage) {
        if (!packageEnabled) {
            imageView.setBackgroundDrawable(getResources().getDrawable(enableImage));
        } else {
            imageView.setBackgroundDrawable(getResources().getDrawable(diableImage));
        }
    }

    /**
     * This function is using for when user click on any lock, show the locked status message
     */
    private void showPackageLocked(int id) {
        // The dialog title is always extended_pro_trail; only the message changes, chosen by the
        // string id the caller passes.
        String title = Utilities.getResourceValue(this,
                R.string.extended_pro_trail);
        String message = Utilities.getResourceValue(this, id);
        String button = Utilities.getResourceValue(this, R.string.ok);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(this, title,
                message, button, null);
        // The accept listener does nothing, so tapping the button only has whatever effect
        // ParseMaterialDialog itself gives it.
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        materialDialog.show();
    }

    /**
     * OnClick Event listener for package unlock image buttons
     * when click on unlock button, handle showing alerts and open the unlock pages according to business model status
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A false flag means the package has not been taken yet, so the tap opens its screen; a
        // true flag shows the matching "unlocked" message instead.
        switch (id) {
            case R.id.imgPackage01: {
                if (!isActiveAppRater) {
                    Intent rateUs = new Intent(CommunityModelActivity.this,
                            RateUsActivity.class);
                    startActivity(rateUs);
                    // Set before finish so the flag is already updated when this activity is torn
                    // down.
                    CommonUtils.userLeave = false;
                    finish();
                } else {
                    showPackageLocked(R.string.pk1_unlocked);
                }
            }
            break;
            case R.id.imgPackage02: {
                if (!isSocialActive) {
                    Intent rateUs = new Intent(CommunityModelActivity.this,
                            SocialShareAppActivity.class);
                    startActivity(rateUs);
                    CommonUtils.userLeave = false;
                    finish();
                } else {
                    showPackageLocked(R.string.pk2_unlocked);
                }
            }
            break;
            case R.id.imgPackage03: {
                if (!isAppDownload) {
                    Intent rateUs = new Intent(CommunityModelActivity.this,
                            DownloadPremiumAppActivity.class);
                    startActivity(rateUs);
                    CommonUtils.userLeave = false;
                    finish();
                } else {
                      // When package 03 is already flagged but uninstall mode is on, the download
                      // screen opens again instead of the message, without touching userLeave.
                      if(FlipBeatsGlobals.prefUninstallMode) {
                          Intent download = new Intent(CommunityModelActivity.this,DownloadPremiumAppActivity.class);
                          startActivity(download);
                          finish();
                      }else {
                          showPackageLocked(R.string.pk3_unlocked);
                      }
                }
            }
            break;
            case R.id.imgPackage04: {
                // Package 04 opens UnlockAllActivity without finishing, and does nothing for a
                // premium user.
                if (!CommonUtils.isPremiumUser()) {
                    Intent unlockPage = new Intent(this,
                            UnlockAllActivity.class);
                    startActivity(unlockPage);
                    CommonUtils.userLeave = false;
                }
            }
            break;
        }
    }
}
