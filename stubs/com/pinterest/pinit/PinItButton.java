/*
 * Stand-in for the Pinterest "Pin It" button library (com.pinterest.pinit), which no Maven
 * registry serves. Only the members the app calls.
 */
package com.pinterest.pinit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * The button that pins an image with a link to Pinterest. No Pinterest is reachable here: it
 * keeps and logs what it is given, and a click pins nothing.
 */
public class PinItButton extends ImageView {

    private static final String TAG = "PinItButton";

    private String mUrl;
    private Uri mImageUri;
    private PinItListener mListener;

    public PinItButton(Context context) {
        super(context);
    }

    public PinItButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setPartnerId(String partnerId) {
        Log.d(TAG, "setPartnerId " + partnerId);
    }

    public void setUrl(String url) {
        Log.d(TAG, "setUrl " + url);
        mUrl = url;
    }

    public void setImageUri(Uri imageUri) {
        Log.d(TAG, "setImageUri " + imageUri);
        mImageUri = imageUri;
    }

    public void setListener(PinItListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        Log.d(TAG, "pin " + mImageUri + " " + mUrl + " listener=" + mListener
                + ": nothing pinned, no Pinterest");
        return super.performClick();
    }
}
