/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap), which no Maven registry
 * serves. Only the members the app calls.
 *
 * It answers as the Amazon store answers a signed-in user who has bought nothing: user data is
 * returned, the product list holds nothing, the purchase history holds no receipt, and a purchase
 * never goes through (FAILED, no receipt). No entitlement is ever granted. Answers reach the
 * registered listener later, on the main thread, like the store's asynchronous answers.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.Set;

public final class PurchasingService {

    private static final String TAG = "PurchasingService";

    /** The one local store user; it owns no purchase. */
    private static final UserData USER = new UserData("local-user");

    private static volatile PurchasingListener sListener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        Log.d(TAG, "registerListener " + listener);
        sListener = listener;
    }

    public static RequestId getUserData() {
        final RequestId requestId = new RequestId();
        Log.d(TAG, "getUserData " + requestId);
        deliver(new Runnable() {
            @Override
            public void run() {
                sListener.onUserDataResponse(new UserDataResponse(
                        UserDataResponse.RequestStatus.SUCCESSFUL, USER));
            }
        });
        return requestId;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId requestId = new RequestId();
        Log.d(TAG, "getProductData " + skus + " " + requestId);
        deliver(new Runnable() {
            @Override
            public void run() {
                sListener.onProductDataResponse(new ProductDataResponse(
                        ProductDataResponse.RequestStatus.SUCCESSFUL,
                        Collections.<String, Product>emptyMap()));
            }
        });
        return requestId;
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId requestId = new RequestId();
        Log.d(TAG, "getPurchaseUpdates reset=" + reset + " " + requestId);
        deliver(new Runnable() {
            @Override
            public void run() {
                sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                        PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER,
                        Collections.<Receipt>emptyList(), false));
            }
        });
        return requestId;
    }

    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        Log.d(TAG, "purchase " + sku + " " + requestId + ": not paid");
        deliver(new Runnable() {
            @Override
            public void run() {
                sListener.onPurchaseResponse(new PurchaseResponse(requestId,
                        PurchaseResponse.RequestStatus.FAILED, USER, null));
            }
        });
        return requestId;
    }

    /** Posts an answer to the main thread; with no listener registered the answer is dropped. */
    private static void deliver(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener == null) {
                    Log.d(TAG, "no listener registered, answer dropped");
                    return;
                }
                answer.run();
            }
        });
    }
}
