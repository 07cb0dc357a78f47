package com.braridex.flipbeats.sharedbackup;

import android.content.SharedPreferences;

/**
 * Keeps the trial start date (as written by Utilities.formatDate) in the UnlockDayPreferencesv2
 * preferences. The trial is counted from this date.
 */
public class UnlockPreferences {

    public static final String KEY_NAME = "name";

    public final SharedPreferences mPreferences;

    public UnlockPreferences(SharedPreferences preferences) {
        this.mPreferences = preferences;
    }

    /**
     * Returns null when no date was saved.
     */
    public String getName() {
        return mPreferences.getString(KEY_NAME, null);
    }

    public void saveName(String name) {
        mPreferences.edit().putString(KEY_NAME, name).commit();
    }
}
