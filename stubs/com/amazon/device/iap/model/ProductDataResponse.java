/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls.
 */
package com.amazon.device.iap.model;

import java.util.Map;

/** Answer to PurchasingService.getProductData(Set). */
public final class ProductDataResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestStatus mRequestStatus;
    private final Map<String, Product> mProductData;

    public ProductDataResponse(RequestStatus requestStatus,
                               Map<String, Product> productData) {
        mRequestStatus = requestStatus;
        mProductData = productData;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }

    public Map<String, Product> getProductData() {
        return mProductData;
    }
}
