/*
 * Shows a tag-editor information message in a popup window sized as a percentage of the screen.
 * The constructor inflates the layout, measures the default display and picks the height from the
 * language stored in shared preferences before setting the content view. Callers then set the text
 * with setMessage and call show, which places the popup and makes its footer button dismiss it.
 * setMessage and show both rely on mView, which the constructor creates.
 */
package com.braridex.flipbeats.tageditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;

/**
 * Responsible for popup for the tag editor information
 */
@SuppressLint("ViewConstructor")
public class TagEditorInfoPopup extends PopupWindow {

    /**
     * Key read from the "AUTHENTICATION_FILE_NAME" preferences file to choose the popup height.
     */
    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_ENGLISH = "english";
    public static final String TAG_FRENCH = "french";
    public static final String TAG_SPANISH = "spanish";

    /**
     * Share of screen width; a 1080 px wide screen gives a 1080 * 78 / 100 = 842.4, truncated to
     * 842 px popup.
     */
    public static final int PERCENTAGE_WIDTH = 78;
    /**
     * Share of screen height for English and any unlisted language; French and Spanish use 63
     * instead.
     */
    public static final int PERCENTAGE_HEIGHT = 53;


    public final Activity mActivity;
    public int mScrnWidth;
    public int mScrnHeight;

    public View mView;

    /**
     * TagEditorInfoPopup constructor method.
     *
     * @param activity Hosting activity context.
     *
     */
    public TagEditorInfoPopup(Activity activity) {
        super(activity);
        mActivity = activity;
        initialize();
    }

    /**
     * Get screen width & height
     */
    @SuppressLint("NewApi")
    private void getScreenWidthAndHeight() {
        Point size = new Point();
        WindowManager w = mActivity.getWindowManager();
        // API 13 and later use Display.getSize; older versions fall back to getWidth and
        // getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            mScrnWidth = size.x;
            mScrnHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            mScrnWidth = d.getWidth();
            mScrnHeight = d.getHeight();
        }
    }

    /**
     * Initializes the views in the popup window.
     */
    private void initialize() {
        RelativeLayout mainLlt = (RelativeLayout) mActivity.findViewById(R.id.popup);

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, LayoutInflater attaches the layout to mainLlt and returns mainLlt
        // itself; with a null root it returns the inflated layout's own root view.
        mView = inflater.inflate(R.layout.popup_tagedit_info, mainLlt);

        getScreenWidthAndHeight();
        int popupWidth = (int) ((mScrnWidth * PERCENTAGE_WIDTH) / 100.0f);

        // Find the language type from shared preferences.
        SharedPreferences prefs = mActivity.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        // Defaults to "english" when no language has been saved.
        String language = prefs.getString(TAG_LANGUAGE, TAG_ENGLISH);

        int popupHeight;
        // The comparison ignores case, so "French" also matches; on a 1920 px tall screen this
        // gives 1920 * 63 / 100 = 1209.6, truncated to 1209 px, against 1017 px for the default
        // case.
        if (language.equalsIgnoreCase(TAG_FRENCH)) {
            popupHeight = (int) ((mScrnHeight * 63) / (100f));

        } else if (language.equalsIgnoreCase(TAG_SPANISH)) {
            popupHeight = (int) ((mScrnHeight * 63) / (100f));

        } else {
            popupHeight = (int) ((mScrnHeight * PERCENTAGE_HEIGHT) / (100f));
        }
        setWidth(popupWidth);
        setHeight(popupHeight);
        setOutsideTouchable(false);
        // set popup mView,initially we set inflated mView to display.
        setContentView(mView);
    }

    /**
     * Gets status bar height
     *
     * @return Height of status bar
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is not found, and the method then
        // returns 0.
        if (resourceId > 0) {
            result = mActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Set the textview value in the popup
     * @param message Taginformation text
     *
     */
    public void setMessage(String message){
        // Looks the text view up on each call; the inflated layout must contain R.id.tvMessage.
        TextView tvMessage= (TextView) mView.findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }


    /**
     * Show pop up
     */
    public void show() {
        // show the popup horizontally centered

        setAnimationStyle(R.style.PopupAnimation);
        // mView serves as the anchor that supplies the window token, and both offsets are 0.
        showAtLocation(mView, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 0);


        // The close listener is set after the popup is shown, and each call to show replaces it
        // with a new one.
        Button btnClose = (Button) mView.findViewById(R.id.flFooter);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
