/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls. The stand-in store is PurchasingService.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Receives the answers of PurchasingService requests, on the main thread.
 */
public interface PurchasingListener {

    void onUserDataResponse(UserDataResponse response);

    void onProductDataResponse(ProductDataResponse response);

    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);

    void onPurchaseResponse(PurchaseResponse response);
}
