/*
 * Runs the main music library screen. On creation it applies the stored theme, puts a song list in
 * the main container and four tab fragments chosen from saved preferences in the tab containers,
 * starts the player service, and wires three header buttons to the player, settings and social
 * feed screens. Launch and new intents are checked for a file path, which goes straight to the
 * player, and for a pushed notification, which is shown as a dialog. Purchases go through the
 * Amazon purchasing service on Amazon devices and through a CommonUtils helper elsewhere; onStart
 * registers the Amazon listener and onResume requests its data. Static CommonUtils flags carry
 * state between screens: userLeave is cleared before each in-app launch, and the showAlertPK flags
 * are checked on every resume.
 */
package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.FlipBeatsNotification;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.socialmedia.SocialFeedActivity;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.ui.fragment.AlbumFragment;
import com.braridex.flipbeats.ui.fragment.ArtistFragment;
import com.braridex.flipbeats.ui.fragment.ComposerFragment;
import com.braridex.flipbeats.ui.fragment.FolderFragment;
import com.braridex.flipbeats.ui.fragment.GenreFragment;
import com.braridex.flipbeats.ui.fragment.PlayListFragment;
import com.braridex.flipbeats.ui.fragment.SongFragment;
import com.braridex.flipbeats.ui.fragment.TrialUnlockDialogFragment;
import com.braridex.flipbeats.ui.fragment.YearFragment;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * One click listener serves all three header buttons, and onClick dispatches on the view id.
 */
@SuppressLint("NewApi") public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String        TAG                   = MainActivity.class.getName();
    /**
     * Static so setBackgroundColor can recolor it without an instance. It is assigned in onCreate,
     * so calls made before then do nothing because of the null check.
     */
    public static volatile RelativeLayout bgLayout;
    /**
     * This variable is used to check activity restarting
     */
    public             boolean       mIsActivityRestarting;
    /**
     * The header buttons are looked up and rebound again in onResume, not only in onCreate.
     */
    public             ImageView     imgSetting;
    /**
     * Found and shown only when PlayerService already holds a media player; otherwise it stays
     * null after onCreate.
     */
    public             ImageView     imgNowPlaying;
    public             ImageView     imgSocialMedia;
    /**
     * Root background, which onCreate sets to a light grey when the library reports no songs.
     */
    public LinearLayout layoutBG;

    public SharedPreferences mShrdPrefDiscover;

    /**
     * This method is used for purchase FlipBeats
     *
     * @param mainActivity current class
     */
    public static void startFlipBeatsPurchase(MainActivity mainActivity) {
        // Static entry point used by the notification dialog's accept listener; it delegates to
        // the instance method that picks the store.
        mainActivity.purchaseFlipBeats();
    }

    /*
    * Attach songs fragment
    */
    private void attachSongFragment() {
        try {
            // Whether a fragment already exists decides between add and replace, so a second call,
            // as from onPostResume, swaps the list instead of stacking another one.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_container);

            final SongFragment songFragment = new SongFragment(MainActivity.this, imageLoader);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            if (fragment == null) {
                fragmentTransaction.add(R.id.fragment_main_container, songFragment);
            } else {
                fragmentTransaction.replace(R.id.fragment_main_container, songFragment);
            }
            // Allowing state loss lets the commit run even after state has been saved, but the
            // change is then lost if the activity is restored from that saved state.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            String error = "-- attachSongsFragment : " + e.getMessage();
        }
    }

    /**
     * This method used for getting songs availability in the device
     *
     * @return if song is available or not
     */
    private boolean isSongsAvailable() {
        // A total duration of zero is taken to mean there are no songs; any non-zero sum counts as
        // available.
        return dataManager.getTotalDuration() != 0;
    }

    /**
     * This method is used to purchase FlipBeats based on Market
     */
    private void purchaseFlipBeats() {
        // The store is chosen per device: Amazon devices use the Amazon purchasing service, and
        // all others use the in-app purchase helper set up in onCreate.
        if (CommonUtils.isAmazonDevice()) {
            // Purchase for amzon devices
            purchaseOnAmazon();
        } else {
            try {
                // Purchase IAP for google devices
                CommonUtils.inAppPurchase(MainActivity.this);
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
    }

    /**
     * This method is used to purchase FlipBeats on Amazon store
     */
    private void purchaseOnAmazon() {
        try {
            /*
             * Check internet connection.
             */
            if (CommonUtils.isInternetAvailable()) {
                // Starts the purchase of the unlock SKU. The response arrives asynchronously at
                // the AmazonPurchaseObserver that onStart registers.
                PurchasingService.purchase("com.braridex.flipbeats.unlock");
            } else {
                // Without a connection the purchase is not attempted, and the user only sees this
                // toast.
                Toast.makeText(this, "No internet connection is available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }

    }

    /**
     * This method is used to get fragments based on the sorting
     */
    private void setAndGetFragments() {
        final SharedPreferences prefs = getSharedPreferences("discover", Context.MODE_PRIVATE);
        prefs.getBoolean("discover_on", false);

        // Tab choices are stored under the keys 0 to 3 in the Fragments preferences, one key per
        // tab position.
        final SharedPreferences preferences = getApplicationContext().getSharedPreferences("Fragments", Context.MODE_PRIVATE);

        attachSongFragment();

        // When a key is missing, the defaults are Albums, Artist, Folder and Playlist for
        // positions 0 to 3.
        String firstTabTag = preferences.getString("0", "Albums");
        String secondTabTag = preferences.getString("1", "Artist");
        String thirdTabTag = preferences.getString("2", "Folder");
        String fourthTabTag = preferences.getString("3", "Playlist");

        // Writing the values back stores the defaults on the first run, so all four keys hold a
        // value after this method runs.
        preferences.edit().putString("0", firstTabTag).apply();
        preferences.edit().putString("1", secondTabTag).apply();
        preferences.edit().putString("2", thirdTabTag).apply();
        preferences.edit().putString("3", fourthTabTag).apply();

        List<String> fragmentList = new ArrayList<>();
        fragmentList.add(firstTabTag);
        fragmentList.add(secondTabTag);
        fragmentList.add(thirdTabTag);
        fragmentList.add(fourthTabTag);

        // Each tag is matched case-insensitively against eight names, and a tag that matches none
        // leaves that container as it was. Example: the stored values Songs, Year, Folder, Genres
        // put SongFragment in container 1, YearFragment in 2, FolderFragment in 3 and
        // GenreFragment in 4.
        for (int i = 0; i < fragmentList.size(); i++) {

            if (fragmentList.get(i).equalsIgnoreCase("Songs")) {
                setFragmentToUi(new SongFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Albums")) {
                setFragmentToUi(new AlbumFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Artist")) {
                setFragmentToUi(new ArtistFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Playlist")) {
                setFragmentToUi(new PlayListFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Genres")) {
                setFragmentToUi(new GenreFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Year")) {
                setFragmentToUi(new YearFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Composer")) {
                setFragmentToUi(new ComposerFragment(MainActivity.this, imageLoader), i);

            } else if (fragmentList.get(i).equalsIgnoreCase("Folder")) {
                setFragmentToUi(new FolderFragment(MainActivity.this, imageLoader), i);

            }

        }

    }

    /**
     * This method is used for setting background to the temp layout
     *
     * @param color theme background color
     */
    public static void setBackgroundColor(int color) {
        if (bgLayout != null) {
            bgLayout.setBackgroundColor(color);
        }
    }

    /**
     * Positions 0 to 3 map to containers 1 to 4.
     */
    private void setFragmentToUi(Fragment fragment, int position) {
        int fragmentId = 0;
        switch (position) {
            case 0:
                fragmentId = R.id.fragment_container1;
                break;
            case 1:
                fragmentId = R.id.fragment_container2;
                break;
            case 2:
                fragmentId = R.id.fragment_container3;
                break;
            case 3:
                fragmentId = R.id.fragment_container4;
                break;
        }
        try {
            // Uses the same add-or-replace choice as the song list, so refreshing the tabs
            // replaces each fragment in place.
            Fragment exitingFragment = getSupportFragmentManager().findFragmentById(
                    fragmentId);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            if (exitingFragment == null) {
                fragmentTransaction.add(fragmentId, fragment);
            } else {
                fragmentTransaction.replace(fragmentId, fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            String error = "-- setFragmentToUi : " + e.getMessage();
        }

    }

    /**
     * This method is used to show PK1 subscription alert dialog in the case of the subscription success
     */
    private void showPK1Message() {
        // The flag is cleared only inside this branch. If the model is inactive, showAlertPK1
        // stays set and is checked again on the next resume, and because onResume tests PK1 first,
        // the PK2 and PK3 dialogs are not reached while it stays set.
        if (RootApplication.isCommunityModel01Active()) {
            final Context context = RootApplication.getAppContext();
            String title = Utilities.getResourceValue(context, R.string.extended_pro_trail);
            String message = Utilities.getResourceValue(context, R.string.pk1_success);
            String ok = Utilities.getResourceValue(context, R.string.ok);
            String no = Utilities.getResourceValue(context, R.string.no);
            TrialUnlockDialogFragment alert = new TrialUnlockDialogFragment(title, message, ok, no);
            // Shown through the framework fragment manager, not the support manager that holds the
            // list fragments.
            alert.show(getFragmentManager(), "Alert");
            CommonUtils.showAlertPK1 = false;
        }
    }

    /**
     * This method is used to show PK2 subscription alert dialog in the case of the subscription success
     */
    private void showPK2Message() {
        // Same pattern as the PK1 dialog, with its own model check, message and flag.
        if (RootApplication.isCommunityModel02Active()) {
            final Context context = RootApplication.getAppContext();
            String title = Utilities.getResourceValue(context, R.string.extended_pro_trail);
            String message = Utilities.getResourceValue(context, R.string.pk2_success);
            String ok = Utilities.getResourceValue(context, R.string.ok);
            String no = Utilities.getResourceValue(context, R.string.no);
            TrialUnlockDialogFragment alert = new TrialUnlockDialogFragment(title, message, ok, no);
            alert.show(getFragmentManager(), "Alert");
            CommonUtils.showAlertPK2 = false;
        }
    }

    /**
     * This method is used to show PK3 subscription alert dialog in the case of the subscription success
     */
    private void showPK3Message() {
        // Same pattern again for the third model; onResume reaches it only when neither earlier
        // flag is set.
        if (RootApplication.isCommunityModel03Active()) {
            final Context context = RootApplication.getAppContext();
            String title = Utilities.getResourceValue(context, R.string.extended_pro_trail);
            String message = Utilities.getResourceValue(context, R.string.pk3_success);
            String ok = Utilities.getResourceValue(context, R.string.ok);
            String no = Utilities.getResourceValue(context, R.string.no);
            TrialUnlockDialogFragment alert = new TrialUnlockDialogFragment(title, message, ok, no);
            alert.show(getFragmentManager(), "Alert");
            CommonUtils.showAlertPK3 = false;
        }
    }

    /**
     * This method is used to show the parse alert from firebase
     *
     * @param activity main activity
     * @param title    description of the alert
     * @param message  message of the alert
     * @param type     parameter which one needs to open like URL or IAP or empty field
     * @param value    value of the field type
     */
    private void showingParseAlert(final Activity activity, String title, String message, final String type, final String value) {

        String priButtonTitle = "";
        String secButtonTitle = "";

        // type must not be null. The comparison ignores case, so "url" also matches. URL gives
        // open and cancel labels, IAP gives unlock and not-now labels, and any other type gets a
        // single acknowledge button with a null secondary title.
        if (type.equalsIgnoreCase("URL")) {
            priButtonTitle = getResources().getString(R.string.open);
            secButtonTitle = getResources().getString(R.string.cancel);
        } else if (type.equalsIgnoreCase("IAP")) {
            priButtonTitle = getResources().getString(R.string.Unlock);
            secButtonTitle = getResources().getString(R.string.not_now);
        } else {
            priButtonTitle = getResources().getString(R.string.ok_got_it);
            secButtonTitle = null;
        }

        ParseMaterialDialog dialog
                = new ParseMaterialDialog(activity, title, message, priButtonTitle, secButtonTitle);

        // On accept the type is checked again: URL opens value through an ACTION_VIEW intent, IAP
        // starts the store purchase, and any other type has no action here.
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("URL")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(value));
                    activity.startActivity(intent);
                } else if (type.equalsIgnoreCase("IAP")) {
                    startFlipBeatsPurchase(MainActivity.this);
                }
            }
        });

        dialog.show();

    }

    /*
    * Unbind drawables
    */
    private void unbindDrawables(View view) {
        // Works depth-first through the tree: it detaches each background drawable's callback,
        // recurses into the children, then empties each ViewGroup. Children must be processed
        // before removeAllViews, because once the views are removed getChildCount is zero and the
        // subtree would be skipped.
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            String error = "-- unbindDrawables : " + e.getMessage();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!CommonUtils.isAmazonDevice()) {
            // Off Amazon devices the billing helper gets the result first, and only results it
            // does not handle reach the superclass. On Amazon devices the result is not passed on
            // at all.
            try {
                if (!CommonUtils.mHelper.handleActivityResult(requestCode,
                        resultCode, data)) {
                    // not handled, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so the activity and
        // its fragments stay alive. onUserLeaveHint is then called directly and the usage alarm is
        // started.
        moveTaskToBack(true);

        onUserLeaveHint();
        CommonUtils.startUsageAlarm(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case (R.id.common_headder_left_button):
                // Opens the player with miniPlayer set to 1 and the static
                // PlayerActivity.sCategory passed back to it.
                Intent playerActivityIntent = new Intent(MainActivity.this, PlayerActivity.class);
                playerActivityIntent.putExtra("miniPlayer", 1);
                playerActivityIntent.putExtra("Category", PlayerActivity.sCategory);
                // userLeave is cleared before each in-app launch in this class, the same way as in
                // the other branches.
                CommonUtils.userLeave = false;
                startActivity(playerActivityIntent);
                break;

            case (R.id.common_headder_right_button):
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                // CLEAR_TOP brings back an existing settings screen and removes the activities
                // above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtils.userLeave = false;
                startActivity(intent);
                break;

            case (R.id.common_headder_middle_button):
                Intent intent2 = new Intent(MainActivity.this, SocialFeedActivity.class);
                // The social feed is started with NEW_TASK.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils.userLeave = false;
                startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated layout uses it. Views
        // inflated here keep this theme, which is why onPostResume recolors the header after a
        // theme change.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_flipbeats_main);

        // The returned instance is not kept; the call is made only for its initialization.
        FirebaseAnalytics.getInstance(this);

        // Fragment transactions are committed here and run asynchronously, before the header and
        // background views are looked up.
        setAndGetFragments();

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        bgLayout = (RelativeLayout) findViewById(R.id.back);

        CommonUtils.blocked = false;
        // The service is started, not bound. Its creation runs only after this method returns, so
        // the check below sees a player that already existed before this launch.
        startService(new Intent(this, PlayerService.class));

        if (PlayerService.sMediaPlayer != null) {
            imgNowPlaying = (ImageView) findViewById(R.id.common_headder_left_button);
            imgNowPlaying.setVisibility(View.VISIBLE);
            imgNowPlaying.setImageResource(R.drawable.now_playing);
            imgNowPlaying.setOnClickListener(this);
            imgNowPlaying.setContentDescription(getResources().getString(R.string.playing));
        }

        // The billing helper is set up only off Amazon devices; onActivityResult relies on it
        // there.
        if (!CommonUtils.isAmazonDevice()) {
            CommonUtils.initializeHelper();
        }

        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        imgSocialMedia = (ImageView) findViewById(R.id.common_headder_middle_button);

        layoutBG = (LinearLayout) findViewById(R.id.main_activity_bg);

        imgSetting.setImageResource(R.drawable.menu);
        imgSetting.setContentDescription(getResources().getString(R.string.menu));
        imgSocialMedia.setImageResource(R.drawable.top_bar_social_feed);
        imgSocialMedia.setVisibility(View.VISIBLE);

        imgSetting.setOnClickListener(this);

        imgSocialMedia.setOnClickListener(this);

        // A non-empty file path in the launch extras opens the player directly with that path and
        // Category set to 200.
        String path = null;
        Intent startIntent = getIntent();
        Bundle b = null;

        if (startIntent != null) {
            b = startIntent.getExtras();
        }
        if (b != null) {
            path = b.getString("selected_file_path");
        }
        if (path != null && path.length() > 0) {
            Intent iD = new Intent(getApplicationContext(), PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iD.putExtra("selected_file_path", path);
            iD.putExtra("Category", 200);
            CommonUtils.userLeave = false;
            startActivity(iD);
        }

        SharedPreferences preferences = getSharedPreferences("ActivityPREF", Context.MODE_PRIVATE);

        // The intro is shown only once: the startup_discover_v3 flag is written right after the
        // intro is launched, so later launches skip it.
        boolean start = preferences.getBoolean("startup_discover_v3", false);

        if (!start) {
            final Intent screenIntent = new Intent(this, IntroActivity.class);

            // This code already runs on the UI thread, so the runnable runs at once and the zoom
            // transition applies to this start.
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    startActivity(screenIntent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }

            });

            CommonUtils.userLeave = false;

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("startup_discover_v3", true);
            editor.apply();

        }
        // Marks the app active and stops the alarm service; onBackPressed starts the usage alarm
        // again when the task goes to the background.
        CommonUtils.isAppActive = true;
        CommonUtils.stopAlarmService();

        // Get the received firbase alert data from intent object
        Intent firebaseIntent = getIntent();
        // A notification delivered with the launch intent is shown as a dialog, using its title,
        // message, type and value.
        FlipBeatsNotification notification = firebaseIntent.getParcelableExtra("fire_base_notification");

        if (notification != null) {
            showingParseAlert(this, notification.getTitle(), notification.getMessage(), notification.getType(), notification.getValue());
        }

        // Get the Files
        new FileSystemScan().execute();
        // This is read right after the scan is queued, so the grey background reflects data
        // already in dataManager, not the results of this scan.
        if (!isSongsAvailable()) {
            layoutBG.setBackgroundColor(Color.parseColor("#f0f0f0"));
        }
    }

    @Override
    public void onDestroy() {

        // Image loading is stopped first, then each of the five containers is stripped by
        // unbindDrawables.
        imageLoader.stop();

        unbindDrawables(findViewById(R.id.fragment_main_container));
        unbindDrawables(findViewById(R.id.fragment_container1));
        unbindDrawables(findViewById(R.id.fragment_container2));
        unbindDrawables(findViewById(R.id.fragment_container3));
        unbindDrawables(findViewById(R.id.fragment_container4));

        // When a player exists, its notification is closed and the completion result is sent
        // through the service singleton, both before super.onDestroy.
        if (PlayerService.sMediaPlayer != null) {
            PlayerServiceHelper.getInstance().actCloseNotification(
                    PlayerService.getInstance());
            PlayerService.getInstance().sendPlayerCompleteResult();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Volume up is always consumed here, returning true whether or not the sound health
        // warning appears, so the superclass never sees it. All other keys fall through to the
        // superclass.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SoundHealth.getSoundHealth(this)) {
                    Message.alertMsg(this, Utilities.getResourceValue(this, R.string.sound_health), Utilities.getResourceValue(this, R.string.sound_health_msg));
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Repeats the notification and file-path handling of onCreate for intents delivered to the
        // running instance. Unlike onCreate, no Category extra is added to the player intent.
        FlipBeatsNotification notification = intent.getParcelableExtra("fire_base_notification");

        if (notification != null) {
            showingParseAlert(this, notification.getTitle(), notification.getMessage(), notification.getType(), notification.getValue());
        }

        String path = null;

        Bundle b;

        if (intent != null) {
            b = intent.getExtras();
        } else {
            b = null;
        }
        if (b != null) {
            path = b.getString("selected_file_path");
        }
        if (path != null && path.length() > 0) {
            Intent iD = new Intent(getApplicationContext(), PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            iD.putExtra("selected_file_path", path);
            CommonUtils.userLeave = false;
            startActivity(iD);

        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        RootApplication app = (RootApplication) getApplicationContext();
        // The flag is cleared before rebuilding, so a failure inside the try is reported once and
        // not retried on the next resume.
        if (app.recreateMainLayout()) {
            app.setRecreateMainLayout(false);
            try {
                // The header was inflated with the theme of onCreate; a theme change since then
                // reaches it only here, as this activity is the task's single home.
                findViewById(R.id.main_headder).setBackgroundColor(getResources().getColor(ThemeManager
                        .getInstance(this, ThemeUtils.getTheme(this)).getThemeProvider().getColorTheme()));
                // Rebuilds the song list and all four tabs, replacing each existing fragment so
                // the lists are created again.
                setAndGetFragments();
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only onRestart sets this flag, so the stream reset in onResume runs after a return from
        // the stopped state, not on the first launch.
        mIsActivityRestarting = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsActivityRestarting) {
            mIsActivityRestarting = false;
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // The header buttons are rebound on every resume, since a player may have started while
        // another screen was in front.
        if (PlayerService.sMediaPlayer != null) {
            imgNowPlaying = (ImageView) findViewById(R.id.common_headder_left_button);
            imgNowPlaying.setImageResource(R.drawable.now_playing);
            imgNowPlaying.setVisibility(View.VISIBLE);
            imgNowPlaying.setOnClickListener(this);
        }

        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        imgSetting.setImageResource(R.drawable.menu);
        imgSetting.setOnClickListener(this);

        imgSocialMedia = (ImageView) findViewById(R.id.common_headder_middle_button);
        imgSocialMedia.setImageResource(R.drawable.top_bar_social_feed);
        imgSocialMedia.setVisibility(View.VISIBLE);
        imgSocialMedia.setOnClickListener(this);

        if (CommonUtils.isAmazonDevice()) {
            // Request Amazon user data and product data for the unlock item
            super.onResume();
            // On Amazon devices each resume requests user data and product data for the unlock
            // SKU; the answers go to the observer registered in onStart.
            PurchasingService.getUserData();
            Set<String> skuSet = new TreeSet<String>();
            skuSet.add("com.braridex.flipbeats.unlock");
            PurchasingService.getProductData(skuSet);
        }
		/*
			Checks for showing the subscription success dialog
		 */
        if (CommonUtils.showAlertPK1) {
            // At most one subscription dialog is shown per resume, checked in PK1, PK2, PK3 order.
            showPK1Message();
        } else if (CommonUtils.showAlertPK2) {
            showPK2Message();
        } else if (CommonUtils.showAlertPK3) {
            showPK3Message();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (CommonUtils.isAmazonDevice()) {
            // Register the Amazon purchasing listener
            AmazonPurchaseObserver amazonPurchaseObserver = new AmazonPurchaseObserver(MainActivity.this);
            // A new observer is created on every start and registered with the application
            // context.
            PurchasingService.registerListener(this.getApplicationContext(), amazonPurchaseObserver);
        }
    }

    /**
     * Runs the storage scan off the UI thread. doInBackground passes the external storage root to
     * FileSystemListener.getInstance and returns null, and no post-execute step is defined. As an
     * inner class it holds a reference to this activity while it runs.
     */
    public class FileSystemScan extends AsyncTask<Void, Void, Void> {

        /**
         * The private constructor still allows MainActivity, the enclosing class, to create it, as
         * onCreate does.
         */
        private FileSystemScan() {
        }

        @Override
        protected Void doInBackground(Void... unUsed) {
            // The scan starts at the primary shared storage root as a path string.
            String path = Environment.getExternalStorageDirectory().toString();
            FileSystemListener.getInstance(MainActivity.this, path);
            return null;
        }

    }
}
