/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. The app manifest names this receiver for the store's notifications.
 */
package com.amazon.device.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives notifications from the Amazon store app. No store app exists here, so it only logs
 * what it is given; PurchasingService answers the app directly.
 */
public final class ResponseReceiver extends BroadcastReceiver {

    private static final String TAG = "ResponseReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
    }
}
