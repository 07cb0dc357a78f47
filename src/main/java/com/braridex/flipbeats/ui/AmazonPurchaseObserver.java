/*
 * Receives Amazon In-App Purchasing callbacks and hands each response to its own AsyncTask, so the
 * work runs off the callback thread. The user id from a user-data response is kept in the static
 * currentUser, which also names the SharedPreferences file where entitled SKUs are stored as true
 * flags; after a successful lookup, purchase updates are requested. Purchase updates for that user
 * record entitled receipts and ask for more pages while hasMore is set. A successful entitled
 * purchase also sets the global unlock flag and, on the UI thread, starts MainActivity from the
 * owning activity.
 */
package com.braridex.flipbeats.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.braridex.flipbeats.util.RootApplication;

import java.util.Map;

public class AmazonPurchaseObserver implements PurchasingListener {
    /**
     * The activity used to start MainActivity after a successful purchase.
     */
    public final Activity mActivity;
    public final static String TAG = "Amazon-IAP";
    /**
     * Static, so it is shared by every observer instance. It stays null until a user-data or
     * purchase response sets it, and it is used as the preferences file name.
     */
    public static String currentUser;
    public AmazonPurchaseObserver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        new ItemDataAsyncTask().execute(response);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        new PurchaseAsyncTask().execute(response);

    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        new PurchaseUpdatesAsyncTask().execute(response);
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        new GetUserIdAsyncTask().execute(response);
    }

    private void setCurrentUser(String user)
    {
        currentUser = user;
    }

    public static String getCurrentUser()
    {
     return currentUser;
    }

    public static String getCurrentUserId()
    {
        return AmazonPurchaseObserver.getCurrentUser();
    }

    /**
     * Both helpers open the preferences file named by the current user id, so a change of user
     * switches the file that entitlement flags are read from and written to.
     */
    private SharedPreferences.Editor getSharedPreferencesEditor()
    {
        return this.getSharedPreferencesForCurrentUser().edit();
    }

    private  SharedPreferences getSharedPreferencesForCurrentUser(){
        return RootApplication.getAppContext().getSharedPreferences(AmazonPurchaseObserver.getCurrentUser(), Context.MODE_PRIVATE );
    }

    public class ItemDataAsyncTask extends AsyncTask<ProductDataResponse, Void, Void> {

        private ItemDataAsyncTask() {
        }

        @Override
        public Void doInBackground(ProductDataResponse... res) {
            // On success, walks each SKU in the returned product map; failed and unsupported
            // responses take no action.
            final ProductDataResponse response = res[0];


            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    final Map<String, Product> products = response.getProductData();
                    for (final String sku : products.keySet()) {
                        final Product p = products.get(sku);

                    }
                    break;

                case FAILED:
                    break;

                case NOT_SUPPORTED:
                    break;
            }

            return null;
        }
    }

    public class PurchaseUpdatesAsyncTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

        private PurchaseUpdatesAsyncTask() {
        }

        @Override
        public Boolean doInBackground(PurchaseUpdatesResponse... res) {
            boolean result = false;
            // The editor is bound to the current user's file before the check; a response for any
            // other user returns false without writing.
            final PurchaseUpdatesResponse response = res[0];

            final SharedPreferences.Editor editor = AmazonPurchaseObserver.this.getSharedPreferencesEditor();
            final String currentUserId = getCurrentUserId();
            if (!response.getUserData().getUserId().equals(currentUserId)) {
                return result;
            }
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    for (final Receipt r : response.getReceipts()) {
                        final String sku = r.getSku();

                        // Only ENTITLED receipts are recorded, each as a SKU flag set to true and
                        // committed synchronously; consumable receipts are not stored.
                        switch (r.getProductType()) {
                            case ENTITLED:
                                editor.putBoolean(sku, true);
                                editor.commit();
                                break;
                            case CONSUMABLE:
                                break;
                        }
                    }
                    if (response.hasMore()) {
                        // Requests the next batch with reset false; its result comes back through
                        // onPurchaseUpdatesResponse into a new task of this same kind.
                        PurchasingService.getPurchaseUpdates(false);
                    }
                    result = true;
                    break;

                case FAILED:
                    break;
            }
            return result;
        }
    }

    public class PurchaseAsyncTask extends AsyncTask<PurchaseResponse, Void, Boolean> {

        private PurchaseAsyncTask() {
        }

        @Override
        public Boolean doInBackground(PurchaseResponse... res) {
            boolean result = false;
            final PurchaseResponse response = res[0];

            final String currentUserId = getCurrentUserId();
            // start PurchaseUpdatesRequest if the current iap user is different from who made the request
            if (!response.getUserData().getUserId().equals(currentUserId)) {
                AmazonPurchaseObserver.this.setCurrentUser(response.getUserData().getUserId());
                PurchasingService.getPurchaseUpdates(false);
            }
            final SharedPreferences.Editor editor = AmazonPurchaseObserver.this.getSharedPreferencesEditor();
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    final Receipt receipt = response.getReceipt();
                    switch (receipt.getProductType()) {
                        case ENTITLED:
                            // The SKU flag is committed synchronously; the global unlock flag in
                            // unlock_pro_pref is written with apply, which saves in the
                            // background.
                            editor.putBoolean(receipt.getSku(), true);
                            editor.commit();

                                SharedPreferences prefs = RootApplication.getAppContext().getSharedPreferences("unlock_pro_pref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putBoolean("com.braridex.flipbeats.unlock", true);
                                prefsEditor.apply();
                                // Only a successful ENTITLED purchase returns true.
                                // ALREADY_PURCHASED, INVALID_SKU and FAILED all leave the result
                                // false.
                                result = true;

                            break;
                    }

                    break;

                case ALREADY_PURCHASED:
                    break;
                case INVALID_SKU: {
                    String message = "Invalid Sku for request " + response.getRequestId();
                    break;
                }
                case FAILED: {
                    String message = "Failed purchase for request" + response.getRequestId();
                    break;
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result){
                AmazonPurchaseObserver.this.mActivity.startActivityForResult(new Intent(RootApplication.getAppContext(), MainActivity.class), 0);
            }
        }
    }

    public class GetUserIdAsyncTask extends AsyncTask<UserDataResponse, Void, Boolean> {

        private GetUserIdAsyncTask() {
        }

        @Override
        public Boolean doInBackground(UserDataResponse... res) {

            Boolean result = false;
            final UserDataResponse response = res[0];
            // On success, stores the user id and returns true; on failure, the current user stays
            // as it was.
            switch (response.getRequestStatus()) {
                case SUCCESSFUL:
                    final String newCurrentUserId = response.getUserData().getUserId();
                    setCurrentUser(newCurrentUserId);
                    result = true;
                    break;
                case FAILED:

                    break;
            }
            return result;
        }
        @Override
        public void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if(result)
            {
                PurchasingService.getPurchaseUpdates(false);
            }
        }
    }
}
