/*
 * Stand-in for the Fabric SDK (io.fabric.sdk.android), which no Maven registry here serves.
 * Only the members the app calls. Nothing is sent anywhere; it only logs what it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        Log.d(TAG, "with " + Arrays.toString(kits));
    }
}
