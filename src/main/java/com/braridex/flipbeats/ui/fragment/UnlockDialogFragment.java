/*
 * Shows an unlock offer dialog with the days remaining, a price styled by whether a fixed offer
 * end date has passed, and buttons to buy or decline. onCreateDialog resolves the dialog theme
 * through ThemeHelper, inflates the layout, wires both buttons to onClick and fills in the texts.
 * The positive button asks the hosting MainActivity to purchase or to initialise the purchase,
 * depending on BillingHelper readiness, and then dismisses. The negative button only dismisses.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import obs.ThemeHelper;
import obs.BillingHelper;
import obs.ThemePreference;
import obs.ResourceHelper;

@SuppressLint("ValidFragment")
public class UnlockDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private TextView daysRemainingText, positiveButton, negativeButton, priceText, offerText;
    /**
     * Chooses between the plural and singular wording in onCreateDialog.
     */
    private int daysRemaining;
    private ThemeHelper themeHelper;

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The helper is created once per fragment instance and reused whenever the dialog is
        // recreated.
        if (themeHelper == null) {
            int theme = ThemePreference.getThemeId(context);
            themeHelper = ThemeHelper.getInstance(context, theme);
        }
        int theme = themeHelper.getCurrentTheme().getDialogTheme();

        dialog = new Dialog(getActivity(), theme);
        dialog.requestWindowFeature(1); // request layout without title
        // Touching outside does not close the dialog, so the buttons or Back are the only ways
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.unlock_dialog);

        daysRemainingText = (TextView) dialog.findViewById(R.id.txtPurchaseDay);
        positiveButton = (TextView) dialog.findViewById(R.id.btnPositive);
        negativeButton = (TextView) dialog.findViewById(R.id.btnNegative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        priceText = (TextView) dialog.findViewById(R.id.txtPurchasePrice);
        offerText = (TextView) dialog.findViewById(R.id.txtOffer);

        // A value of 2 or more gets the plural suffix; 1, 0 or a negative value gets the singular
        // one. For example, 3 gives "3" followed by the days_remaining text.
        if (daysRemaining > 1) {
            daysRemainingText.setText(daysRemaining + ResourceHelper.getString(getActivity(), R.string.days_remaining));
        }
        else {
            daysRemainingText.setText(daysRemaining + ResourceHelper.getString(getActivity(), R.string.day_remaining));
        }

        updatePriceText();

        return dialog;
    }

    /**
     * Compares the current time with the offer end date parsed below. After that date, it shows
     * the "only" label and leaves the price unstyled. On or before it, it strikes through the
     * price and shows the offer label. If parsing fails, both texts stay as the layout set them.
     */
    @SuppressLint("SimpleDateFormat")
    private void updatePriceText() {

        Date actualDate;
        Date offerEndDate;

        // Offer ended date //
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            offerEndDate = sdf.parse("2014-06-17");
            actualDate = new Date();
            if (actualDate.after(offerEndDate)) {
                offerText.setText(getResources().getString(R.string.only));
                priceText.setText(getResources().getString(R.string.actual_price));
            }
            else {
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                offerText.setText(getResources().getString(R.string.offer));
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPositive:

                // The host activity must be a MainActivity, or the cast throws ClassCastException.
                // If billing is ready the purchase starts directly; otherwise MainActivity is
                // asked to initialise it first.
                if (BillingHelper.isReady()) {
                    ((MainActivity) getActivity()).purchaseUnlock();
                }
                else {
                    ((MainActivity) getActivity()).initPurchaseUnlock();
                }
                // The dialog is dismissed after either call returns, whether or not the purchase
                // goes ahead.
                dismiss();

                break;

            case R.id.btnNegative:

                dismiss();

                break;

        }
    }
}
