package com.braridex.flipbeats.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;
import android.util.TypedValue;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.ui.SplashScreenActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: resources, dates, network, sizes, and the trial and
 * unlock-file state.
 */
public class Utilities {

    public static final String TAG = Utilities.class.getSimpleName();

    /**
     * Format of the stored trial start date. formatDate and parseDate must use the same one.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public Utilities() {
    }

    /**
     * Formats a duration as m:ss, or h:mm:ss from one hour on, e.g. 65000 gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    public static String getResourceValue(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getResourceStringArray(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    /**
     * The trial flag kept by RootApplication. SplashScreenActivity sets it on every start from
     * SplashScreenHelper.isTrialPeriodOver and the unlock checks.
     */
    public static boolean isTrialPeriodOver(Context context) {
        return ((RootApplication) context.getApplicationContext()).isTrialPeriodOver();
    }

    public static void setTrialPeriodOver(Context context, boolean periodOver) {
        ((RootApplication) context.getApplicationContext()).setTrialPeriodOver(periodOver);
    }

    /**
     * True when the unlock marker file holds the expected value; see
     * SplashScreenActivity.checkFileIsThere.
     */
    public static boolean isUnlockFileInfoAvailable(Context context) {
        return SplashScreenActivity.checkFileIsThere(context);
    }

    /**
     * Stores the unlock values in the preferences and the marker file; see
     * SplashScreenActivity.storeFiles. Makes no UI calls, so it may run off the main thread.
     */
    public static void storeFiles(Context context) {
        SplashScreenActivity.storeFiles(context);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(millis));
    }

    /**
     * Returns null for a null or unparsable text.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean shouldExecuteOnExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static boolean isValidEmailAddress(String email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Returns 0 when the system has no status_bar_height dimen.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns null when the file or its art uri is null.
     */
    public static Uri getAlbumArtUri(AudioFile audioFile) {
        if (audioFile == null || audioFile.getAlbumArtUri() == null) {
            return null;
        }
        return Uri.parse(audioFile.getAlbumArtUri());
    }
}
