/*
 * Application object for the whole process. It starts crash reporting, applies the saved UI
 * language, sets up the image loader and builds one shared social-auth adapter, whose callbacks
 * post songs, album art and app banners. It also holds app-wide state: the application context,
 * track id, trial and layout flags, a trend offset, and three community-model flags. The
 * chkCommunityModel methods derive those flags from expiry times read through CommonUtils and
 * mirror them into the "businessmodel" preferences. Most static helpers reach the context through
 * getAppContext, so they only work after onCreate has stored it. Share outcomes reach the UI as
 * ACTION_MAIN broadcasts whose extras carry success, provider and refresh data.
 */
package com.braridex.flipbeats.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.communitymodel.SocialShareAppActivity;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialauth.DialogListener;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.socialauth.SocialAuthError;
import com.braridex.flipbeats.socialauth.SocialAuthListener;
import com.braridex.flipbeats.socialmedia.ShareSongActivity;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pinterest.pinit.PinItListener;

import io.fabric.sdk.android.Fabric;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Application class extending {@link MultiDexApplication}.
 */
public class RootApplication extends MultiDexApplication {

    public static final String TAG = "RootApplication";
    /**
     * Preference key for the chosen language in the "AUTHENTICATION_FILE_NAME" file. The TAG_
     * language values below are the names setLocalLanguage compares against it, ignoring case.
     */
    public static final String TAG_LANGUAGE = "language";
    public static final String TAG_ENGLISH = "english";
    public static final String TAG_FRENCH = "french";
    public static final String TAG_SPANISH = "spanish";
    public static final String TAG_RUSSIAN = "russian";
    public static final String TAG_PORTUGUESE = "portuguese";
    public static final String TAG_GERMAN = "german";

    /**
     * Assigned once in onCreate with a ResponseListener, so it is null until the application has
     * started. Every login and share path in this class goes through this single instance.
     */
    public static SocialAuthAdapter socialAuthAdapter;
    /**
     * Each callback only forwards to the PinItListener superclass, so this shared listener adds no
     * behaviour of its own.
     */
    public static final PinItListener pinterestListener = new PinItListener() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onComplete(boolean completed) {
            super.onComplete(completed);
        }

        @Override
        public void onException(Exception exception) {
            super.onException(exception);
        }

    };

    // Android context of this
    public static Context context;

    // current track id
    public volatile int mCurrentTrackId;

    // flag to determine a re-creation of home layout is needed
    public boolean mRecreateMainLayout = false;

    // this flag shows if the trial period of the app is over
    public volatile boolean mTrialPeriodOver = false;

    // volatile flag to determine the stage of CommunityModel 01
    public volatile static boolean mCommunityModel01PeriodActive = false;

    // volatile flag to determine the stage of CommunityModel 02
    public volatile static boolean mCommunityModel02PeriodActive = false;

    // volatile flag to determine the stage of CommunityModel 03
    public volatile static boolean mCommunityModel03PeriodActive = false;

    // offset into the trending music tracks
    public static int trendMusicOffset = 0;

    /**
     * Returns the context stored in onCreate; a caller that runs earlier gets null. getContext
     * below returns the same field.
     */
    public static Context getAppContext() {
        return RootApplication.context;
    }

    /**
     * This retrieves the application context
     *
     * @return Context returns the application context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Copies the "black_edition" flag from the "AUTHENTICATION_FILE_NAME" preferences into
     * FlipBeatsGlobals, using false when it was never written, so other code can read it without
     * opening preferences.
     */
    private void checkBlackEdition() {
        SharedPreferences pref = getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE);
        FlipBeatsGlobals.isBlackEditionActive = pref.getBoolean("black_edition", false);
    }

    /**
     * Asks PackageManager for the package's info and maps the NameNotFoundException thrown for an
     * absent package to false. It goes through getAppContext, so onCreate must have run first.
     */
    public static boolean appInstalledOrNot() {
        PackageManager pm = RootApplication.getAppContext().getPackageManager();
        boolean isInstalled = false;
        try {
            pm.getPackageInfo("com.braridex.expensetracker", PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Derives the state of community model 01 from the expiry time CommonUtils returns for "R".
     * The result goes into the static flag and into the "businessmodel" preferences as
     * appratermode 0 (no time stored), 1 (active) or 2 (inactive).
     */
    public static void chkCommunityModel01Active() {
        String time = CommonUtils.getBusinessModelValueFromFile("R");
        SharedPreferences preferences = RootApplication.getAppContext().getSharedPreferences("businessmodel",
                MODE_PRIVATE);
        SharedPreferences.Editor businessModelEditor = preferences.edit();
        long currentMillis = 0;
        // A non-empty value is read as an absolute time in milliseconds; after trimming it must be
        // a plain decimal number, since Long.parseLong accepts nothing else.
        if (!(time.isEmpty())) {
            // "apprater" is set to true whenever a time exists, even when the branches below find
            // the period inactive.
            businessModelEditor.putBoolean("apprater", true);
            currentMillis = Long.parseLong(time.trim()) - System.currentTimeMillis();
            if (currentMillis > 0) {
                // Integer division by 86,400,000 ms per day truncates. An expiry 3.9 days away
                // (about 336,960,000 ms) gives days = 3 and still counts as active, while exactly
                // 4 days gives 4 and falls to inactive.
                int days = (int) (currentMillis / (1000 * 60 * 60 * 24));
                if (days <= 3) {
                    setCommunityModel01Active(true);
                    // apply writes to disk asynchronously, while the other branches use commit,
                    // which blocks until written; both make the new values visible in memory at
                    // once.
                    businessModelEditor.putInt("appratermode", 1); //active
                    businessModelEditor.apply();
                } else {
                    setCommunityModel01Active(false);
                    businessModelEditor.putInt("appratermode", 2);//inactive
                    businessModelEditor.commit();
                }

            } else {
                // An expiry time at or before now means the period has ended, so the mode is 2
                // rather than the 0 used when no time exists.
                setCommunityModel01Active(false);
                businessModelEditor.putInt("appratermode", 2);//inactive
                businessModelEditor.commit();
            }
        } else {
            setCommunityModel01Active(false);
            businessModelEditor.putInt("appratermode", 0);//disable
            businessModelEditor.commit();
        }

    }

    /**
     * Same scheme as model 01 but for key "S" with a seven-day window. Here "sharedapp" tracks
     * whether the period is active, not merely whether a time exists.
     */
    public static void chkCommunityModel02Active() {
        String time = CommonUtils.getBusinessModelValueFromFile("S");
        SharedPreferences preferences = RootApplication.getAppContext().getSharedPreferences("businessmodel",
                MODE_PRIVATE);
        SharedPreferences.Editor businessModelEditor = preferences.edit();
        long currentMillis = 0;
        if (!(time.isEmpty())) {
            currentMillis = Long.parseLong(time.trim()) - System.currentTimeMillis();
            if (currentMillis > 0) {
                // This put is overwritten by the branch below in the same editor, because the last
                // value written for a key before apply or commit wins.
                businessModelEditor.putBoolean("sharedapp", true);
                // Example: an expiry 7.5 days ahead is 648,000,000 ms, giving days = 7, so the
                // period is active; 8 days ahead gives 8 and mode 2.
                int days = (int) (currentMillis / (1000 * 60 * 60 * 24));
                if (days <= 7) {
                    setCommunityModel02Active(true);
                    businessModelEditor.putInt("sharedmode", 1); //active
                    businessModelEditor.putBoolean("sharedapp", true);
                    businessModelEditor.apply();
                } else {
                    setCommunityModel02Active(false);
                    businessModelEditor.putInt("sharedmode", 2); //inactive
                    businessModelEditor.putBoolean("sharedapp", false);
                    businessModelEditor.commit();
                }

            } else {
                setCommunityModel02Active(false);
                businessModelEditor.putInt("sharedmode", 2);//inactive
                businessModelEditor.putBoolean("sharedapp", false);
                businessModelEditor.commit();
            }
        } else {
            // No stored time means the model never started: sharedapp is false and the mode is 0.
            setCommunityModel02Active(false);
            businessModelEditor.putBoolean("sharedapp", false);
            businessModelEditor.putInt("sharedmode", 0); //default
            businessModelEditor.commit();
        }

    }

    /**
     * Same scheme for key "D" with a seven-day window, stored as "downloadmode". Activation
     * additionally requires appInstalledOrNot to find the other package.
     */
    public static void chkCommunityModel03Active() {

        String time = CommonUtils.getBusinessModelValueFromFile("D");

        SharedPreferences preferences = RootApplication.getAppContext().getSharedPreferences(
                "businessmodel",
                MODE_PRIVATE);

        SharedPreferences.Editor businessModelEditor = preferences.edit();

        long currentMillis = 0;
        if (!(time.isEmpty())) {
            // "downloadapp" stays true in every case with a stored time; only the empty case below
            // clears it.
            businessModelEditor.putBoolean("downloadapp", true);
            currentMillis = Long.parseLong(time.trim()) - System.currentTimeMillis();
            if (currentMillis > 0) {
                int days = (int) (currentMillis / (1000 * 60 * 60 * 24));
                if (days <= 7) {
                    // Inside the window, a missing package leaves the model inactive and raises
                    // FlipBeatsGlobals.prefUninstallMode for other code to act on.
                    if (appInstalledOrNot()) {
                        setCommunityModel03Active(true);
                        businessModelEditor.putInt("downloadmode", 1);//active
                        businessModelEditor.apply();
                    } else {
                        setCommunityModel03Active(false);
                        businessModelEditor.putInt("downloadmode", 2);//inactive
                        businessModelEditor.apply();
                        FlipBeatsGlobals.prefUninstallMode = true;
                        getAppContext().getSharedPreferences(
                                "AUTHENTICATION_FILE_NAME",
                                Context.MODE_PRIVATE).edit().apply();
                    }

                } else {
                    setCommunityModel03Active(false);
                    businessModelEditor.putInt("downloadmode", 2);//inactive
                    businessModelEditor.apply();
                    getAppContext().getSharedPreferences(
                            "AUTHENTICATION_FILE_NAME",
                            Context.MODE_PRIVATE).edit().apply();

                }

            } else {
                setCommunityModel03Active(false);
                businessModelEditor.putInt("downloadmode", 2);//inactive
                businessModelEditor.apply();
                getAppContext().getSharedPreferences(
                        "AUTHENTICATION_FILE_NAME",
                        Context.MODE_PRIVATE).edit().apply();
            }
        } else {
            // Empty value: model off, downloadapp false, mode 0, written synchronously with
            // commit.
            setCommunityModel03Active(false);
            businessModelEditor.putBoolean("downloadapp", false);
            businessModelEditor.putInt("downloadmode", 0);//disable
            businessModelEditor.commit();
        }
    }

    public static int getTrendMusicOffset() {
        return trendMusicOffset;
    }

    /**
     * Gives whether the stage of CommunityModel 01
     *
     * @return mCommunityModel01PeriodActive
     */
    public static boolean isCommunityModel01Active() {
        return mCommunityModel01PeriodActive;
    }

    /**
     * Gives whether the stage of CommunityModel 02
     *
     * @return mCommunityModel02PeriodActive
     */
    public static boolean isCommunityModel02Active() {
        return mCommunityModel02PeriodActive;
    }

    /**
     * Gives whether the stage of CommunityModel 03
     *
     * @return mCommunityModel03PeriodActive
     */
    public static boolean isCommunityModel03Active() {
        return mCommunityModel03PeriodActive;
    }

    /**
     * it is called for killing the application
     */
    public static void killApplication() {
        // Sends the user to the home screen before ending the process. FLAG_ACTIVITY_NEW_TASK is
        // needed because the activity is started from the static application context rather than
        // an Activity, and that context must already be set by onCreate.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
        // The process is ended by killProcess on its own pid followed by System.exit, so code
        // after a call to this method does not run.
        ActivityManager am = (ActivityManager) RootApplication.getAppContext().getSystemService(ACTIVITY_SERVICE);
        am.killBackgroundProcesses(RootApplication.getAppContext().getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Set whether the stage of CommunityModel 01
     *
     * @param isCommunityPeriodActive
     */
    public static void setCommunityModel01Active(boolean isCommunityPeriodActive) {
        RootApplication.mCommunityModel01PeriodActive = isCommunityPeriodActive;
    }

    /**
     * Set whether the stage of CommunityModel 02
     *
     * @param isCommunityModel02PeriodActive
     */
    public static void setCommunityModel02Active(boolean isCommunityModel02PeriodActive) {
        RootApplication.mCommunityModel02PeriodActive = isCommunityModel02PeriodActive;
    }

    /**
     * Set whether the stage of CommunityModel 03
     *
     * @param isCommunityModel03PeriodActive
     */
    public static void setCommunityModel03Active(boolean isCommunityModel03PeriodActive) {
        RootApplication.mCommunityModel03PeriodActive = isCommunityModel03PeriodActive;
    }

    public static void setTrendMusicOffset(int trendMusicOffset) {
        RootApplication.trendMusicOffset = trendMusicOffset;
    }

    /**
     * Refreshes the three community-model flags in the order 01, 02, 03; each call reads its own
     * key and writes its own preference entries. All three rely on the context stored in onCreate.
     */
    public static void chkCommunityModel() {
        RootApplication.chkCommunityModel01Active();
        RootApplication.chkCommunityModel02Active();
        RootApplication.chkCommunityModel03Active();
    }

    /**
     * Declares the locale programmatically of individual device.
     */
    public void setLocalLanguage() {
        Configuration conf = new Configuration();
        SharedPreferences pref = getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE);
        // Defaults to "english" when nothing is saved. Matching ignores case, so "French" and
        // "FRENCH" both pick Locale.FRENCH; a value matching none of the names sets no locale on
        // conf.
        String language = pref.getString(TAG_LANGUAGE, TAG_ENGLISH);
        if (language.equalsIgnoreCase(TAG_ENGLISH)) {
            conf.locale = Locale.ENGLISH;
        } else if (language.equalsIgnoreCase(TAG_FRENCH)) {
            conf.locale = Locale.FRENCH;
        } else if (language.equalsIgnoreCase(TAG_SPANISH)) {
            conf.locale = new Locale("es", "ES");
        } else if (language.equalsIgnoreCase(TAG_RUSSIAN)) {
            conf.locale = new Locale("ru", "RU");
        } else if (language.equalsIgnoreCase(TAG_PORTUGUESE)) {
            conf.locale = new Locale("pt", "BR");
        } else if (language.equalsIgnoreCase(TAG_GERMAN)) {
            conf.locale = new Locale("de", "DE");
        }
        // Reads the resources through getAppContext, so onCreate must assign the static context
        // before calling this. The null DisplayMetrics argument leaves the display metrics
        // unchanged.
        getAppContext().getResources().updateConfiguration(conf, null);
    }

    /**
     * Retrieves the current track Id
     *
     * @return current track Id
     */
    public int getmCurrentTrackId() {
        return mCurrentTrackId;
    }

    /**
     * It retrieves whether the trial period of the app is over.
     *
     * @return boolean trial period is over or not
     */
    public boolean isTrialPeriodOver() {
        return mTrialPeriodOver;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts first so that failures in the rest of startup are captured.
        Fabric.with(this, new Crashlytics());
        // Must be stored before setLocalLanguage and any static helper runs, since they reach
        // resources and preferences through getAppContext.
        RootApplication.context = getApplicationContext();
        checkBlackEdition();
        // apply the language saved in the preferences
        setLocalLanguage();
        // we need to initialize the required fonts throughout the
        // application
        CommonUtils.initializeFonts();
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and only one size of each
        // image is kept in memory. Disk files are named by hash code in a 50 MB (52,428,800-byte)
        // cache, and the newest queued request is served first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // The ImageLoader singleton must be initialised before any image is displayed; doing it in
        // onCreate makes that happen before any activity starts.
        ImageLoader.getInstance().init(configuration);

        /**
         * Initializing the Social Authentication Adapter
         */
        socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());

    }

    /**
     * It retrieves whether the home layout is needed to recreate.
     *
     * @return recreate = true/false
     */
    public boolean recreateMainLayout() {
        return mRecreateMainLayout;
    }

    /**
     * Sets whether the home layout needs to be recreated.
     *
     * @param restart = true/false
     */
    public void setRecreateMainLayout(boolean restart) {
        this.mRecreateMainLayout = restart;
    }

    /**
     * It sets whether the trial period of the app is over.
     *
     * @param periodOver = true/false
     */
    public void setTrialPeriodOver(boolean periodOver) {
        this.mTrialPeriodOver = periodOver;
    }

    /**
     * Stores the current track Id
     *
     * @param position
     */
    public void setmCurrentTrackId(int position) {
        this.mCurrentTrackId = position;
    }

    /**
     * Decodes the picture behind a content URI and closes the stream it opens
     */
    private Bitmap decodeBitmap(Uri uri) throws IOException {
        // openInputStream throws FileNotFoundException when the URI cannot be opened, which
        // callers catch to fall back to the launcher icon. The finally block closes the stream
        // whether or not decoding succeeds, and BitmapFactory returns null for data it cannot
        // decode.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Downloads an image over HTTP off the main thread and then, on the main thread, uploads it
     * with the message through socialAuthAdapter. The URL, message and request bundle all come
     * from the constructor; the execute arguments are not read.
     */
    public class GetBitmapFromURL extends AsyncTask<String, Void, Bitmap> {

        public final String imageUrl;

        public final String socialMsg;

        public final Bundle values;

        public GetBitmapFromURL(final String socialMsg, String imageUrl, Bundle values) {
            this.imageUrl = imageUrl;
            this.socialMsg = socialMsg;
            this.values = values;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                // Replaces "crop.jpg" or "large.jpg" with "t500x500.jpg", so ".../cover-large.jpg"
                // becomes ".../cover-t500x500.jpg"; a URL containing neither is requested
                // unchanged.
                connection = (HttpURLConnection)
                        new URL(imageUrl.replace("crop.jpg",
                                "t500x500.jpg").replace("large.jpg", "t500x500.jpg")).openConnection();
                connection.setDoInput(true);
                connection.connect();
                // Any failure while connecting or decoding falls through to return null, which
                // onPostExecute turns into the launcher icon.
                return BitmapFactory.decodeStream(connection.getInputStream());
            } catch (Exception e) {

            } finally {
                // Disconnects on both success and failure so the connection is not left open.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result == null) {
                // in case the bitmap cannot be retrieved, fall back to a default application icon
                result = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
            }
            try {
                // The request bundle is passed to UploadImageListener so its "provider_id" can be
                // echoed in the result broadcast.
                socialAuthAdapter.uploadImageAsync(socialMsg,
                        "icon.png", result, 0,
                        new UploadImageListener(this.values));
            } catch (Exception e) {

            }
        }

    }

    /**
     * Response listener for retrieving social authentication.
     */
    public final class ResponseListener implements DialogListener {

        private ResponseListener() {
        }

        /**
         * Called by the adapter after authorisation. "trigger_class" selects login, song sharing,
         * favourite-album sharing, or app-banner sharing for either network; any other value only
         * clears CommonUtils.oAuthProcess.
         */
        @Override
        public void onComplete(Bundle values) {
            // Cleared first so the flag is reset on every completion path, including the ones that
            // fail later.
            CommonUtils.oAuthProcess = false;
            if (values.getString("trigger_class").equals("Login")) {
                SharedPreferences prefs = getSharedPreferences("SocialAccountPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Marks the provider as connected and stores the adapter's current token under the
                // provider name plus "_access", e.g. "twitter_access" for provider "twitter".
                editor.putBoolean(values.getString("provider"), true);
                editor.putString(values.getString("provider") + "_access",
                        socialAuthAdapter.getAccessToken());
                editor.apply();

                Toast.makeText(getApplicationContext(), values.getString("provider") + " connected",
                        Toast.LENGTH_SHORT).show();
                // broadcast a provider refresh
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // The provider_refresh extra set to true tells receivers that a new account was
                // connected.
                intent.putExtra("provider_refresh", true);
                sendBroadcast(intent);
            } else if (values.getString("trigger_class").equals("SharingSong")) {

                Uri uri = null;

                // Album art is optional; when the current track has none, uri stays null.
                if (PlayerService.getCurrentTrack().getAlbumArtUri() != null) {
                    uri = Uri.parse(PlayerService.getCurrentTrack().getAlbumArtUri());
                }

                String socialMsg = ShareSongActivity.socialMediaMessage;
                try {
                    if (socialMsg == null) {
                        socialMsg = "";
                    }
                    // Streamed tracks have remote art, so it is fetched on the thread pool by
                    // GetBitmapFromURL; local tracks are decoded here from the content URI.
                    if (FlipBeatsGlobals.isStream) {
                        new GetBitmapFromURL(socialMsg, uri.toString(), values).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {

                        Bitmap result = null;
                        // get the required bitmap for social sharing
                        try {
                            if (uri == null) {
                                // Throwing the same exception that a failed open raises lets a
                                // missing URI share the launcher-icon fallback in the catch below.
                                throw new FileNotFoundException("no album art");
                            }
                            result = decodeBitmap(uri);
                        } catch (FileNotFoundException e) {
                            // in case the bitmap cannot be retrieved, fall
                            // back to a default
                            // application icon
                            result = BitmapFactory.decodeResource(getContext().getResources(),
                                    R.drawable.ic_launcher);
                        }

                        socialAuthAdapter.uploadImageAsync(socialMsg, "icon.png", result, 0,
                                new UploadImageListener(values));
                    }
                } catch (Exception e) {
                    // Any other failure in this branch, including one from the upload call, ends
                    // in this message.
                    Toast.makeText(getApplicationContext(), "Problem found for sharing your post",
                            Toast.LENGTH_LONG).show();
                }

            } else if (values.getString("trigger_class").equals("SharingFavAlbum")) {

                // The favourite's own image URI travels in the request bundle under "uri".
                Uri uri = Uri.parse(values.getString("uri"));
                try {
                    Bitmap result = null;
                    // get the required bitmap for social sharing
                    try {
                        result = decodeBitmap(uri);
                    } catch (FileNotFoundException e) {
                        // in case the bitmap cannot be retrieved, fall back to
                        // a default
                        // application icon
                        result = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
                    }

                    // The caption is chosen only by the CommonUtils device check; the image is
                    // always the favourite's art or the fallback icon.
                    if (CommonUtils.isAmazonDevice()) {
                        socialAuthAdapter.uploadImageAsync("Now Enjoying #FlipBeats Download: http://download-link.example/amazon",
                                "icon.png", result, 0, new UploadImageListener(values));
                    } else {
                        socialAuthAdapter.uploadImageAsync("Now Enjoying #FlipBeats Download: http://download-link.example/store",
                                "icon.png", result, 0, new UploadImageListener(values));
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Problem found for sharing your post",
                            Toast.LENGTH_LONG).show();
                }

            } else if (values.getString("trigger_class").equals("SharingAppFB")) {

                try {
                    String appSocialMsg = "";

                    // The message comes from SocialShareAppActivity.shareStatus, or is empty when
                    // that is null.
                    if (SocialShareAppActivity.shareStatus != null) {
                        appSocialMsg = SocialShareAppActivity.shareStatus;
                    }

                    Bitmap result;
                    try {
                        // FlipBeatsGlobals.shareBanner holds a drawable id; if decoding it throws,
                        // the launcher icon is used instead.
                        result = BitmapFactory.decodeResource(getContext().getResources(),
                                FlipBeatsGlobals.shareBanner);
                    } catch (Exception e) {
                        result = BitmapFactory.decodeResource(getContext().getResources(),
                                R.drawable.ic_launcher);
                    }

                    // FBMessageListener reports the outcome with provider "fb", not through
                    // UploadImageListener.
                    socialAuthAdapter.uploadImageAsync(appSocialMsg,
                            "icon.png", result, 0,
                            new FBMessageListener());
                } catch (Exception e) {

                }

            } else if (values.getString("trigger_class").equals("SharingAppTwitter")) {

                try {
                    String appSocialMsg = "";

                    if (SocialShareAppActivity.shareStatus != null) {
                        appSocialMsg = SocialShareAppActivity.shareStatus;
                    }

                    Bitmap result;
                    try {
                        result = BitmapFactory.decodeResource(getContext().getResources(),
                                FlipBeatsGlobals.shareBanner);
                    } catch (Exception e) {
                        result = BitmapFactory.decodeResource(getContext().getResources(),
                                R.drawable.ic_launcher);
                    }

                    // Differs from the branch above only in its listener, which tags its
                    // broadcasts with "twitter".
                    socialAuthAdapter.uploadImageAsync(appSocialMsg,
                            "icon.png", result, 0,
                            new TwitterMessageListener());
                } catch (Exception e) {

                }

            }
        }

        @Override
        public void onBack() {
            // onBack, onCancel and onError all clear the flag and send a bare ACTION_MAIN
            // broadcast with no extras, so receivers cannot tell the three apart from the intent.
            CommonUtils.oAuthProcess = false;
            // broadcast the cancellation
            Intent intent = new Intent(Intent.ACTION_MAIN);
            sendBroadcast(intent);
        }

        @Override
        public void onCancel() {
            CommonUtils.oAuthProcess = false;
            // broadcast the cancellation
            Intent intent = new Intent(Intent.ACTION_MAIN);
            sendBroadcast(intent);
        }

        @Override
        public void onError() {
            CommonUtils.oAuthProcess = false;
            // broadcast the error
            Intent intent = new Intent(Intent.ACTION_MAIN);
            sendBroadcast(intent);
        }
    }


    /**
     * Listener for Twitter share.
     */
    public final class TwitterMessageListener implements SocialAuthListener<Integer> {

        private TwitterMessageListener() {
        }

        @Override
        public void onError(SocialAuthError error) {
            // Every error is shown to the user and broadcast with sharing_success false, so the UI
            // can react to the failed share.
            Toast.makeText(RootApplication.this.getApplicationContext(), "Problem found for sharing your post",
                    Toast.LENGTH_LONG).show();
            // broadcast shows that there is a failed share
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("sharing_success", false);
            intent.putExtra("provider", "twitter");
            sendBroadcast(intent);
        }

        @Override
        public void onExecute(String provider, Integer result) {
            Integer status = result;
            // Only HTTP 200, 201 and 204 count as success; any other status produces neither a
            // toast nor a broadcast.
            if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204) {
                Toast.makeText(RootApplication.this.getApplicationContext(), "Successfully Shared your post",
                        Toast.LENGTH_LONG).show();
                // broadcast shows that there is a successful share
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra("sharing_success", true);
                intent.putExtra("provider", "twitter");
                sendBroadcast(intent);
            }

        }

    }

    /**
     * Listener for Facebook share.
     */
    public final class FBMessageListener implements SocialAuthListener<Integer> {

        private FBMessageListener() {
        }

        @Override
        public void onError(SocialAuthError error) {
            // Same error handling as the Twitter listener, tagged with provider "fb".
            Toast.makeText(RootApplication.this.getApplicationContext(), "Problem found for sharing your post",
                    Toast.LENGTH_LONG).show();
            // broadcast shows that there is a failed share
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("sharing_success", false);
            intent.putExtra("provider", "fb");
            sendBroadcast(intent);

        }

        @Override
        public void onExecute(String provider, Integer result) {
            Integer status = result;
            // Same success rule as the Twitter listener: 200, 201 or 204 gives a toast and a
            // broadcast, anything else does nothing.
            if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204) {
                Toast.makeText(RootApplication.this.getApplicationContext(), "Successfully Shared your post",
                        Toast.LENGTH_LONG).show();
                // broadcast shows that there is a successful share
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.putExtra("sharing_success", true);
                intent.putExtra("provider", "fb");
                sendBroadcast(intent);
            }

        }

    }

    /**
     * Listener for image upload.
     */
    public final class UploadImageListener implements SocialAuthListener<Integer> {

        /**
         * Request bundle from the auth flow; only its "provider_id" int is read, when the result
         * is broadcast.
         */
        public final Bundle values;

        public UploadImageListener(Bundle values) {
            super();
            this.values = values;
        }

        @Override
        public void onError(SocialAuthError error) {

        }

        @Override
        public void onExecute(String provider, Integer result) {
            Integer status = result;
            if (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204) {
                // Capitalises the first letter of the provider name, so "facebook" becomes
                // "Facebook"; an empty name would make substring throw.
                Toast.makeText(getApplicationContext(), "Successfully shared on " + provider.substring(0,
                        1).toUpperCase(Locale.getDefault()) + provider.substring(1), Toast.LENGTH_SHORT).show();

            } else if (status.intValue() == 1186529) {
                Toast.makeText(getApplicationContext(), "Provider not Supported", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Post not Shared on" + provider, Toast.LENGTH_SHORT).show();
            }
            // broadcast the sharing result
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.putExtra("provider_refresh", false);
            // Every result, success or not, is broadcast with provider_refresh false and the
            // request's "provider_id"; Bundle.getInt gives 0 when that key is absent.
            intent.putExtra("provider_id_receive", values.getInt("provider_id"));
            sendBroadcast(intent);
        }

    }
}
