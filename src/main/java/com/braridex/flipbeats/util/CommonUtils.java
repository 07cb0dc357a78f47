/*
 * Static helpers shared across the app: billing setup and unlock checks, a small file of tagged
 * lines on external storage, seek bar theming, font loading, a one-shot usage alarm and background
 * sync of the song library. Unlock state flows from the two billing listeners through
 * saveUnlockPurchase into the default shared preferences, where isUnlocked and isPremiumUser later
 * compare a Base64.encode form of the SKU against what was stored. initializeHelper has to run
 * before inAppPurchase can launch anything, because the purchase flow is only started when mHelper
 * is non-null; initializeFonts has to run before the font getters return anything but null. The
 * tagged-line readers and writers each reopen the same file by path, and updateSongsData hands off
 * to DeleteFilesTask when it finishes.
 */
package com.braridex.flipbeats.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.iap.IabHelper;
import com.braridex.flipbeats.iap.IabResult;
import com.braridex.flipbeats.iap.Inventory;
import com.braridex.flipbeats.iap.Purchase;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.FlipBeatsUsingReceiver;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.parse.ParseMaterialDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holder of static helpers and shared state; many fields are public mutable statics that any
 * caller can read or overwrite at any time.
 */
public final class CommonUtils {

    public static final String TAG_SHARE_APP_TWITTER = "SharingAppTwitter";
    public static final String TAG_SHARE_APP_FB = "SharingAppFB";
    /**
     * The file readers below compare only the first character of a line with the first character
     * of the tag, so tags that share a first letter select the same lines.
     */
    public static final String TAG_SHARE_APPENDIX = "S";
    public static final String TAG_RATE_US_APPENDIX = "R";
    public static final String TAG_DOWNLOAD_APPENDIX = "D";
    /**
     * Appended to the external storage root path; the tagged-line file mSharedFileName lives in
     * this directory.
     */
    public static final String mExternalDirectoryPath = "/Android/ocv";

    public static final int NOT_UNLOCK = 0;
    public static final int UNLOCK_ACTIVE = 1;
    public static final int UNLOCK_DEACTIVE = 2;
    public static final int UNLOCK_PACKAGE_EXTEND_PK1 = 3;
    public static final int UNLOCK_PACKAGE_EXTEND_PK2 = 7;
    public static final int UNLOCK_PACKAGE_EXTEND_PK3 = 7;

    /**
     * Package types accepted by communityModelCheckup; PK_1 has no case there and falls to the
     * default, which returns false.
     */
    public static final int PK_1 = 1;
    public static final int PK_2 = 2;
    public static final int PK_3 = 3;
    public static final String TAG = CommonUtils.class.getSimpleName();
    /**
     * These stay null until initializeFonts runs, and the three getters below return them as they
     * are.
     */
    public static Typeface tfRobotoBold;
    public static Typeface tfRobotoReg;
    public static Typeface tfRobotoLight;
    public static boolean menuClicked = false;
    public static boolean backPressed = false;
    public static boolean playerBackClicked = false;
    public static boolean albumlistBackClicked = false;
    public static boolean soundHealthAlert = false;
    public static boolean unlockPopup = false;
    public static boolean themeChanged = false;
    public static boolean blocked = false;
    public static boolean fullScreenVisualizer = true;
    public static boolean startFromOS = false;
    public static int providerCount = 0;
    public static boolean oAuthProcess = false;
    public static boolean userLeave = true;
    public static boolean isPause = false;
    public static boolean isAppActive = false;
    /**
     * Set by startUsageAlarm and read by stopAlarmService, which cancels only when both are
     * non-null, meaning only after startUsageAlarm has run in this process.
     */
    public static AlarmManager alarmManager = null;
    public static PendingIntent pendingIntentAlarm = null;
    public static int notificationNo;
    public static String notification;
    public static boolean showAlertPK1 = false;
    public static boolean showAlertPK2 = false;
    public static boolean showAlertPK3 = false;
    /**
     * Final and assigned once when the class loads, so whatever getAppContext returns at that
     * moment is kept for the life of the process; the preference and drawable helpers all go
     * through it.
     */
    public static final Context mContext = RootApplication.getAppContext();
    public static final String mSharedFileName = "data.txt";
    /**
     * Request code passed to launchPurchaseFlow in inAppPurchase.
     */
    public static final int RC_REQUEST = 10001;
    /**
     * Null until initializeHelper runs while a network is available; each such call replaces it
     * with a new helper.
     */
    public static IabHelper mHelper;
    /**
     * Runs after the inventory query started from initializeHelper once setup succeeds, and
     * records the unlock purchase if the inventory holds one.
     */
    public static final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // A failed query changes nothing, so any unlock saved earlier stays in preferences.
            if (result.isFailure()) {
                return;
            }

            // Only this exact SKU is saved; if the inventory lacks it, nothing is written and no
            // earlier unlock is cleared.
            if (inventory.hasPurchase("com.braridex.flipbeats.unlock")) {
                Purchase unlockPurchase = inventory.getPurchase("com.braridex.flipbeats.unlock");
                saveUnlockPurchase(unlockPurchase);
            }

        }
    };

    public static void saveUnlockPurchase(Purchase unlockPurchase) {
        addPurchaseStatusToUserPreferences(unlockPurchase);
    }

    /**
     * Stores the Base64.encode form of the SKU under a key that is the Base64.encode form of
     * "unlock_pref", both in the default shared preferences; isUnlocked rebuilds the same key and
     * value and compares them. The purchase and its SKU must be non-null, because
     * getSku().getBytes() is called without a check.
     */
    public static void addPurchaseStatusToUserPreferences(Purchase unlockPurchase) {

        String unlockPrefSharedName = "unlock_pref";
        String unlockPrefEncodeName = Base64.encode(unlockPrefSharedName
                .getBytes());

        String sku = unlockPurchase.getSku();
        String encodeToSKUString = Base64.encode(sku.getBytes());
        saveInPreferences(unlockPrefEncodeName, encodeToSKUString);

    }

    /**
     * Receives the result of the flow started by inAppPurchase; on failure it returns before
     * touching the purchase, and on success it saves only the unlock SKU.
     */
    public static final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            String msg = "Purchase finished: " + result + ", purchase: "
                    + purchase;

            if (result.isFailure()) {
                return;
            }

            if (purchase.getSku().equals("com.braridex.flipbeats.unlock")) {
                saveUnlockPurchase(purchase);
            }
        }
    };

    public static String getTag() {
        return TAG;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * PK_2 is true when community model 01 or 02 is active, and PK_3 when 01 or 03 is; any other
     * value, including PK_1, gives false.
     */
    public static boolean communityModelCheckup(int packageType) {
        switch (packageType) {
            case PK_2:
                return RootApplication.isCommunityModel01Active()
                        || RootApplication.isCommunityModel02Active();
            case PK_3:
                return RootApplication.isCommunityModel01Active()
                        || RootApplication.isCommunityModel03Active();
            default:
                return false;
        }
    }

    /**
     * Converts using the display density and truncates toward zero: at density 2.0, 16 dp gives
     * 32; at density 1.5, 15 dp gives 22.5, which becomes 22.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    /**
     * Returns the trimmed remainder of the last line whose first character matches the tag's first
     * character; with lines "S3", "R1", "S7" and a tag starting with S the result is "7". A
     * missing file raises an IOException that is caught, giving "". The tag must be non-empty
     * whenever the file has lines, since tag.charAt(0) is evaluated for each line outside the
     * try's handled exception type.
     */
    public static String getBusinessModelValueFromFile(String tag) {
        File myDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + mExternalDirectoryPath);
        File file = new File(myDir, mSharedFileName);
        String line = "";

        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String str = "";
            while ((str = in.readLine()) != null) {
                // The appended newline keeps the builder non-empty, so the length test always
                // passes and even an empty line is checked, as "\n" against the tag.
                StringBuilder mStringBuilder = new StringBuilder();
                mStringBuilder.append(str).append('\n');
                line = (mStringBuilder.length() != 0
                        && mStringBuilder.charAt(0) == tag.charAt(0)) ? mStringBuilder
                        .substring(1) : line;
            }
            in.close();
        } catch (IOException e) {
        }
        // trim removes the newline carried in by the substring along with any surrounding spaces.
        return line.trim();
    }

    /**
     * Returns defaultValue when the key is absent from the default shared preferences of mContext.
     */
    public static String getDataFromPreferences(String name, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(name, defaultValue);
    }

    /**
     * Returns 0 for a null activity, otherwise the default display's height in pixels.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity activity) {
        int screenHeight = 0;
        if (activity != null) {
            Point size = new Point();
            WindowManager windowManager = (WindowManager) activity
                    .getWindowManager();
            // Display.getSize exists from API 13; older releases fall back to getHeight.
            if (Build.VERSION.SDK_INT >= 13) {
                windowManager.getDefaultDisplay().getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }
        return screenHeight;
    }

    /**
     * Concatenates every line whose first character differs from the tag's first character, with
     * no separators, deletes the file, rewrites it with that single joined string through
     * storeAllBusinessModel, and returns the string. For example, lines "S3", "R1", "D2" with tag
     * "S" give "R1D2", written back as one line. A missing file throws before the delete, so
     * nothing is rewritten and "" is returned.
     */
    public static String getShareBusinessModelValueFromFile(String tag) {
        File myDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + mExternalDirectoryPath);
        File file = new File(myDir, mSharedFileName);
        StringBuilder mStringBuilder = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String str = "";
            while ((str = in.readLine()) != null) {
                // skip the line stored under the given tag
                if (str.length() != 0 && str.charAt(0) == tag.charAt(0)) {
                    continue;
                }
                mStringBuilder.append(str);
            }
            // The delete comes before the rewrite, and storeAllBusinessModel recreates the
            // directory and file; an all-skipped file ends up present but empty.
            file.delete();
            storeAllBusinessModel(mStringBuilder.toString());
            in.close();
        } catch (IOException e) {
        }
        return mStringBuilder.toString();
    }

    /**
     * Parses a decimal long; null, non-numeric or out-of-range text yields 0. For example,
     * "215000" gives 215000, while "3:35" gives 0.
     */
    public static synchronized long getSongDuration(String duration) {
        long songDuration = 0;
        try {
            songDuration = ((long) Long.valueOf(duration));
        } catch (Exception e) {
            String msg = "-- Could not get the song duration - " + e.getMessage();
        }
        return songDuration;
    }

    public static Typeface getTfRobotoBoldFont() {
        return tfRobotoBold;
    }

    public static Typeface getTfRobotoLightFont() {
        return tfRobotoLight;
    }

    public static Typeface getTfRobotoRegFont() {
        return tfRobotoReg;
    }

    /**
     * String.valueOf turns null into "null", which fails to parse and gives 0; Integer 42 or "42"
     * give 42, while "12.0" or values outside the int range give 0.
     */
    public static synchronized int getTrackId(Object temp) {
        int songDuration = 0;
        try {
            songDuration = Integer.valueOf(String.valueOf(temp));
        } catch (Exception e) {
            String msg = "-- Could not get the track id - " + e.getMessage();
        }
        return songDuration;
    }

    /**
     * Checks run in order: network, then the Play billing service, then the existing unlock. Each
     * failed check shows its own toast, and only a user not yet unlocked reaches the purchase
     * flow.
     */
    public static synchronized void inAppPurchase(final Activity activity) {
        if (isInternetAvailable()) {
            if (isBillingAvailable(activity.getApplicationContext())) {
                if (isUnlocked()) {
                    String alreadyUnlock = Utilities.getResourceValue(activity,
                            R.string.already_unlock_flipbeats);
                    Toast.makeText(activity.getApplicationContext(), alreadyUnlock, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // With no helper the call does nothing at all; if another billing operation is
                    // still running, its exception is swallowed and the tap has no visible effect.
                    if (mHelper != null) {
                        try {
                            mHelper.launchPurchaseFlow(activity, "com.braridex.flipbeats.unlock", RC_REQUEST,
                                    mPurchaseFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                        }
                    }
                }
            } else {
                String errorMsg = Utilities.getResourceValue(
                        RootApplication.getAppContext(),
                        R.string.problem_setting_up_billing);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            String errorMsg = Utilities.getResourceValue(activity,
                    R.string.no_network_available);
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Typeface.createFromAsset throws a RuntimeException if an asset is missing, so all three font
     * files must ship under assets/fonts.
     */
    public static void initializeFonts() {
        tfRobotoReg = Typeface.createFromAsset(RootApplication.getAppContext()
                .getApplicationContext().getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoLight = Typeface.createFromAsset(RootApplication.getAppContext()
                .getApplicationContext().getAssets(), "fonts/Roboto-Light.ttf");
        tfRobotoBold = Typeface.createFromAsset(RootApplication.getAppContext()
                .getApplicationContext().getAssets(), "fonts/Roboto-Bold.ttf");
    }

    /**
     * Without a network this returns and leaves mHelper as it was, which is null if no earlier
     * call succeeded. Otherwise it builds a new helper, starts setup, and on success queries the
     * inventory so an owned unlock gets saved.
     */
    public static void initializeHelper() {
        if (isInternetAvailable()) {
            mHelper = new IabHelper(RootApplication.getAppContext(),
                    "YOUR_BASE64_ENCODED_PUBLIC_KEY");

            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        try {
                            // A null result skips the failure check and goes on to the inventory
                            // query.
                            if (result != null) {
                                if (!result.isSuccess()) {
                                    String errorMsg = Utilities
                                            .getResourceValue(
                                                    RootApplication.getAppContext(),
                                                    R.string.problem_setting_up_billing);
                                    Toast.makeText(
                                            RootApplication.getAppContext(),
                                            errorMsg + " - " + result
                                            , Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            return;
                        }

                        try {
                            // Passes mGotInventoryListener, so a completed query can write the
                            // unlock into preferences.
                            mHelper.queryInventoryAsync(getInventoryListener());
                        } catch (Exception e) {
                            getTag();
                            String msg = "-- onIabSetupFinished " + e.getMessage();
                        }
                    }
                });
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }

    }

    /**
     * Exact, case-sensitive comparison with the manufacturer string.
     */
    public static boolean isAmazonDevice() {
        return Build.MANUFACTURER.equals("Amazon");
    }

    /**
     * Reads a plain boolean keyed by the SKU from the private "unlock_pro_pref" file, defaulting
     * to false; nothing in this class writes that file.
     */
    public static boolean isAmazonUnlocked() {
        SharedPreferences mPrefs = RootApplication.getAppContext()
                .getSharedPreferences("unlock_pro_pref",
                        Activity.MODE_PRIVATE);
        return mPrefs.getBoolean("com.braridex.flipbeats.unlock", false);
    }

    /**
     * True when at least one service answers the billing bind intent restricted to the Play Store
     * package; an empty result list gives false.
     */
    public static boolean isBillingAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent serviceIntent = new Intent(
                "com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        List<ResolveInfo> list = packageManager.queryIntentServices(
                serviceIntent, 0);

        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Check whether the FlipBeats black edition is already unlocked.
     *
     * @return true if the user already unlocked the black edition else return
     * false.
     */
    public static boolean isBlackEditionUnlocked() {
        // Compares the Base64.encode form of the black edition SKU with the value stored under the
        // Base64.encode form of "unlock_black_edition_pref"; nothing in this class writes that
        // key.
        String unlockBlackEditionPrefSharedName = "unlock_black_edition_pref";
        String unlockBlackEditionPrefEncodeName = Base64.encode(unlockBlackEditionPrefSharedName
                .getBytes());
        String unlockBlackEditionSKUEncodeString = Base64.encode("com.braridex.flipbeats.blackedition"
                .getBytes());
        String unlockBlackEditionSKUValue = getDataFromPreferences(
                unlockBlackEditionPrefEncodeName, "");
        return (unlockBlackEditionSKUEncodeString.equals(unlockBlackEditionSKUValue));
    }

    /**
     * A network that is still connecting also counts as available; no active network gives false.
     */
    public static boolean isInternetAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) RootApplication
                .getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Scans the running services for one whose class name equals PlayerService's full name.
     */
    public static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The unlock file check wins first; after that, Amazon devices rely only on the Amazon
     * preference, and every other device on the Play unlock preference.
     */
    public static boolean isPremiumUser() {

        if (Utilities.isUnlockFileInfoAvailable(RootApplication.getAppContext())) {
            return true;
        }

        // On an Amazon device an unlock stored by the Play listeners is never consulted.
        if (isAmazonDevice()) {
            return isAmazonUnlocked();
        }
        return isUnlocked();
    }

    /**
     * Rebuilds the key and the expected value the same way addPurchaseStatusToUserPreferences
     * wrote them, so only a saved "com.braridex.flipbeats.unlock" purchase matches.
     */
    public static boolean isUnlocked() {
        final String unlockPrefSharedName = "unlock_pref";
        final String unlockPrefEncodeName = Base64.encode(unlockPrefSharedName
                .getBytes());
        final String unlockSKUEncodeString = Base64
                .encode("com.braridex.flipbeats.unlock".getBytes());
        final String unlockSKUDataName = getDataFromPreferences(unlockPrefEncodeName, "");


        return (unlockSKUEncodeString.equals(unlockSKUDataName));
    }

    /**
     * Starts the activity from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * set; starting from a non-activity context without that flag is rejected by the framework.
     */
    public static <T> void navigateTo(Activity activity, Class<T> actClass) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, actClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void saveInPreferences(String key, String value) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getDataFromPreferences sees the new value.
        editor.apply();

    }

    /**
     * Builds a two-layer progress drawable: a background tinted with the transparent color, under
     * a progress layer tinted with the theme color. The seek bar's thumb is not changed here.
     */
    public static void setBalanceBarDrawable(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(
                R.drawable.eq_seekbar_progress_bg);
        Drawable background = mContext.getResources().getDrawable(
                R.drawable.img_seekbar_bg);
        progress.setColorFilter(
                mContext.getResources().getColor(
                        mThemeManager.getThemeProvider().getColorTheme()),
                PorterDuff.Mode.SRC_IN);
        background.setColorFilter(
                mContext.getResources().getColor(R.color.color_transperant),
                PorterDuff.Mode.SRC_IN);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Tints both the thumb and the progress with the theme color and sets both on the seek bar.
     */
    public static void setBalanceSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);


        Drawable progress = mContext.getResources().getDrawable(R.drawable.img_seekbar_progress);

        mThumb.setColorFilter(mContext.getResources().getColor(
                mThemeManager.getThemeProvider().getColorTheme()),
                PorterDuff.Mode.SRC_IN);
        progress.setColorFilter(
                mContext.getResources().getColor(
                        mThemeManager.getThemeProvider().getColorTheme()),
                PorterDuff.Mode.SRC_IN);

        // The same progress instance fills both layers, so there is no separate background layer.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                progress, progress});
        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerDrawable);

    }

    /**
     * The thumb takes the theme color while the progress keeps the resource's own colors; the
     * background is tinted only for the black edition.
     */
    public static void setDisableReverbSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {

        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);

        Drawable progress = mContext.getResources().getDrawable(
                R.drawable.eq_seekbar_progress_bg);

        Drawable background = mContext.getResources().getDrawable(
                R.drawable.img_seekbar_bg);

        mThumb.setColorFilter(mContext.getResources().getColor(
                mThemeManager.getThemeProvider().getColorTheme()),
                PorterDuff.Mode.SRC_IN);

        // Outside the black edition the background keeps the colors from img_seekbar_bg.
        if (FlipBeatsGlobals.isBlackEditionActive) {
		background.setColorFilter(
                mContext.getResources().getColor(
                        R.color.color_app_disable_color_dark),
                PorterDuff.Mode.SRC_IN);
		}
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Ignores the theme: in the black edition the background and progress use default_fav_bg and
     * the thumb the secondary text color; otherwise all three use the dark secondary text color.
     */
    public static void setDisableSeekBarDrawable(SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(R.drawable.seekbar_progress_bg);

        Drawable background = mContext.getResources().getDrawable(R.drawable.img_seekbar_bg);
        // Only the thumb and progress are null-checked; the background is tinted unconditionally
        // in both branches.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            background.setColorFilter(mContext.getResources().getColor(R.color.default_fav_bg), PorterDuff.Mode.SRC_IN);
            if (mThumb != null) {
                mThumb.setColorFilter(mContext.getResources().getColor(R.color.color_app_secondary_text_color), PorterDuff.Mode.SRC_IN);
            }
            if (progress != null) {
                progress.setColorFilter(mContext.getResources().getColor(R.color.default_fav_bg), PorterDuff.Mode.SRC_IN);
            }
        } else {

            if (mThumb != null) {
                mThumb.setColorFilter(mContext.getResources().getColor(R.color.color_app_secondary_text_color_dark), PorterDuff.Mode.SRC_IN);
            }
            if (progress != null) {
                progress.setColorFilter(mContext.getResources().getColor(R.color.color_app_secondary_text_color_dark), PorterDuff.Mode.SRC_IN);
            }
            background.setColorFilter(mContext.getResources().getColor(R.color.color_app_secondary_text_color_dark), PorterDuff.Mode.SRC_IN);
        }

        LayerDrawable layerByntitac = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerByntitac);

    }

    /**
     * Theme color on the thumb and the eq progress layer, with the background darkened only in the
     * black edition.
     */
    public static void setEQSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(R.drawable.eq_seekbar_progress_bg);

        Drawable background = mContext.getResources().getDrawable(
                R.drawable.img_seekbar_bg);


        mThumb.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        progress.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            background.setColorFilter(mContext.getResources().getColor(R.color.color_app_disable_color_dark), PorterDuff.Mode.SRC_IN);

        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Same as setEQSeekBarDrawble except that the thumb comes from btn_eq_seek_handler.
     */
    public static void setEqSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_eq_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(R.drawable.eq_seekbar_progress_bg);

        Drawable background = mContext.getResources().getDrawable(
                R.drawable.img_seekbar_bg);


        mThumb.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        progress.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            background.setColorFilter(mContext.getResources().getColor(R.color.color_app_disable_color_dark), PorterDuff.Mode.SRC_IN);

        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Same layering as setEQSeekBarDrawble, with the standard thumb and the eq progress resource.
     */
    public static void setReverbSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(R.drawable.eq_seekbar_progress_bg);

        Drawable background = mContext.getResources().getDrawable(R.drawable.img_seekbar_bg);

        mThumb.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        progress.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);

        if (FlipBeatsGlobals.isBlackEditionActive) {
            background.setColorFilter(mContext.getResources().getColor(R.color.color_app_disable_color_dark), PorterDuff.Mode.SRC_IN);
        }
        LayerDrawable layerByntitac = new LayerDrawable(new Drawable[]{background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerByntitac);
    }

    /**
     * Same pattern as the eq variants, but the progress layer comes from seekbar_progress_bg.
     */
    public static void setSeekBarDrawble(ThemeManager mThemeManager, SeekBar seekBar) {
        Drawable mThumb = mContext.getResources().getDrawable(R.drawable.btn_seek_handler);
        Drawable progress = mContext.getResources().getDrawable(R.drawable.seekbar_progress_bg);
        Drawable background = mContext.getResources().getDrawable(R.drawable.img_seekbar_bg);

        mThumb.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        progress.setColorFilter(mContext.getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()), PorterDuff.Mode.SRC_IN);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            background.setColorFilter(mContext.getResources().getColor(R.color.color_app_disable_color_dark), PorterDuff.Mode.SRC_IN);

        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                background, progress});

        seekBar.setThumb(mThumb);
        seekBar.setProgressDrawable(layerDrawable);

    }

    /**
     * Text comes from mContext while the dialog is attached to the given activity; the cancel
     * label is passed as "".
     */
    public static void showDialogToNoSongs(Activity context) {

        String appName = Utilities.getResourceValue(mContext,
                R.string.app_name);
        String noSongs = Utilities.getResourceValue(mContext,
                R.string.no_songs_found_in_sdcard);
        String okGotIt = Utilities.getResourceValue(mContext,
                R.string.ok_got_it);
        final ParseMaterialDialog mDialog = new ParseMaterialDialog(context,
                appName, noSongs, okGotIt, "");
        // Both click listeners are empty, so neither button runs any code of its own here.
        mDialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mDialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mDialog.show();
    }

    /**
     * Schedules a single RTC_WAKEUP broadcast to FlipBeatsUsingReceiver, measured from the current
     * wall-clock time. The PendingIntent and AlarmManager are kept in statics so stopAlarmService
     * can cancel them later.
     */
    public static void startUsageAlarm(Activity activity) {

        Calendar updateTime = new GregorianCalendar();
        Intent serviceIntent = new Intent(activity,
                FlipBeatsUsingReceiver.class);
        // The fixed request code and an identical intent make a repeat call resolve to the same
        // PendingIntent, and AlarmManager.set with the same PendingIntent replaces the earlier
        // alarm instead of adding one; from API 19 set is also inexact.
        pendingIntentAlarm = PendingIntent.getBroadcast(
                activity.getApplicationContext(), 234324243, serviceIntent, 0);
        alarmManager = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
        // fire once, two days from now
        alarmManager.set(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis() + 172800000L,
                pendingIntentAlarm);
    }

    /**
     * Does nothing until startUsageAlarm has run in this process, and does not reset the statics
     * after cancelling.
     */
    public static void stopAlarmService() {
        if (pendingIntentAlarm != null && alarmManager != null)
            alarmManager.cancel(pendingIntentAlarm);
    }

    /**
     * Creates the directory if needed and truncates the file; the mkdirs result is ignored, and a
     * failed open leaves the file untouched because the exception is caught. A null modelID throws
     * at isEmpty.
     */
    public static void storeAllBusinessModel(String modelID) {
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + mExternalDirectoryPath);
        myDir.mkdirs();
        File file = new File(myDir, mSharedFileName);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            PrintWriter pw = new PrintWriter(fos);
            // An empty string leaves an empty file; otherwise the text is written with a trailing
            // line separator.
            if (!modelID.isEmpty()) {
                pw.println(modelID);
            }
            pw.flush();
            pw.close();
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Overwrites the file only when getBusinessModelValueFromFile(modelID) finds nothing for that
     * tag. It then writes tempSavedData, if non-empty, followed by modelID with i appended, so the
     * caller must pass in any existing content it wants to keep.
     */
    public static void storeBusinessModel(String modelID, long i,
                                          String tempSavedData) {
        // The flag is true when the lookup comes back empty, meaning no line for this tag's first
        // character holds any non-blank text.
        boolean previouslyStored = getBusinessModelValueFromFile(modelID)
                .isEmpty() ? true : false;

        if (previouslyStored) {
            File root = Environment.getExternalStorageDirectory();
            File myDir = new File(root.getAbsolutePath()
                    + mExternalDirectoryPath);
            myDir.mkdirs();
            File file = new File(myDir, mSharedFileName);

            try {
                // FileOutputStream truncates the file; with modelID "S", i = 3 and tempSavedData
                // "R1" it ends up holding "R1" then "S3", and a later lookup for "S" returns "3".
                FileOutputStream fos = new FileOutputStream(file);
                PrintWriter pw = new PrintWriter(fos);
                if (!tempSavedData.isEmpty()) {
                    pw.println(tempSavedData);
                }
                pw.println(modelID + i);
                pw.flush();
                pw.close();
                fos.close();
            } catch (IOException e) {
            }
        }
    }

    public static IabHelper.QueryInventoryFinishedListener getInventoryListener() {
        return mGotInventoryListener;
    }

    /**
     * Returns the whole file, each line followed by '\n', or "" when the file cannot be opened.
     */
    public static String getBusinessModelValueFromFile() {
        File myDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + mExternalDirectoryPath);
        File file = new File(myDir, mSharedFileName);
        StringBuilder line = new StringBuilder();

        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String str = "";
            while ((str = in.readLine()) != null) {
                StringBuilder mStringBuilder = new StringBuilder();
                mStringBuilder.append(str);
                line = line.append(mStringBuilder);
                line.append('\n');
            }
            in.close();
        } catch (IOException e) {
        }
        return line.toString();
    }

    /**
     * Removes database entries whose audio file is no longer on disk, then closes the database on
     * the UI thread.
     */
    public static class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
        public final FlipBeatsDataManager mDataManager;
        public List<AudioFile> songs;

        public DeleteFilesTask() {
            mDataManager = FlipBeatsDataManager.getInstance(getContext());
        }

        @Override
        public Void doInBackground(Void... params) {

            // Runs on a worker thread; the list is fetched fresh from the data manager each time
            // the task runs.
            songs = mDataManager.getSongs();
            try {
                // An exception from any entry, such as a null file path, ends the whole loop; it
                // is caught, so entries after that one are left unchecked.
                for (AudioFile item : songs) {
                    File songFile = new File(item.getFilePath());
                    if (!songFile.exists()) {
                        mDataManager.deleteSong(item.getTrackId(), true);

                    }
                }
            } catch (Exception e) {
                String msg = "-- DeleteFilesTask : " + e.toString();
            }

            return null;

        }



        @Override
        public void onPostExecute(Void result) {
            // Closes the database after pruning, including after an exception, because
            // doInBackground always returns normally.
            mDataManager.closeDatabase();
        }
    }

    /**
     * Syncs the device's audio into the database: it reads the media in onPreExecute, inserts each
     * song in the background, and then starts DeleteFilesTask to prune entries whose files are
     * gone.
     */
    public static class updateSongsData extends AsyncTask<Object, Object, Object> {

        public final SongsManager songsManager = new SongsManager();
        public List<AudioFile> songs = new ArrayList<>();
        public FlipBeatsDataManager dataManager;

        public updateSongsData() {
        }


        @Override
        public Object doInBackground(Object... params) {
            // An empty scan inserts nothing, but onPostExecute still starts the pruning task.
            boolean songsAvailable = !songs.isEmpty();
            if (songsAvailable) {
                for (int i = 0; i < songs.size(); i++) {
                    dataManager.createSong(songs.get(i), true);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Uses the thread pool executor when Utilities.shouldExecuteOnExecutor says so;
            // otherwise it falls back to plain execute.
            if (Utilities.shouldExecuteOnExecutor()) {
                new DeleteFilesTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        new Void[]{});
            } else {
                new DeleteFilesTask().execute();
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the thread that calls execute, before doInBackground, so the scan and the
            // data manager lookup are both ready before any insert begins.
            songs = songsManager.getAllAudio(getContext());
            dataManager = FlipBeatsDataManager.getInstance(getContext());
        }
    }
}
