/*
 * Stand-in for the Google Play in-app billing helper classes (IabHelper, IabResult, Inventory,
 * Purchase) that are normally copied in from the billing sample library; they are not part of
 * the first commit and no Maven registry serves them. Only the members the app calls.
 */
package com.braridex.flipbeats.iap;

/**
 * Outcome of a billing operation: a response code (0 = OK) and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
