/*
 * Stand-in for the Google Play in-app billing helper classes (IabHelper, IabResult, Inventory,
 * Purchase) that are normally copied in from the billing sample library; they are not part of
 * the first commit and no Maven registry serves them. Only the members the app calls.
 */
package com.braridex.flipbeats.iap;

/**
 * One purchase of an item. The stand-in billing service never creates one.
 */
public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
