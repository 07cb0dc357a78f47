/*
 * Shows two share buttons, one for Facebook and one for Twitter. Tapping one opens a
 * SocialShareDialog, and accepting the dialog starts an authorize call on
 * RootApplication.socialAuthAdapter. Share results come back as broadcasts, caught by a receiver
 * that is registered in onResume and removed in onPause. For non-premium users each successful
 * share is recorded in the "businessmodel" preferences, and checkButtonImage redraws the buttons.
 * Once both networks are recorded, checkButtonImage stores an unlock deadline and mode values and
 * activates community model 02. The two boolean fields mirror the stored flags and decide whether
 * a button tap may open the dialog again.
 */
package com.braridex.flipbeats.communitymodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;
import java.util.Date;

public class SocialShareAppActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Static so that SocialShareDialog can write the share text here; it holds the displayed
     * status with a download line appended.
     */
    public static String shareStatus;
    public ImageView imgClose;
    public ImageView imgShareFB;
    public ImageView imgShareTW;

    public BroadcastReceiver mReceiver;
    public SharedPreferences mSharedPref;
    public SharedPreferences.Editor mEditor;
    /**
     * Cached copies of the "sharefb" and "sharetwitter" preference flags, refreshed by
     * initializeComponents and checkButtonImage and read by onClick to refuse a repeat share.
     */
    public boolean isFBShared;
    public boolean isTWShared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the chosen layout is inflated with
        // it.
        setTheme(ThemeUtils.getTheme(this));
        if(CommonUtils.isPremiumUser()) {
            setContentView(R.layout.activity_share_app_premium);
        }else{
            setContentView(R.layout.activity_share_app);
        }
        // initializeComponents must run before setListeners, because it looks up the views that
        // the listeners are attached to.
        initializeComponents();
        setListeners();

    }

    @Override
    public void onPause() {
        // Removes the receiver registered in onResume, so share results are only handled while
        // this screen is in the foreground.
        unregisterReceiver(mReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver only matches broadcasts whose action is android.intent.action.MAIN.
        IntentFilter filters = new IntentFilter("android.intent.action.MAIN");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                //get the payload
                final boolean sharing_success = intent.getBooleanExtra("sharing_success", true);
                // A broadcast with no "sharing_success" extra counts as a success, because the
                // default passed is true.
                if(sharing_success){
                    if(!CommonUtils.isPremiumUser()) {
                        mEditor = mSharedPref.edit();
                        // Without a "provider" extra nothing is written or redrawn. A provider
                        // other than "fb" or "twitter" commits an unchanged editor and still
                        // redraws the buttons.
                        if(intent.getStringExtra("provider") != null) {
                            if (intent.getStringExtra("provider").equals("fb")) {
                                mEditor.putBoolean("sharefb", true);
                            } else if (intent.getStringExtra("provider").equals("twitter")) {
                                mEditor.putBoolean("sharetwitter", true);
                            }
                            mEditor.commit();
                            // checkButtonImage rereads the flags just committed, so the second
                            // successful share is what triggers the unlock.
                            checkButtonImage();
                        }
                    }
                }
            }
        };
        registerReceiver(mReceiver, filters);
    }

    /**
     * Rereads both flags from preferences and gives each button its enabled or disabled image;
     * once both flags are true it grants the unlock. Premium users always see both enabled images
     * and nothing is written for them.
     */
    private void checkButtonImage() {
        isFBShared = mSharedPref.getBoolean("sharefb", false);
        isTWShared = mSharedPref.getBoolean("sharetwitter", false);
        if(!CommonUtils.isPremiumUser()) {
            if(!isFBShared){
                imgShareFB.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_fb));
            }else{
                imgShareFB.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_fb_disable));
            }
            if(!isTWShared){
                imgShareTW.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_tw));
            }else{
                imgShareTW.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_tw_disable));
            }
            // The unlock deadline is now plus 7 days once the trial is over, and now plus 20 + 7 =
            // 27 days otherwise. For example, finishing both shares during the trial stores a
            // deadline 27 days ahead, in epoch milliseconds.
            if(isFBShared & isTWShared){
                long shareLockedTimeLong = 0L;
                if(Utilities.isTrialPeriodOver(getApplicationContext())) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.DATE, 7);
                    shareLockedTimeLong = cal.getTime().getTime();
                    CommonUtils.getShareBusinessModelValueFromFile("S");
                }else{
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(new Date());
                    cal.add(Calendar.DATE, 20);
                    cal.add(Calendar.DATE, 7);
                    shareLockedTimeLong = cal.getTime().getTime();
                    CommonUtils.getShareBusinessModelValueFromFile("S");
                }
                // The deadline is handed to CommonUtils.storeBusinessModel under mode "S",
                // together with the current business model value.
                CommonUtils.storeBusinessModel("S", shareLockedTimeLong, CommonUtils.getBusinessModelValueFromFile());

                mEditor = mSharedPref.edit();
                // The deadline is stored as a decimal string of epoch milliseconds, not as a long.
                mEditor.putString("appsharedtime", String.valueOf(shareLockedTimeLong));
                mEditor.putInt("appratermode", 2);
                mEditor.putInt("sharedmode", 1);
                mEditor.putInt("downloadmode", 2);
                mEditor.putBoolean("sharedapp",false);
                // "sharedmode_spl" is only set when the unlock happened during the trial, the same
                // case that got the 27-day deadline.
                if(!Utilities.isTrialPeriodOver(getApplicationContext())) {
                    mEditor.putInt("sharedmode_spl", 1);
                }
                mEditor.commit();

                RootApplication.setCommunityModel02Active(true);
                RootApplication.chkCommunityModel02Active();

                CommonUtils.showAlertPK2 = true;
            }
        }else{
            imgShareFB.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_fb));
            imgShareTW.setImageDrawable(getResources().getDrawable(R.drawable.unlock_pkg_tw));
        }
    }

    private void initializeComponents() {
        // The same "businessmodel" file is read and written by the receiver and by
        // checkButtonImage.
        mSharedPref = getSharedPreferences("businessmodel", MODE_PRIVATE);
        imgClose = (ImageView) findViewById(R.id.imgShareAppClose);
        imgShareFB = (ImageView) findViewById(R.id.img_share_fb);
        imgShareTW = (ImageView) findViewById(R.id.img_share_tw);
        isFBShared = mSharedPref.getBoolean("sharefb", false);
        isTWShared = mSharedPref.getBoolean("sharetwitter", false);

        // If both shares are already recorded when the screen opens, both flags are cleared so a
        // new pair of shares can earn another unlock. checkButtonImage below then reads the
        // cleared values and shows both buttons enabled.
        if((isFBShared) & (isTWShared)){
            CommonUtils.getShareBusinessModelValueFromFile("S");
            mEditor = mSharedPref.edit();
            mEditor.putBoolean("sharefb", false);
            mEditor.putBoolean("sharetwitter", false);
            mEditor.commit();
        }
        checkButtonImage();
    }

    private void setListeners() {
        imgClose.setOnClickListener(this);
        imgShareFB.setOnClickListener(this);
        imgShareTW.setOnClickListener(this);
    }

    /**
     * The accept callback is set before show(). Because the dialog builds its views only when
     * first shown, the callback is just stored at that point and is later run by the dialog's own
     * accept handler. socialMedia 1 means Facebook and 2 means Twitter.
     */
    private void showShareDialog(final int socialMedia) {
        final SocialShareDialog socialShareDialog = new SocialShareDialog(SocialShareAppActivity.this, socialMedia);

        socialShareDialog
                .setOnAcceptButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (socialMedia) {
                            case 1: // Share on Facebook
                                shareOnFB();
                                break;
                            case 2: // Share on Twitter
                                shareOnTwitter();
                                break;
                        }

                    }
                });
        socialShareDialog.show();

        // Both static CommonUtils flags are cleared each time a dialog opens.
        CommonUtils.userLeave = false;
        CommonUtils.unlockPopup = false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.imgShareAppClose:
                finish();
                break;
            case R.id.img_share_fb:
                // Premium users may reopen the dialog any number of times. Other users get a toast
                // once the cached flag for that network is true.
                if(CommonUtils.isPremiumUser()) {
                    showShareDialog(1);
                }else{
                    if(!isFBShared){
                        showShareDialog(1);
                    }else{
                        Toast.makeText(getApplicationContext(),"Already Shared on Facebook",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.img_share_tw:
                if(CommonUtils.isPremiumUser()) {
                    showShareDialog(2);
                }else{
                    if(!isTWShared){
                        showShareDialog(2);
                    }else{
                        Toast.makeText(getApplicationContext(),"Already Shared on Twitter",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Calls authorize for Facebook with the tag "SharingAppFB" and a store URL. The URL is the
     * amazon_store_url resource when CommonUtils.isAmazonDevice() is true, and google_play_url
     * otherwise.
     */
    public void shareOnFB() {
        if (CommonUtils.isAmazonDevice()) {
            RootApplication.socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK, "SharingAppFB",getResources().getString(R.string.amazon_store_url),0);
        } else {
            RootApplication.socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK, "SharingAppFB", getResources().getString(R.string.google_play_url),0);
        }

    }

    /**
     * Same as shareOnFB, but with the Twitter provider and the tag "SharingAppTwitter".
     */
    public void shareOnTwitter() {
        if (CommonUtils.isAmazonDevice()) {
            RootApplication.socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.TWITTER, "SharingAppTwitter", getResources().getString(R.string.amazon_store_url),0);
        } else {
            RootApplication.socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.TWITTER, "SharingAppTwitter", getResources().getString(R.string.google_play_url),0);
        }

    }
}
