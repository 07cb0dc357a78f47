/*
 * Stand-in for the social sign-in and posting library (OAuth sign-in to Facebook/Twitter and
 * uploads there), which is not part of the first commit; no Maven registry serves it in this
 * form. Only the members the app calls. No sign-in service is reachable: every sign-in and every
 * post is refused through the error callbacks (see SocialAuthAdapter).
 */
package com.braridex.flipbeats.socialauth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * Signs in to a provider and posts there. Here authorize(...) always ends in
 * DialogListener.onError() and uploadImageAsync(...) always ends in SocialAuthListener.onError(...),
 * both delivered later on the main thread, as the real flow delivers them after its dialog or
 * upload. No account is ever reported signed in and no post is ever reported shared.
 */
public class SocialAuthAdapter {

    private static final String TAG = "SocialAuthAdapter";

    public enum Provider {
        FACEBOOK,
        TWITTER,
        GOOGLEPLUS,
        INSTAGRAM,
        PINTEREST,
        TUMBLR;

        /** The lower-case provider name, e.g. "facebook"; the app keys its preferences on it. */
        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final DialogListener mDialogListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SocialAuthAdapter(DialogListener listener) {
        mDialogListener = listener;
    }

    public void authorize(Context context, Provider provider, String triggerClass, String uri,
                          int providerId) {
        Log.d(TAG, "authorize " + provider + " trigger=" + triggerClass + " uri=" + uri
                + " providerId=" + providerId + ": refused, no sign-in service");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDialogListener.onError();
            }
        });
    }

    public void signOut(Context context, String providerName) {
        Log.d(TAG, "signOut " + providerName);
    }

    /** No sign-in ever succeeds, so there is no token. */
    public String getAccessToken() {
        return null;
    }

    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
                                 final SocialAuthListener<Integer> listener) {
        Log.d(TAG, "uploadImageAsync message=" + message + " fileName=" + fileName + " bitmap="
                + bitmap + " quality=" + quality + ": refused, not signed in");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SocialAuthError("Not signed in: no sign-in service"));
            }
        });
    }
}
