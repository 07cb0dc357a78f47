/*
 * Stand-in for the Crashlytics crash reporter (com.crashlytics.android), which no Maven registry
 * here serves. Only the members the app calls. No report leaves the device: it only logs what it
 * is given.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
