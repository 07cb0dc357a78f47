/*
 * Stand-in for the Google Play in-app billing helper classes (IabHelper, IabResult, Inventory,
 * Purchase) that are normally copied in from the billing sample library; they are not part of
 * the first commit and no Maven registry serves them. Only the members the app calls.
 *
 * No Play Store billing service exists here. The helper answers as the store answers a user who
 * has bought nothing: setup succeeds, the inventory holds no purchase, and a purchase flow ends
 * unpaid (cancelled, no purchase). Nothing is ever granted. Answers reach the listeners later, on
 * the main thread, as the real helper's asynchronous answers do.
 */
package com.braridex.flipbeats.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

    private static final String TAG = "IabHelper";

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Thrown when an operation is started while another one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
        Log.d(TAG, "IabHelper created");
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Log.d(TAG, "startSetup");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        Log.d(TAG, "queryInventoryAsync: no purchases");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        Log.d(TAG, "launchPurchaseFlow " + sku + " requestCode=" + requestCode + ": not paid");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."),
                        null);
            }
        });
    }

    /** No billing activity is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "handleActivityResult " + requestCode + " " + resultCode + ": not handled");
        return false;
    }
}
