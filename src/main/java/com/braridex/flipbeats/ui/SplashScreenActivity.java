/*
 * Shows the launch screen, records the app's first-install date for a trial check, and routes the
 * user to the next screen. onCreate reads notification extras from the launch intent and restores
 * or saves the install date through cloud-backed preferences and a hidden file on storage. It then
 * calls loadMainActivity on every licensing branch. On the first run, loadMainActivity plays a
 * fade-in, asks for storage read permission, imports local audio in StoreSongs and, when online,
 * fetches trending tracks in TrendingMusicFetcher before opening MainActivity; later runs go
 * straight to LogoActivity through scanMedia. The background tasks pass results back through the
 * activity's fields, using the static accessors near the end.
 */
package com.braridex.flipbeats.ui;

import android.Manifest;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.asynctask.PromoCodeTask;
import com.braridex.flipbeats.asynctask.ScanMediaUpdateTask;
import com.braridex.flipbeats.helper.JSONParser;
import com.braridex.flipbeats.helper.SplashScreenHelper;
import com.braridex.flipbeats.helper.UserEmailFetcher;
import com.braridex.flipbeats.iap.IabHelper;
import com.braridex.flipbeats.iap.IabResult;
import com.braridex.flipbeats.iap.Inventory;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.FlipBeatsNotification;
import com.braridex.flipbeats.service.JSONServiceHandler;
import com.braridex.flipbeats.sharedbackup.CloudBackedSharedPreferences;
import com.braridex.flipbeats.sharedbackup.UnlockPreferences;
import com.braridex.flipbeats.util.Base64;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity shown at launch; its public fields double as shared state for the inner AsyncTasks,
 * which read and write them through the static accessors at the end of the class.
 */
public class SplashScreenActivity extends BaseFragmentActivity {

    public static final String TAG = SplashScreenActivity.class.getName();

    /**
     * Obtained from the application context in onCreate; only its trial-over check is used here.
     */
    public SplashScreenHelper mHelper;
    /**
     * Points at the "Fragments" preferences once updateFlipUI has run; null before that.
     */
    public SharedPreferences preferences;
    // Splash screen timer
    public static final int MAIN_SPLASH_TIME_OUT = 800;

    /**
     * Set in initComponents through the image loader's StorageUtils with the folder name
     * "Android"; the install-date file lives in its ocv subfolder.
     */
    public File mExternalDirectory;

    /**
     * File name used by storeFile(String) for the install-date file; the read paths spell
     * ".nomedia" out directly, so both must change together.
     */
    public String mSharedFileName = ".nomedia";

    /**
     * Wraps mCloudPref; its name value holds the formatted install date that checkTrial parses and
     * onSaveInput restores.
     */
    public UnlockPreferences mUnlockPref;
    /**
     * Gate for onBackPressed; it starts false, so Back is swallowed during loading.
     */
    public boolean mCanBackPressed = false;

    /**
     * Backs the "UnlockDayPreferencesv2" file and is given mBackupManager so that changes can be
     * reported for backup.
     */
    public CloudBackedSharedPreferences mCloudPref;
    public SharedPreferences mApplicationPref;
    public BackupManager mBackupManager;
    public ImageView imgSplashScreen;
    public ProgressBar mPprogressBar;
    /**
     * Scratch values for the track being parsed in TrendingMusicFetcher; they are overwritten for
     * each streamable track and then read back through the static getters for setTrendingMusic.
     */
    public boolean isStreamable, isDownloadable;
    public String author, id, title, artwork, stream, download;
    public String isrc;
    public int duration;
    /**
     * Result code from the promo verification call: the server's "error" string, or "1" when the
     * call or parsing fails; ProgressTask treats "0" as success.
     */
    public String mError;
    public SharedPreferences mShrdPrefDiscover;
    public Drawable drwProgressBarBg;
    public String mEmailId;
    /**
     * Built in onCreate only when the launch intent carries a "Message" extra; forwarded as the
     * "fire_base_notification" extra to the next screen.
     */
    public FlipBeatsNotification flipBeatsNotification = null;
    public JSONArray tracks = null;
    /**
     * The package's firstInstallTime in milliseconds; it stays 0 if every package lookup fails.
     */
    public long mInstalledDateTime;
    public String currentDateandTime;
    /**
     * Decoded data string of an ACTION_VIEW launch intent, otherwise null; passed on as "LoadUrl"
     * or as "selected_file_path".
     */
    public String mFileUrl;
    /**
     * Key in "PromoUnlockPreferences" that becomes true once the first-run promo check has
     * started.
     */
    public static final String FIRST_TIME_APP = "first_time_app";

    public TextView txtTimingText;
    public boolean mIsPurchased = false;
    public static final String UNLOCK_PURCHASE_ID = "com.braridex.flipbeats.unlock";

    /**
     * Requested permission Values
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    /**
     * Write permission checked by hasExternalStoragePermission before getOwnCacheDirectory uses
     * external storage; this is separate from the read permission requested at runtime in
     * loadMainActivity.
     */
    public static final String EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public SplashScreenActivity() {
        // In-app purchase inventory listener
        new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    return;
                }
                setPurchased(SplashScreenActivity.this, inventory.hasPurchase(UNLOCK_PURCHASE_ID));
                if (getPurchased(SplashScreenActivity.this)) {
                    CommonUtils.saveInPreferences(Base64.encode("unlock_pref".getBytes()), Base64.encode(UNLOCK_PURCHASE_ID.getBytes()));
                }
                runPromoCheck(SplashScreenActivity.this, getPurchased(SplashScreenActivity.this));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated layout picks it up.
        setTheme(ThemeUtils.getTheme(this));
        mHelper = SplashScreenHelper.getInstance(getApplicationContext());
        // Receiving the Data
        final Intent intent = getIntent();

        // A "Message" extra marks a launch from a notification; without it the other extras are
        // ignored and the field stays null.
        if (intent.getStringExtra("Message") != null) {
            flipBeatsNotification = new FlipBeatsNotification.Builder()
                    .setTitle(intent.getStringExtra("Title"))
                    .setMessage(intent.getStringExtra("Message"))
                    .setType(intent.getStringExtra("Type"))
                    .setValue(intent.getStringExtra("Value"))
                    .build();
        }
        setContentView(R.layout.activity_splash_screen);
        // Must run before the install-date logic below, because it assigns mExternalDirectory,
        // from which onSaveInput and the file-exists check build their paths.
        initComponents();

        // Saving the first time install value to SD card and install date
        SharedPreferences sharedPreferences = this.getSharedPreferences("UnlockDayPreferencesv2", MODE_PRIVATE);
        // The backup manager is shared with mCloudPref and is notified later through dataChanged
        // in onSaveInput.
        mBackupManager = new BackupManager(this);
        mCloudPref = new CloudBackedSharedPreferences(sharedPreferences, mBackupManager);
        mUnlockPref = new UnlockPreferences(mCloudPref);
        CommonUtils.unlockPopup = true;

        // If the package lookup throws, the error is swallowed and currentDateandTime stays null.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.braridex.flipbeats", 0);
            mInstalledDateTime = packageInfo.firstInstallTime;
            currentDateandTime = Utilities.formatDate(mInstalledDateTime);
        } catch (Exception e) {
            String str = "-- onCreate : " + e.getMessage();
        }

        // An empty stored date means a first launch or cleared data, so onSaveInput restores the
        // date from the hidden file or creates that file. Otherwise the stored date is written
        // back to the file when the file is missing, which keeps the two copies in step.
        if ((mUnlockPref.getName() == null) || (mUnlockPref.getName().equals(""))) {

            onSaveInput();
        } else {
            // Saving files Exists
            if (!new File(mExternalDirectory + "/ocv/" + ".nomedia").exists()) {
                // Creating the external file
                storeFile(android.util.Base64.encodeToString(mUnlockPref.getName().getBytes(), android.util.Base64.DEFAULT));
            }
        }

        // Receiving the file url
        Intent receivedIntent = getIntent();
        String receivedAction = null;
        // getAction is null for a plain launcher start; only ACTION_VIEW sets mFileUrl, so any
        // other action leaves it null.
        if(receivedIntent != null) {
            receivedAction = receivedIntent.getAction();
        }
        if (receivedAction != null) {
            if (receivedAction.equals(Intent.ACTION_VIEW)) {
                if (receivedIntent != null) {
                    // get the file url
                    mFileUrl = receivedIntent.getDataString();
                    // Uri.decode turns percent escapes back into characters; for example, "%20"
                    // becomes a space.
                    mFileUrl = Uri.decode(mFileUrl);
                }
            }
        }

        // Every branch ends in loadMainActivity; the checks only decide the trial-over flag saved
        // through Utilities. The trial is considered only when no unlock marker is found: neither
        // CommonUtils flag is set and checkFileIsThere finds no occfb marker (that call also
        // rewrites the unlock preferences on a match). An expired trial also triggers
        // RootApplication.chkCommunityModel.
        if (!CommonUtils.isUnlocked() && !checkFileIsThere(this)
                && !CommonUtils.isAmazonUnlocked()) {

            if (mHelper.isTrialPeriodOver()) {
                Utilities.setTrialPeriodOver(getApplicationContext(), true);
                loadMainActivity();

                RootApplication.chkCommunityModel();
            } else {
                Utilities.setTrialPeriodOver(getApplicationContext(), false);
                // Trial period is still running, so going for next Activity.
                loadMainActivity();
            }

        } else {
            Utilities.setTrialPeriodOver(getApplicationContext(), false);
            loadMainActivity();
        }


    }

    /**
     * Binds the views, picks the dark or the normal splash drawable from
     * FlipBeatsGlobals.isBlackEditionActive, and resolves mExternalDirectory and mApplicationPref;
     * onCreate relies on all of these before any file or preference work.
     */
    private void initComponents() {
        mPprogressBar = (ProgressBar) findViewById(R.id.progressBar1);
        txtTimingText = (TextView) findViewById(R.id.timing_text);
        imgSplashScreen = (ImageView) findViewById(R.id.imgSplashScreen);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            imgSplashScreen.setImageDrawable(RootApplication.getAppContext().getResources().getDrawable( R.drawable.splash_screen_dark  ));
        } else {
            imgSplashScreen.setImageDrawable(RootApplication.getAppContext().getResources().getDrawable(R.drawable.splash_screen));
        }
        mExternalDirectory = StorageUtils.getOwnCacheDirectory(this.getApplicationContext(), "Android");
        mApplicationPref = getSharedPreferences("ActivityPREF", MODE_PRIVATE);
        txtTimingText.setTypeface(CommonUtils.getTfRobotoLightFont());
    }

    /**
     * Returns true while FIRST_TIME_APP is unset, which lasts until storeFirstTimeRun commits it.
     */
    public boolean checkFirstTimeAppRun() {
        // Save the value in previous shared preference
        SharedPreferences sp = getSharedPreferences("PromoUnlockPreferences", MODE_PRIVATE);
        if(!sp.getBoolean(FIRST_TIME_APP, false)){
            // First execution of the Application
            return true;
        }
        return false;
    }
    /**
     * Commits synchronously, so a later check in the same run already sees true.
     */
    private void storeFirstTimeRun() {
        // saving the shared previous preference
        SharedPreferences sp = getSharedPreferences("PromoUnlockPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_TIME_APP, true);
        editor.commit();
    }

    /**
     * Purchased users skip the promo lookup. Otherwise PromoCodeTask runs with the account email:
     * a result of 5 writes the unlock marker through storeFiles before continuing, and any other
     * result just continues, so the splash always moves on.
     */
    private void checkPromoCodeStatus(boolean purchased){
        if(purchased) {
             loadMainActivity();
        } else {
            mEmailId = UserEmailFetcher.getEmail(SplashScreenActivity.this);
            PromoCodeTask task = new PromoCodeTask(getApplicationContext(), mEmailId) {
                @Override
                public void onPostExecute(Integer integer) {
                    if (integer == 5) {
                        // Promo code is valid
                        storeFiles(SplashScreenActivity.this);

                        loadMainActivity();
                    } else {
                        loadMainActivity();
                    }
                }
            };
            // Utilities decides between the thread pool executor and the default execute.
            if (Utilities.shouldExecuteOnExecutor()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    // When splash screen is finish switch to main view
    private void loadMainActivity() {
        // The "splashscreen_executed_v8" flag splits the flow. Once it is set, scanMedia hands off
        // to LogoActivity immediately; on the first run the fade-in plays and the import starts in
        // its end callback.
        if(chkSplashScreen()) {
            scanMedia();
        } else {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            imgSplashScreen.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Marking the splash screen as executed
                    SharedPreferences.Editor editor = getApplicationPref(SplashScreenActivity.this).edit();
                    editor.putBoolean("splashscreen_executed_v8", true);
                    editor.commit();

                    // The progress drawable comes from the current theme provider; it is stored
                    // through setProgressBarBg and then read back to apply it.
                    int progressDrawable = themeManager.getThemeProvider().getProgressBarDrawable();
                    setProgressBarBg(SplashScreenActivity.this, getResources().getDrawable(progressDrawable));
                    getProgressBar(SplashScreenActivity.this).setProgressDrawable(getProgressBarBg(SplashScreenActivity.this));
                    getProgressBar(SplashScreenActivity.this).setVisibility(View.VISIBLE);
                    beginProgressBar();
                    // Without read permission the import waits for onRequestPermissionsResult,
                    // which starts StoreSongs if permission is granted or falls back to scanMedia
                    // if it is denied.
                    if (ContextCompat.checkSelfPermission(SplashScreenActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SplashScreenActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    } else {
                        new StoreSongs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
        }
    }

    /**
     * Starts a background media rescan, then opens LogoActivity with the notification and the
     * opened-file URL as "LoadUrl" (possibly null). It finishes the splash so that Back does not
     * return to it.
     */
    private void scanMedia() {
        new ScanMediaUpdateTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        Intent intent = new Intent(getApplicationContext(), LogoActivity.class);
        // including url in the intent
        if (flipBeatsNotification != null) {
            intent.putExtra("fire_base_notification", flipBeatsNotification);
        }
        intent.putExtra("LoadUrl", mFileUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Song Files Storage task
     */
    public class StoreSongs extends AsyncTask<Void, String, Object> implements SongsManager.SongsManagerAsyncIface {

        /**
         * Filled by SongsManager.getAllAudio, which also receives the progress bar and this task
         * as its progress callback.
         */
        public List<AudioFile> mAudioFile = new ArrayList<>();
        public SongsManager mSongsManager = new SongsManager();
        public int mProgressTotal;
        
        @Override
        public Long doInBackground(Void... voids) {
            // SongsManager reports its own progress through doProgress; the loop below then covers
            // the 60 to 79 percent band while each file is saved.
            mAudioFile =  mSongsManager.getAllAudio(getApplicationContext(), getProgressBar(SplashScreenActivity.this), this);
            dataManager=FlipBeatsDataManager.getInstance(getApplicationContext());
            if (mAudioFile != null && !mAudioFile.isEmpty()) {
                for (int i = 0; i < mAudioFile.size(); i++) {
                    // Integer division maps index i into 60..79. With 10 files, i=0 gives 60, i=5
                    // gives 70 and i=9 gives 78; values of 80 and above are left for
                    // TrendingMusicFetcher.
                    mProgressTotal = ((i * 20) / mAudioFile.size()) + 60;
                    getProgressBar(SplashScreenActivity.this).setProgress(mProgressTotal);
                    doProgress(mProgressTotal);
                    // Each audio file is stored through the shared data manager; the meaning of
                    // the true argument is defined by createSong.
                    dataManager.createSong(mAudioFile.get(i),true);
                }
            }
            return null;
        }

        @Override
        public void doProgress(int value) {
            // publishProgress hands the text to onProgressUpdate on the UI thread; for example, 70
            // becomes "70% Scanning Media".
            publishProgress(value + "% Scanning Media");
        }

        @Override
        public void onPostExecute(Object result) {
            // When online, the default fragment tabs are restored, the trending offset is reset to
            // 0, and TrendingMusicFetcher opens MainActivity when it finishes. When offline,
            // MainActivity is opened here directly.
            if (CommonUtils.isInternetAvailable()) {
                updateFlipUI();
                RootApplication.setTrendMusicOffset(0);
                new TrendingMusicFetcher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                publishProgress("Scanning Completed");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // including url in the intent
                if(flipBeatsNotification != null) {
                    intent.putExtra("fire_base_notification", flipBeatsNotification);
                }
                // SINGLE_TOP reuses a MainActivity that is already on top instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                addFilePathExtra(SplashScreenActivity.this, intent, getFileUrl(SplashScreenActivity.this));
                CommonUtils.userLeave = false;
                startActivity(intent);
                finish();
            }

        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Guards against a call with empty varargs.
            if (progress.length > 0) {
                getTimingText(SplashScreenActivity.this).setText(progress[0]);
            }
        }

    }

    /**
     * Turns discover on, resets tab slots "0" to "3" to Songs, Albums, Folder and Playlist, and
     * asks RootApplication to rebuild the main layout. It also assigns mShrdPrefDiscover, which
     * TrendingMusicFetcher uses to save the Search URL, so it must run before that task starts.
     */
    private void updateFlipUI() {
        // Load the discover folder
        mShrdPrefDiscover = this.getApplicationContext().getSharedPreferences("discover", MODE_PRIVATE);
        mShrdPrefDiscover.edit().putBoolean("discover_on", true).commit();

        // Resetting Default Fragments Preference
        preferences = this.getApplicationContext().getSharedPreferences("Fragments", MODE_PRIVATE);
        // Each put uses its own editor and commit, so each value is written synchronously before
        // the next.
        preferences.edit().putString("0", "Songs").commit();
        preferences.edit().putString("1", "Albums").commit();
        preferences.edit().putString("2", "Folder").commit();
        preferences.edit().putString("3", "Playlist").commit();
        // Main layout is recreated with the default fragments
        ((RootApplication) this.getApplicationContext()).setRecreateMainLayout(true);
    }

    public class TrendingMusicFetcher extends AsyncTask<Void, String, Void> implements SongsManager.SongsManagerAsyncIface {
        public int mProgressTotal;
        /**
         * Resolved from a string resource when the task is constructed.
         */
        public final String discoverServiceUrl = getString(R.string.service_discover_php);
        /**
         * Stays null unless the discover response contains an entry named Discover; in that case
         * the second request is skipped.
         */
        public String serverURL ;

        private TrendingMusicFetcher() {
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Creating service handler class instance
            FlipBeatsDataManager flipBeatsDataManager=FlipBeatsDataManager.getInstance(getApplicationContext());

            JSONServiceHandler serviceHandler = new JSONServiceHandler();
            // A null response skips the parsing and goes straight to the serverURL check.
            String jsonStr = serviceHandler.makeServiceCall(discoverServiceUrl, 1);
            if (jsonStr != null) {

                try {

                    // Expects a top-level JSON array of objects with "name" and "tracks_url" keys;
                    // names match case-insensitively. Parse errors go to the error reporter, and
                    // entries read before the error keep their effect.
                    JSONArray mAdapter = new JSONArray(jsonStr);
                    for (int i = 0; i < mAdapter.length(); i++) {
                        JSONObject obj = mAdapter.getJSONObject(i);
                        String theName = obj.getString("name");
                        if ("Discover".equalsIgnoreCase(theName)) {
                            // The tracks URL gets the limit string from resources and the current
                            // trend offset appended; StoreSongs set that offset to 0 before
                            // starting this task.
                            serverURL = obj.getString("tracks_url") + getResources().getString(R.string.trending_music_limit) + RootApplication.getTrendMusicOffset();
                        } else if ("Search".equalsIgnoreCase(theName)) {
                            // Saved with apply, so the write is asynchronous; mShrdPrefDiscover
                            // must already have been set by updateFlipUI.
                            getDiscoverPrefs(SplashScreenActivity.this).edit().putString("Search", obj.getString("tracks_url")).apply();
                        }
                    }


                } catch (Exception e) {
                    // Report Missed exception
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
                }

            }
            if (serverURL != null && !"".equals(serverURL)) {
                // Fetching the trending tracks
                String jsonStr2 = serviceHandler.makeServiceCall(serverURL, 1);
                if (jsonStr2 != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr2);
                        // Getting JSON Array node
                        JSONArray data = jsonObj.getJSONArray("collection");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonArray = data.getJSONObject(i);
                            JSONObject obj = jsonArray.getJSONObject("track");
                            isStreamable = obj.getBoolean("streamable");
                            // Same integer mapping as StoreSongs, but into 80..99; with 5 tracks,
                            // i=0..4 gives 80, 84, 88, 92 and 96.
                            mProgressTotal = (((i * 20) / data.length()) + 80);
                            getProgressBar(SplashScreenActivity.this).setProgress(mProgressTotal);
                            doProgress(mProgressTotal);

                            // Only streamable tracks are saved; the others still advance the
                            // progress.
                            if (isStreamable) {
                                // Saving the streamable track as trending music
                                stream = obj.optString("uri") + "/stream";
                                id = obj.optString("id");
                                title = obj.optString("title");
                                author = obj.optString("genre");
                                artwork = obj.optString("artwork_url");
                                // Drops the last 9 characters and appends "crop.jpg"; for example,
                                // ".../abc-large.jpg" becomes ".../abc-crop.jpg". An artwork value
                                // of 9 characters or fewer, including the empty string for a
                                // missing key, becomes "empty".
                                if (getArtwork(SplashScreenActivity.this).length() > 9) {
                                    artwork = getArtwork(SplashScreenActivity.this).substring(0, getArtwork(SplashScreenActivity.this).length() - 9) + "crop.jpg";
                                } else {
                                    artwork = "empty";
                                }
                                download = obj.optString("download_url");
                                isDownloadable = obj.optBoolean("downloadable");
                                duration = obj.optInt("duration");
                                // The values are read back through the static getters from the
                                // fields just set; the trailing true is passed through to
                                // setTrendingMusic.
                                flipBeatsDataManager.setTrendingMusic(getId(SplashScreenActivity.this), getTitle(SplashScreenActivity.this), getAuthor(SplashScreenActivity.this), getArtwork(SplashScreenActivity.this), getStream(SplashScreenActivity.this), getDownload(SplashScreenActivity.this), isDownloadable(SplashScreenActivity.this), getDuration(SplashScreenActivity.this), true);
                            }
                        }
                    } catch (Exception e) {
                        // Report Missed exception
                        FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
                    }
                }
            }
            return null;
        }

        @Override
        public void doProgress(int value) {

            publishProgress(value + "% Scanning Media");
        }

        @Override
        public void onProgressUpdate(String... progress) {
            if (progress.length > 0) {
                getTimingText(SplashScreenActivity.this).setText(progress[0]);
            }
        }


        @Override
        public void onPostExecute(Void aVoid) {
            // Runs whether or not either request succeeded, so the splash always reaches
            // MainActivity. It also records the current time under "discover_update_songs_v1",
            // first reassigning mShrdPrefDiscover from the "discover" file.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // including url in the intent
            if(getFlipBeatsNotification(SplashScreenActivity.this) != null) {
                intent.putExtra("fire_base_notification", getFlipBeatsNotification(SplashScreenActivity.this));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            addFilePathExtra(SplashScreenActivity.this, intent, getFileUrl(SplashScreenActivity.this));
            setDiscoverPrefs(SplashScreenActivity.this, getApplicationContext().getSharedPreferences("discover", MODE_PRIVATE));
            getDiscoverPrefs(SplashScreenActivity.this).edit().putLong("discover_update_songs_v1", System.currentTimeMillis()).commit();

            CommonUtils.userLeave = false;
            startActivity(intent);
            finish();
        }
    }

    /**
     * Adds "selected_file_path" only when a path exists, so a plain launch carries no such extra.
     */
    private void addInetentParams(Intent intent, String filePath) {
        if(filePath != null) {
            intent.putExtra("selected_file_path", filePath);
        }
    }

    // Verifies the promo code with the server on the first run
    public void verifyPromoCode(){
        // Amazon devices check the Amazon unlock flag and other devices the general one. In both
        // cases the server is queried only when online, on the first run, and when no unlock
        // marker file exists. storeFirstTimeRun is called before the query, so a query that fails
        // is not repeated on the next launch; ProgressTask sets the same flag again on success.
        if (CommonUtils.isAmazonDevice()) {
            if (CommonUtils.isInternetAvailable() && !CommonUtils.isAmazonUnlocked()) {
                if (checkFirstTimeAppRun()) {
                    storeFirstTimeRun();
                    if (!checkFileIsThere(SplashScreenActivity.this)) {
                        checkOwnServer();
                    }
                }
            }
        } else {
            if (CommonUtils.isInternetAvailable() && !CommonUtils.isUnlocked()) {
                if (checkFirstTimeAppRun()) {
                    storeFirstTimeRun();
                    if (!checkFileIsThere(SplashScreenActivity.this)) {
                        checkOwnServer();
                    }
                }
            }
        }
    }

    /**
     * Reads occfb/.nomedia in the folder from getOwnCacheDirectory, joins its lines without
     * separators, and compares the result with the Base64 of "unlock_pref". On a match it rewrites
     * the unlock preferences, also sets the "unlock_pro_pref" flag on Amazon devices, and returns
     * true. A missing file, other content or any read error returns false.
     */
    public static boolean checkFileIsThere (Context context) {
        File root = getOwnCacheDirectory(context, "Android/data");

        String fname = "occfb" + "/" + ".nomedia";
        File file = new File(root + "/" + fname);
        if (file.exists()) {
            try {
                File f = new File(root + "/" + "occfb" + "/", ".nomedia");
                //Read text from file
                InputStream  instream = new BufferedInputStream(new FileInputStream(f));
                BufferedReader reader = new BufferedReader( new InputStreamReader(instream));
                String line = null;
                StringBuilder sb2 = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    sb2.append(line);
                }

                reader.close();
                instream.close();

                if (Base64.encode("unlock_pref".getBytes()).equals(sb2.toString())) {

                    if (CommonUtils.isAmazonDevice()) {
                        SharedPreferences prefs = RootApplication.getAppContext().getSharedPreferences("unlock_pro_pref",
                                Context.MODE_PRIVATE);
                        prefs.edit().putBoolean(UNLOCK_PURCHASE_ID, true).commit();

                    }
                    // Default
                    CommonUtils.saveInPreferences(Base64.encode("unlock_pref".getBytes()), Base64.encode(UNLOCK_PURCHASE_ID.getBytes()));
                    return true;
                }
                return false;
            } catch (Exception e) {
            }

        }
        return false;
    }

    /**
     * Static bridge so that code holding only an activity reference can call the private
     * storeFirstTimeRun.
     */
    public static void markFirstTimeRun (SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.storeFirstTimeRun();
    }

    /**
     * Stores the account email in mEmailId first; ProgressTask reads it through getEmail when it
     * builds its URL.
     */
    private void checkOwnServer () {
        mEmailId = UserEmailFetcher.getEmail(SplashScreenActivity.this);
        if (Utilities.shouldExecuteOnExecutor()) {
            new ProgressTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ProgressTask().execute();
        }
    }

    public class ProgressTask extends AsyncTask<String, Void, Boolean> {

        private ProgressTask() {
        }

        @Override
        public void onPostExecute(Boolean result) {

            // mError is assigned in doInBackground before this runs. "0" means the server accepted
            // the email, and then the unlock files and the first-run flag are saved.
            if(getError(SplashScreenActivity.this).equals("0")){

                saveUnlockFiles(SplashScreenActivity.this);
                markFirstTimeRun(SplashScreenActivity.this);

            }

        }

        @Override
        public Boolean doInBackground(String... params) {
            JSONParser jParser = new JSONParser();

            // Getting JSON from Server
            String url = getResources().getString(R.string.promo_code_verify_url)
                    + "?email=" + getEmail(SplashScreenActivity.this) + "&app=FlipBeats";

            // The request URL carries the email and a fixed app name as query parameters. Any
            // failure, including a null result or a missing "error" key, sets mError to "1".
            try {
                JSONObject obj = jParser.getJSONFromUrl(url);
                mError = obj.getString("error");

            }catch (Exception e){
                mError = "1";
            }

            // The return value is not used; onPostExecute reads mError instead.
            return null;

        }
    }

    /**
     * Back press is only honoured when allowed
     */
    @Override
    public void onBackPressed() {
        // Back is honoured once, and then the gate closes again.
        if (mCanBackPressed) {
            super.onBackPressed();
            mCanBackPressed = false;
        }
    }

    /**
     * Saves the install date in the unlock preferences and the external file
     */
    public void onSaveInput() {
        // Reads firstInstallTime again; if the lookup fails, mInstalledDateTime keeps the value
        // onCreate set or 0.
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.braridex.flipbeats", 0);
            mInstalledDateTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            String str = "-- onSaveInput : " + e.getMessage();
        }
        currentDateandTime = Utilities.formatDate(mInstalledDateTime);

        // Goes ahead only when the formatted date is not blank. If the hidden ocv file exists, its
        // Base64 content is decoded and becomes the saved date, so an earlier install date
        // survives a reinstall or cleared app data. Otherwise the current install date is saved
        // and written to that file.
        if ((currentDateandTime != null) && (currentDateandTime.trim().length() >= 1)) {

            if (new File(mExternalDirectory + "/ocv/" + ".nomedia").exists()) {
                try {
                    File f = new File(mExternalDirectory + "/ocv/", ".nomedia");
                    //Read text from file
                    InputStream  instream = new BufferedInputStream(new FileInputStream(f));
                    BufferedReader reader = new BufferedReader( new InputStreamReader(instream));
                    String line = null;
                    StringBuilder sb = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    reader.close();
                    instream.close();

                    String string = "File contents: " + sb;
                    String buf = new String(sb);
                    // DEFAULT mode matches the flag used for encoding in this class, including the
                    // line break it adds.
                    byte[] bytes = android.util.Base64.decode(buf, android.util.Base64.DEFAULT);
                    String decodedString = new String(bytes);
                    // Saving to Default shared Preference

                    mUnlockPref.saveName(decodedString);

                    // Tells the backup manager that the preferences changed so the new date can be
                    // backed up.
                    mBackupManager.dataChanged();
                } catch (Exception e) {
                    String str = "-- onSaveInput : " + e.getMessage();
                }
            } else {
                // Saving files Don't Exists
                // Saving to Default shared Preference
                mUnlockPref.saveName(currentDateandTime);

                // Creating the external file
                mBackupManager.dataChanged();
                // The Base64 text replaces currentDateandTime itself, so after this point the
                // field holds encoded text rather than the formatted date.
                currentDateandTime = android.util.Base64.encodeToString(currentDateandTime.getBytes(), android.util.Base64.DEFAULT);
                storeFile(currentDateandTime);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity result restarts the splash with its original intent; requestCode and
        // resultCode are not checked.
        Intent intent = getIntent();
        finish();
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the storage request is handled. A denial, or an empty result from a cancelled
        // dialog, skips the import and goes to LogoActivity through scanMedia.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new StoreSongs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                scanMedia();
            }
        }
    }

    /**
     * Parses the saved install date, adds 20 days, and returns true while the current time is not
     * after that point. Example: with a start date on day 0 the cutoff is day 20, so on day 10 it
     * returns true and on day 21 false. A parse failure, including a missing date, returns true.
     */
    public boolean checkTrial() {
        boolean isProduction = true;
        try {

            Calendar calendar = Calendar.getInstance();
            String startDate = mUnlockPref.getName();
            java.util.Date date1 = Utilities.parseDate(startDate);
            calendar.setTime(date1);
            calendar.add(Calendar.DAY_OF_MONTH, 20);
            Date date = new Date(calendar.getTimeInMillis());
            java.util.Date date2 = new java.util.Date();
            isProduction = (date2.after(date));
        } catch (Exception e) {
            String str = "SplashScreen:ParseException" + e.toString();
            return true;
        }
        return !isProduction;
    }


    /**
     * Writes string to occfb/.nomedia in the "Android/data" folder from getOwnCacheDirectory. The
     * write happens only when mkdirs creates the occfb folder in this call, so an existing folder
     * means nothing is written. The file is marked read-only, and any exception is swallowed.
     */
    public static void storeFile(Context context, String string, String orString) {

        try {
            File root = getOwnCacheDirectory(context, "Android/data");
            File file = new File(root +  "/" + "occfb" + "/", ".nomedia");
            File parent = file.getParentFile();
            if (parent.mkdirs()) {
                file.createNewFile();
                file.setReadOnly();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(string.getBytes());
                fos.flush();
                fos.close();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Same steps for the install-date file in mExternalDirectory/ocv, named by mSharedFileName; it
     * also writes only when the ocv folder is newly created.
     */
    public void storeFile(String string) {

        try {
            File file = new File(mExternalDirectory + "/ocv/", mSharedFileName);
            File parent = file.getParentFile();
            if (parent.mkdirs()) {
                file.createNewFile();
                file.setReadOnly();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(string.getBytes());
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            String str = "-- storeFile : " + e.getMessage();
        }
    }

    /**
     * Re-reads the "ActivityPREF" file rather than relying on initComponents, and returns false
     * until the animation end in loadMainActivity sets the flag.
     */
    public boolean chkSplashScreen() {
        mApplicationPref = getSharedPreferences("ActivityPREF", MODE_PRIVATE);
        return mApplicationPref.getBoolean("splashscreen_executed_v8", false);
    }

    /**
     * Saving the unlock values to preferences and the external file
     */
    public static void storeFiles(Context context) {
        // Sets the unlock preferences and, if the occfb marker is absent, writes the Base64 of
        // "unlock_pref" there, which is the value checkFileIsThere compares against. Called after
        // a valid promo result from PromoCodeTask or ProgressTask.
        if (CommonUtils.isAmazonDevice()) {
            SharedPreferences prefsP = RootApplication.getAppContext().getSharedPreferences("unlock_pro_pref",
                    Context.MODE_PRIVATE);
            prefsP.edit().putBoolean(UNLOCK_PURCHASE_ID, true).commit();

        }
        // Default
        CommonUtils.saveInPreferences(Base64.encode("unlock_pref".getBytes()), Base64.encode(UNLOCK_PURCHASE_ID.getBytes()));

        File root = getOwnCacheDirectory(context, "Android/data");
        String fname = "occfb" + "/" + ".nomedia";
        File file = new File(root + "/" + fname);
        if (!file.exists()) {
            String unlockPref = Base64.encode("unlock_pref".getBytes());
            storeFile(context, unlockPref, Base64.encode(UNLOCK_PURCHASE_ID.getBytes()));
        }
    }

    /**
     * Sets the range to 0..100, so the values from 60 to 99 set by the two tasks map straight onto
     * it.
     */
    public void beginProgressBar() {
        mPprogressBar.setMax(100);
    }

    /**
     * Static pass-through accessors over the instance fields, used by the inner tasks to read and
     * write activity state.
     */
    static boolean getPurchased(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.mIsPurchased;
    }

    /**
     * Returns the value just assigned.
     */
    static boolean setPurchased(SplashScreenActivity splashScreenActivity, boolean isPurchased) {
        return splashScreenActivity.mIsPurchased = isPurchased;
    }

    static void runPromoCheck(SplashScreenActivity splashScreenActivity, boolean isPurchased) {
        splashScreenActivity.checkPromoCodeStatus(isPurchased);
    }

    static void saveUnlockFiles (SplashScreenActivity splashScreenActivity) {
        storeFiles(splashScreenActivity);
    }

    static void openMainActivity (SplashScreenActivity splashScreenActivity) {
        splashScreenActivity.loadMainActivity();
    }

    static FlipBeatsNotification getFlipBeatsNotification(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.flipBeatsNotification;
    }

    static String getFileUrl(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.mFileUrl;
    }

    static TextView getTimingText(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.txtTimingText;
    }

    /**
     * Null until updateFlipUI or TrendingMusicFetcher.onPostExecute assigns it.
     */
    static SharedPreferences getDiscoverPrefs(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.mShrdPrefDiscover;
    }

    static boolean isStreamable(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.isStreamable;
    }

    static String getStream(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.stream;
    }

    static SharedPreferences getApplicationPref(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.mApplicationPref;
    }

    static String getId(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.id;
    }

    static String getTitle(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.title;
    }

    static String getAuthor(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.author;
    }

    static String getArtwork(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.artwork;
    }

    static String getDownload(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.download;
    }

    static boolean isDownloadable(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.isDownloadable;
    }

    static int getDuration(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.duration;
    }

    static Drawable getProgressBarBg(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.drwProgressBarBg;
    }

    /**
     * Returns the view that StoreSongs and TrendingMusicFetcher update from their background
     * loops.
     */
    static ProgressBar getProgressBar(SplashScreenActivity splashScreenActivity){
        return splashScreenActivity.mPprogressBar;
    }

    static String getEmail(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.mEmailId;
    }

    /**
     * Null until ProgressTask's doInBackground has run.
     */
    static String getError(SplashScreenActivity splashScreenActivity) {
        return splashScreenActivity.mError;
    }

    static boolean setStreamable(SplashScreenActivity splashScreenActivity, boolean isStreamable){
        return splashScreenActivity.isStreamable = isStreamable;
    }

    static void addFilePathExtra(SplashScreenActivity splashScreenActivity, Intent intent, String filePath) {
        splashScreenActivity.addInetentParams(intent, filePath);
    }

    static String setStream(SplashScreenActivity splashScreenActivity, String stream) {
        return splashScreenActivity.stream = stream;
    }

    static String setId(SplashScreenActivity splashScreenActivity, String id) {
        return splashScreenActivity.id = id;
    }

    static String setTitle(SplashScreenActivity splashScreenActivity, String title) {
        return splashScreenActivity.title = title;
    }

    static String setAuthor(SplashScreenActivity splashScreenActivity, String author) {
        return splashScreenActivity.author = author;
    }

    static String setArtwork(SplashScreenActivity splashScreenActivity, String artwork) {
        return splashScreenActivity.artwork = artwork;
    }

    static String setDownload(SplashScreenActivity splashScreenActivity, String download) {
        return splashScreenActivity.download = download;
    }

    static int setDuration(SplashScreenActivity splashScreenActivity, int duration) {
        return splashScreenActivity.duration = duration;
    }

    static boolean setDownloadable(SplashScreenActivity splashScreenActivity, boolean isDownloadable) {
        return splashScreenActivity.isDownloadable = isDownloadable;
    }

    static Drawable setProgressBarBg(SplashScreenActivity splashScreenActivity, Drawable drawable) {
        return splashScreenActivity.drwProgressBarBg = drawable;
    }

    static SharedPreferences setDiscoverPrefs(SplashScreenActivity splashScreenActivity, SharedPreferences sharedPreferences) {
        return splashScreenActivity.mShrdPrefDiscover = sharedPreferences;
    }

    static String setError(SplashScreenActivity splashScreenActivity, String error) {
        return splashScreenActivity.mError = error;
    }

    /**
     * Returns the named folder on external storage when storage is mounted and
     * WRITE_EXTERNAL_STORAGE is held. If either condition fails, or the folder is missing and
     * cannot be created, it returns the app's internal cache folder. For example, with permission,
     * "Android/data" resolves under the external storage root.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * checkCallingOrSelfPermission also covers the app's own process, so the app's own grant
     * counts.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

}
