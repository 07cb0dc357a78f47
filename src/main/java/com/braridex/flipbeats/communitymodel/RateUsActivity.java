/*
 * Lets the user unlock the first package by opening the app's store listing. On the first tap it
 * records an activation time and a set of mode flags in the "businessmodel" preferences. The same
 * time is also passed to CommonUtils.storeBusinessModel. RootApplication is then told that
 * community model 01 is active, and the activity finishes. CommunityModelActivity reads the
 * "apprater" flag back when it resumes.
 */
package com.braridex.flipbeats.communitymodel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.sharedbackup.UnlockPreferences;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Rate Us Activity This activity is using for suggest
 * user to do AppRater
 */
public class RateUsActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Opened in onCreate and reused by appRater to write the activation record.
     */
    public SharedPreferences mSharedPref;
    public ImageView imgRateUs;
    public ImageView imgClose;
    /**
     * Read once in onCreate, so a value written later in this activity's life is not seen until
     * the screen is created again.
     */
    public boolean isActiveAppRater = false;
    public final static String APP_PNAME = "com.braridex.flipbeats";

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     *            Bundle instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);

        initializeComponents();
        setListeners();

        // Runs after setListeners, but clicks can only arrive once onCreate has returned, so the
        // field is set by then.
        mSharedPref = getSharedPreferences(
                "businessmodel", MODE_PRIVATE);
        isActiveAppRater = mSharedPref
                .getBoolean("apprater", false);
    }

    /**
     * Initializing UI
     */
    private void initializeComponents() {
        imgRateUs = (ImageView) findViewById(R.id.img_rate_us);
        imgClose = (ImageView) findViewById(R.id.imgRateUsClose);
    }

    private void setListeners() {
        imgRateUs.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    /**
     * Handle activate the Rate Us Model
     */
    private void appRater() {

        // Both branches start the same market URI for APP_PNAME.
        if (CommonUtils.isAmazonDevice()){
            /**
             * Open store for AppRater on Amazon devices
             */
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        }else {
            /**
             * Open Google Play Store for AppRater
             */
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
        }


        // Reopens the preferences if the field is unset, so the edit further down always has an
        // object to write to.
        if (mSharedPref == null) {
            mSharedPref = getSharedPreferences(
                    "businessmodel", MODE_PRIVATE);
        }
        long rateUsTime;
        // The rating delay in days, added in both branches below.
        final long appRaterDiff = 3;

        // When the trial is over, the time is now plus 3 days, so a tap at noon gives noon three
        // days later in milliseconds.
        if (Utilities.isTrialPeriodOver(getApplicationContext())) { //Trial Mode
            Date todayDate = new Date();
            Calendar appRaterCalendar = Calendar.getInstance();
            appRaterCalendar.setTime(todayDate);
            appRaterCalendar.add(Calendar.DATE, (int) appRaterDiff);
            rateUsTime = appRaterCalendar.getTime().getTime();
        } else { //FTP Dep Mode
            /**
             * Get first unlocked date from preferences and add Community Model starting days and app rater delay days
             */
            final long unlockDiff = 20;
            // During the trial the time comes from the stored first-unlock date plus 20 and then 3
            // days; a stored date of day D gives D plus 23 days, at whatever time of day
            // Utilities.parseDate returns.
            Calendar appRaterCalendar = Calendar.getInstance(TimeZone
                    .getDefault());
            SharedPreferences mPrefs = getSharedPreferences(
                    "UnlockDayPreferencesv2",
                    MODE_PRIVATE);
            Date currentDate;
            UnlockPreferences unlockDayLauncherDataStore = new UnlockPreferences(
                    mPrefs);
            currentDate = Utilities.parseDate(unlockDayLauncherDataStore
                    .getName());
            appRaterCalendar.setTime(currentDate);
            appRaterCalendar.add(Calendar.DATE, (int) unlockDiff);
            appRaterCalendar.add(Calendar.DATE, (int) appRaterDiff);
            rateUsTime = appRaterCalendar.getTime().getTime();
        }

        //Store the time for saving store Rater.
        CommonUtils.storeBusinessModel("R", rateUsTime, CommonUtils.getBusinessModelValueFromFile());

        // Marks rating as taken, sets its mode to 1 and the share and download modes to 2, stores
        // the time as a string, and applies the changes asynchronously.
        SharedPreferences.Editor appRater = mSharedPref.edit();
        appRater.putString("appratertime",String.valueOf(rateUsTime));
        appRater.putBoolean("apprater", true);
        appRater.putInt("appratermode",1);
        appRater.putInt("sharedmode",2);
        appRater.putInt("downloadmode",2);

        // The extra "appratermode_spl" marker is only written when the tap happens during the
        // trial.
        if(!Utilities.isTrialPeriodOver(getApplicationContext())) {
            appRater.putInt("appratermode_spl",1);
        }
        appRater.apply();


        /**
         * After app rater activation trigger this method
         */
        RootApplication.setCommunityModel01Active(true);
        // Runs after the preferences are applied, so anything this check reads from shared state
        // already holds the new flag.
        RootApplication.chkCommunityModel01Active();

        /**
         * This state using for checking request have come for dismiss the alert
         */
        CommonUtils.showAlertPK1=true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_rate_us: {
                // A first tap activates the package and closes the screen; once the flag was
                // already true on creation, only a toast appears and the screen stays open.
                if (!isActiveAppRater) {
                    appRater();
                          finish();
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Already Unlocked Package 01",
                            Toast.LENGTH_LONG).show();
                }
            }
                break;
            case R.id.imgRateUsClose:
                finish();
                break;
        }
    }
}
