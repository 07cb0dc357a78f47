/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), whose library needs the
 * Google services setup the app does not have. Only the members the app calls. Nothing is sent
 * anywhere; it only logs what it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            Log.d(TAG, "getInstance " + context);
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }
}
