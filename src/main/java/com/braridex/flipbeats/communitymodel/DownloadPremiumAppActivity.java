package com.braridex.flipbeats.communitymodel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Download Premium Application Activity
 * This activity is using for open play store for install premium application
 * and activate the download business model when it is installed
 */
public class DownloadPremiumAppActivity extends BaseFragmentActivity implements View.OnClickListener {
    public RelativeLayout layoutBackground;
    public ImageView imgClose;
    /**
     * This is set after the store is opened, which lets activation run even when "downloadapp" was
     * already true. It is cleared once activation runs.
     */
    public boolean isDownloadTrigger = false;
    /**
     * This is read once in initializeComponents and is not refreshed by activateDownloadApp.
     */
    public boolean isAppDownload = false;
    public final static int CHK_DOWNLOAD_REQUEST = 1;
    /**
     * This must match the id in the store URI built by openStoreToDownload.
     */
    public final static String ET_PNAME = "com.braridex.expensetracker";

    public SharedPreferences mSharedPref;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Bundle instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_app);

        initializeComponents();
        setListeners();
    }

    /**
     * Initializing UI, SharedPreferences for readability properties
     */
    private void initializeComponents() {
        layoutBackground = (RelativeLayout) findViewById(R.id.pkg_premium_download_layout);
        imgClose = (ImageView) findViewById(R.id.imgPremiumDownloadClose);

        mSharedPref = getSharedPreferences("businessmodel", MODE_PRIVATE);

        isAppDownload = mSharedPref.getBoolean("downloadapp", false);
    }

    /**
     * Initializing UI OnClick Event Listeners
     */
    private void setListeners() {
        layoutBackground.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Check application installed or not
     *
     * @param uri package name of the application
     * @return installed = true or not = false
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // This throws NameNotFoundException when the package is not installed, which is the
            // only path that returns false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Following function activate the 'Download Premium Application' business model
     * when the premium application is installed.
     * Handle business models according to business rules
     */
    private void activateDownloadApp() {
        // This is equivalent to installed && (!isAppDownload || isDownloadTrigger). Nothing
        // happens while the premium app is absent.
        if ((!isAppDownload && appInstalledOrNot(ET_PNAME)) || (isDownloadTrigger && appInstalledOrNot(ET_PNAME))) {

            // In uninstall mode a reinstall only clears the mode. The stored time and the
            // preference flags keep their earlier values.
            if(FlipBeatsGlobals.prefUninstallMode){
                FlipBeatsGlobals.prefUninstallMode = false;
            }else {
                long secondAppRaterTime;

                // The activation time is now + 7 days when the trial is over, otherwise now + 20 +
                // 7 = 27 days. For example, activating on trial day 0 gives day 27.
                if (Utilities.isTrialPeriodOver(getApplicationContext())) {
                    Calendar secondCalendar = Calendar.getInstance();
                    secondCalendar.setTime(new Date());
                    secondCalendar.add(Calendar.DATE, 7);
                    secondAppRaterTime = secondCalendar.getTime().getTime();
                }else {
                    Date todayDate = new Date();
                    Calendar secondCalendar = Calendar.getInstance();
                    secondCalendar.setTime(todayDate);
                    secondCalendar.add(Calendar.DATE, 20);  //Free Trial Period End Date.
                    secondCalendar.add(Calendar.DATE, 7);    //Download Premium App activation time.
                    secondAppRaterTime = secondCalendar.getTime().getTime();
                }
                CommonUtils.storeBusinessModel("D", secondAppRaterTime, CommonUtils.getBusinessModelValueFromFile());

                SharedPreferences.Editor appDownload = mSharedPref.edit();
                // The time is stored as a decimal string of epoch milliseconds. The activated
                // model gets mode 1 and the other two models get mode 2.
                appDownload.putString("appdownloadtime", String.valueOf(secondAppRaterTime));
                appDownload.putBoolean("downloadapp", true);
                appDownload.putInt("downloadmode", 1);
                appDownload.putInt("appratermode", 2);
                appDownload.putInt("sharedmode", 2);

                // This extra marker is written only while the trial is still running.
                if (!Utilities.isTrialPeriodOver(getApplicationContext())) {
                    appDownload.putInt("downloadmode_spl", 1);
                }
                appDownload.apply();
            }
            /**
             * After deploy business model trigger this method
             */
            RootApplication.setCommunityModel03Active(true);
            RootApplication.chkCommunityModel03Active();
            // Clearing this means the isDownloadTrigger half of the condition fires only once per
            // store visit.
            isDownloadTrigger = false;

            /**
             * This boolean state using for detect the downloaded premium application has taken from on resume
             */
            CommonUtils.showAlertPK3 = true;
        }
    }

    /**
     * Calling on resume of activity
     */
    @Override
    public void onResume() {
        super.onResume();
        activateDownloadApp();
    }

    /**
     * When event play store activity result, take to download business model activation
     * @param requestCode Request Code
     * @param resultCode Result Code
     * @param data Intent Object
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == CHK_DOWNLOAD_REQUEST) {
            activateDownloadApp();
        }
    }

    /**
     * Check trial period is finished or not.
     *
     * @return true if free trial is over, false otherwise.
     */
    private boolean checkTrial() {
        // This returns true only for a non-premium user whose trial is over. Every other case
        // shows a dialog and returns false, so the store is not opened.
        boolean trialChecked = false;
        if (!CommonUtils.isPremiumUser()) {
            if (Utilities.isTrialPeriodOver(getBaseContext())) {
                trialChecked = true;
            } else {
                showAlertMessage();
            }
        } else {
            showProUserMessage();
        }
        return trialChecked;
    }

    /**
     * Show trial alert message
     */
    private void showAlertMessage() {
        String title = Utilities.getResourceValue(this, R.string.extended_pro_trail);
        String message = Utilities.getResourceValue(this, R.string.enough_pro_trial);
        String buttonText = Utilities.getResourceValue(this, R.string.ok);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(this, title, message, buttonText, null);
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        materialDialog.show();
    }

    /**
     * Show already unlock premium user alert message
     */
    private void showProUserMessage() {
        String title = Utilities.getResourceValue(this, R.string.extended_pro_trail);
        String message = Utilities.getResourceValue(this, R.string.already_unlock_flipbeats);
        String buttonText = Utilities.getResourceValue(this, R.string.ok);
        ParseMaterialDialog materialDialog = new ParseMaterialDialog(this, title, message, buttonText, null);
        materialDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        materialDialog.show();
    }

    /**
     * OnClick Event listener for Download Business Model and Close Button
     * @param v instance of View
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.pkg_premium_download_layout:
                if (checkTrial()) {
                    openStoreToDownload();
                    // This is set after openStoreToDownload, so its own activateDownloadApp call
                    // still sees the previous value.
                    isDownloadTrigger = true;
                }
                break;
            case R.id.imgPremiumDownloadClose:
                // Closing also attempts activation, so an install that is already present is
                // recorded before the screen finishes.
                activateDownloadApp();
                finish();
                break;
        }
    }

    /**
     * Open user to play store for download premium application
     */
    private void openStoreToDownload() {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.braridex.expensetracker")), CHK_DOWNLOAD_REQUEST);
        CommonUtils.userLeave = false;
        // This runs immediately, before any store result. It activates only if the app is already
        // installed at this moment.
        activateDownloadApp();
    }
}
