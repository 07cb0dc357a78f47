/*
 * Decides whether a 20-day trial has ended, based on a start date kept in UnlockPreferences. Those
 * preferences are the "UnlockDayPreferencesv2" file, wrapped together with a BackupManager in
 * CloudBackedSharedPreferences. One instance is shared through getInstance.
 */
package com.braridex.flipbeats.helper;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.braridex.flipbeats.sharedbackup.CloudBackedSharedPreferences;
import com.braridex.flipbeats.sharedbackup.UnlockPreferences;
import com.braridex.flipbeats.util.Utilities;

import java.util.Calendar;

public class SplashScreenHelper {

    public static final String TAG = SplashScreenHelper.class.getName();

    public final UnlockPreferences mUnlockPreferences;
    public static volatile SplashScreenHelper mInstance;

    public SplashScreenHelper(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(
                "UnlockDayPreferencesv2", Context.MODE_PRIVATE);
        BackupManager backupManager = new BackupManager(ctx);
        CloudBackedSharedPreferences cloudSp = new CloudBackedSharedPreferences(sharedPreferences, backupManager);
        mUnlockPreferences = new UnlockPreferences(cloudSp);
    }

    /**
     * Uses double-checked locking; because the field is volatile, a thread that sees a non-null
     * instance also sees it fully built.
     */
    public static SplashScreenHelper getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (SplashScreenHelper.class) {
                if (mInstance == null) {
                    mInstance = new SplashScreenHelper(ctx);
                }
            }
        }
        return mInstance;
    }

    /**
     * The result defaults to true (trial over) and stays true on any exception, such as a date
     * that cannot be parsed. Remaining time is the start date plus 20 days minus now. When that is
     * positive, integer division turns it into whole days, and the trial counts as running while
     * that number is at most 20. A start 5 days ago leaves 15 days and gives false; 12 hours left
     * gives 0 days, which also gives false.
     */
    public boolean isTrialPeriodOver() {
        boolean is = true;
        try {
            String date = mUnlockPreferences.getName();
            Calendar cal = Calendar.getInstance();
            cal.setTime(Utilities.parseDate(date));
            // trial period of 20 days
            cal.add(Calendar.DATE, 20);
            long startTime = cal.getTimeInMillis();
            long currTime = System.currentTimeMillis();
            long millisecond = (startTime - currTime);
            if (millisecond > 0) {
                int days = (int) (millisecond / (1000 * 60 * 60 * 24));
                is = !(days <= 20);
            }
        } catch (Exception e) {
        }
        return is;
    }
}
