/*
 * Stand-in for the Google Play in-app billing helper classes (IabHelper, IabResult, Inventory,
 * Purchase) that are normally copied in from the billing sample library; they are not part of
 * the first commit and no Maven registry serves them. Only the members the app calls.
 */
package com.braridex.flipbeats.iap;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by SKU. The stand-in billing service hands out an empty one.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
