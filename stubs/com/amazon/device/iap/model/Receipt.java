/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls.
 */
package com.amazon.device.iap.model;

/** Proof of one purchase. The stand-in store never issues one. */
public final class Receipt {

    private final String mSku;
    private final ProductType mProductType;

    public Receipt(String sku, ProductType productType) {
        mSku = sku;
        mProductType = productType;
    }

    public String getSku() {
        return mSku;
    }

    public ProductType getProductType() {
        return mProductType;
    }
}
