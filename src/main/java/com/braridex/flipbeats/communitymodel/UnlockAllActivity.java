/*
 * A screen offers a single unlock purchase: tapping the background starts the purchase, and the
 * close icon finishes the activity. The purchase path splits by device. On Amazon devices an
 * observer is registered in onStart and PurchasingService is called with a fixed SKU after an
 * internet check. Elsewhere a CommonUtils helper is initialized in onCreate, started by
 * inAppPurchase and fed activity results in onActivityResult. Exceptions in these paths are
 * reported through FlipBeatsErrorReporter rather than thrown.
 */
package com.braridex.flipbeats.communitymodel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.AmazonPurchaseObserver;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;

public class UnlockAllActivity extends BaseFragmentActivity implements View.OnClickListener {
    public RelativeLayout layoutBackground;
    public ImageView imgClose;

    /**
     * Looks up the views; it needs setContentView to have run first, and setListeners needs it
     * done before it.
     */
    @SuppressWarnings("UnusedDeclaration")
    //initialize and define all the visual components
    private void initializeComponents() {
        layoutBackground = (RelativeLayout) findViewById(R.id.pkg_unlock_all_layout);
        imgClose = (ImageView) findViewById(R.id.imgUnlockAllClose);
    }

    //purchase FlipBeats app in in app purchase
    private void purchaseFlipBeats() {
        // Amazon devices use the Amazon purchasing service; every other device goes through the
        // helper that onCreate initialized.
        if (CommonUtils.isAmazonDevice()) {
            purchaseOnAmazon();
        } else {
            try {
                CommonUtils.inAppPurchase(this);
            } catch (Exception ex) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(ex));
            }
        }

    }

    /**
     * in app purchase on amazon app store
     */
    private void purchaseOnAmazon() {
        try {
            // Without a connection only a short toast is shown and no purchase request is made.
            if (CommonUtils.isInternetAvailable()) {
                PurchasingService.purchase("com.braridex.flipbeats.unlock");
            } else {
                Toast.makeText(UnlockAllActivity.this, "No internet connection is available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(ex));
        }
    }

    //define listeners of visual components
    private void setListeners() {
        // The whole layout is clickable, so a tap on any part not taken by another clickable view
        // starts the purchase.
        layoutBackground.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Amazon devices skip this, since their results arrive through the registered observer
        // instead.
        if (!CommonUtils.isAmazonDevice()) {
            // Pass on the activity result to the helper for handling
            try {
                // Results the helper does not claim fall through to the default handling.
                if (!CommonUtils.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception ex) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(ex));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pkg_unlock_all_layout:
                purchaseFlipBeats();
                break;
            case R.id.imgUnlockAllClose:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_all);
        // Order matters: the layout must be set before views are found, and views found before
        // listeners are attached.
        initializeComponents();
        setListeners();

        // Bind helper on google play activity
        if (!CommonUtils.isAmazonDevice()) {
            CommonUtils.initializeHelper();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (CommonUtils.isAmazonDevice()) {
            // A new observer is created and registered each time the activity starts.
            AmazonPurchaseObserver purchaseObserver = new AmazonPurchaseObserver(this);
            // Register the purchase observer with the Amazon purchasing service.
            PurchasingService.registerListener(this.getApplicationContext(), purchaseObserver);
        }


    }

}
