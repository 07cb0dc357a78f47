/*
 * Hosts a two-tab audio settings screen: a basic tab and an advanced tab, each running its own
 * activity inside a TabHost. Picking a tab resets every equalizer band on the player service's
 * shared equalizer to zero. It also records the chosen mode under the "eq_type" key in the static
 * "Prefs" preferences, and for the basic tab it resets the basic tab's toggle and preset list. The
 * advanced tab opens only for premium users, during the trial, or when the community check passes;
 * otherwise the screen falls back to the basic tab and offers an unlock dialog. On close, a
 * background task zeroes the bands if no preset of either kind is selected.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.communitymodel.CommunityModelActivity;
import com.braridex.flipbeats.model.AudioDefaultValues;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.SettingsActivity;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.component.TitleBar;
import com.braridex.flipbeats.ui.component.VerticalSeekBar;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.HashMap;
import java.util.Random;

/**
 * Must be created through onCreate before any static helper below is used, since initialize fills
 * the static preference handles and the tab host those helpers read.
 */
public class AudioConfigurationActivity extends TabActivity implements View.OnClickListener {

    /**
     * Eq tab settings
     */
    public final static String AU_SET_TYPE_KEY = "eq_type";
    /**
     * Stored value for the basic tab; onCreate compares it ignoring case and also uses it as the
     * default when nothing is stored.
     */
    public final static String AU_SET_TYPE_BASIC = "basic";
    public final static String AU_SET_TYPE_ADVANCE = "advance";
    public static final String TAG = AudioConfigurationActivity.class.getName();

    public TextView txtTitle;
    public LinearLayout lyLinBackTitle;
    public ImageView imgNowPlaying;
    public ImageView imgSettings;
    public ThemeManager mThemeManager;
    public TabHost thTabHost;
    public Drawable drwImgSelected;

    /**
     * Static handle to the "Prefs" file, assigned in initialize; it stays null until some instance
     * has run onCreate. The CloseTasks task reaches it through getShardPrefs.
     */
    public static SharedPreferences mShardPrefs;
    /**
     * Static handle to the "Preset" file, where both apply methods write "Presets" = "on".
     */
    public static SharedPreferences mShardPrefPresets;
    public FlipBeatsDataManager mDataManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!CommonUtils.isAmazonDevice()) {
            // On non-Amazon devices the result goes to CommonUtils.mHelper first, and super runs
            // only if the helper reports it unhandled. On Amazon devices nothing is done with the
            // result, not even super.
            try {
                if (!CommonUtils.mHelper.handleActivityResult(requestCode,
                        resultCode, data)) {
                    // not handled by the helper, so handle it ourselves
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                String message = "-- onActivityResult : " + e.getMessage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the title's back button, so the band reset in closeView
        // also runs here.
        closeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title:
                closeView();
                break;
            case R.id.common_headder_middle_button:
                // The now-playing button opens the player with the mini-player flag and current
                // category. It clears CommonUtils.userLeave before starting and then finishes this
                // screen.
                Intent npIntent = new Intent(AudioConfigurationActivity.this,
                        PlayerActivity.class);
                npIntent.putExtra("miniPlayer", 1);
                npIntent.putExtra("Category", PlayerActivity.sCategory);
                CommonUtils.userLeave = false;
                startActivity(npIntent);
                finish();
                break;
            case R.id.common_headder_right_button:
                // Settings is opened with CLEAR_TOP, and this screen is not finished, unlike the
                // now-playing path.
                Intent intent = new Intent(AudioConfigurationActivity.this,
                        SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                CommonUtils.userLeave = false;
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.tabview);
        // initialize must run first: it assigns the views, the preference handles and the tab host
        // that the following lines use.
        initialize();
        txtTitle.setText(R.string.audio_configuration);
        setDrawables();
        // setTab adds basic then advance, so tab index 0 is basic and 1 is advance throughout this
        // class.
        setTab();
        // A missing key counts as basic. Example: a first launch with no stored "eq_type" opens
        // tab 0.
        if (mShardPrefs.getString(AU_SET_TYPE_KEY, AU_SET_TYPE_BASIC)
                .equalsIgnoreCase(AU_SET_TYPE_BASIC)) {
            thTabHost.setCurrentTab(0);
        } else {
            // Any stored value other than basic leads here. During the trial the advanced tab
            // opens. After it, community check 2 decides whether the advanced tab opens or the
            // screen falls back to basic.
            boolean trialPeriodOver = Utilities.isTrialPeriodOver(getApplicationContext());
            if (trialPeriodOver) {
                if (CommonUtils.communityModelCheckup(2)) {
                    thTabHost.setCurrentTab(1);
                } else {
                    thTabHost.setCurrentTab(0);
                    // The full tab-change listener is installed only at the end of onCreate, so
                    // this fallback does not reset anything by itself. The reset is called here
                    // directly.
                    applyFirstTabSettings();
                }
            } else {
                thTabHost.setCurrentTab(1);
            }
        }
        // The now-playing button is shown and made clickable only while the player service has a
        // media player.
        if (PlayerService.sMediaPlayer != null) {
            imgNowPlaying.setVisibility(ImageView.VISIBLE);
            imgNowPlaying.setImageResource(R.drawable.now_playing);
            imgNowPlaying.setOnClickListener(this);
        }
        lyLinBackTitle.setOnClickListener(this);
        imgSettings.setOnClickListener(this);
        // TabHost holds one change listener, so this replaces the color-only listener that addTab
        // set. It is installed after the initial setCurrentTab so that first selection triggers no
        // reset.
        setTabChangedListener(thTabHost);
        stopCommonHeaderMarquee();
    }

    public void setDefaultAdvanceSettings() {
        AudioDefaultValues mAudioDefaultValues = PlayerService.sAudioDefaultValues;
    }

    public void setThroughBasicActivity() {
        // The tag "tab" + label matches the one addTab gives each tab spec. The lookup returns
        // null until the advanced tab's activity has been started, and then nothing is forwarded.
        Activity activity = this.getLocalActivityManager()
                .getActivity("tab" + Utilities.getResourceValue(this, R.string.advance));
        if (activity != null && activity instanceof AdvanceAcActivity) {
            AdvanceAcActivity dynamicActivity = (AdvanceAcActivity) activity;
            dynamicActivity.setThroughBasicActivity();
        }
    }

    /**
     * The static helpers from here on take an instance and forward to its private members or
     * fields, so other code can reach them.
     */
    public static void applyFirstTabSettings(AudioConfigurationActivity audioConfigurationActivity) {
        audioConfigurationActivity.applyFirstTabSettings();
    }

    public static void applySecondTabSettings(AudioConfigurationActivity audioConfigurationActivity) {
        audioConfigurationActivity.applySecondTabSettings();
    }

    public static TabHost getThTabHost(AudioConfigurationActivity audioConfigurationActivity) {
        return audioConfigurationActivity.thTabHost;
    }

    public static SharedPreferences getShardPrefs() {
        return mShardPrefs;
    }

    public static void purchaseFromActivity(AudioConfigurationActivity audioConfigurationActivity) {
        audioConfigurationActivity.purchaseFlipBeats();
    }

    public static void showUnlockProDialog(AudioConfigurationActivity audioConfigurationActivity, String featureName) {
        audioConfigurationActivity.showUnlockPro(featureName);
    }

    public static String getTag() {
        return TAG;
    }

    public static void applyTabColor(AudioConfigurationActivity audioConfigurationActivity, TabHost tabHost) {
        audioConfigurationActivity.setTabColor(tabHost);
    }

    // ----------------- Private Methods ---------------
    @SuppressWarnings("deprecation")
    private void addTab(String labelId, Class<?> c) {

        // Each tab's content is an Intent for the given activity class, started in its own window
        // by the TabActivity framework.
        Intent intent = new Intent(this, c);
        TabHost.TabSpec spec = thTabHost.newTabSpec("tab" + labelId);
        View tabIndicator = LayoutInflater.from(this).inflate(
                R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tabtitle);
        title.setText(labelId);
        ImageView imageview = (ImageView) tabIndicator
                .findViewById(R.id.back);
        // The unselected background depends on the black-edition flag. The selected one comes from
        // drwImgSelected, so setDrawables must run before setTab.
        Drawable drwImgUnSelected;
        int tabBgDefault;
        if (FlipBeatsGlobals.isBlackEditionActive) {
            tabBgDefault = R.drawable.tab_bg_dark;
        }else {
            tabBgDefault = R.drawable.tab_bg_default;
        }
        drwImgUnSelected = getResources().getDrawable(
                tabBgDefault);
        StateListDrawable stateListDrawable = getStateListForTab(drwImgSelected, drwImgUnSelected);

        imageview.setImageDrawable(stateListDrawable);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        try {
            // A failure to add the tab is caught and the screen continues with whatever tabs were
            // added.
            thTabHost.addTab(spec);
        } catch (Exception e) {
            String message = "-- addTab : " + e.getMessage();
        }
        // Color is applied after each add, so the newly added tabs show the unselected color with
        // the current tab in white.
        setTabColor(thTabHost);
        thTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
                applyTabColor(AudioConfigurationActivity.this, getThTabHost(AudioConfigurationActivity.this));
            }
        });

    }

    /**
     * StateListDrawable uses the first state that matches. A selected tab gets drwImgSelected, and
     * any tab not selected gets drwImgUnSelected.
     */
    public static StateListDrawable getStateListForTab(Drawable drwImgSelected, Drawable drwImgUnSelected){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drwImgSelected);
        stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, drwImgUnSelected);
        return stateListDrawable;
    }

    @SuppressWarnings("deprecation")
	private void applyFirstTabSettings() {
        try {
            // Any failure in this block, including a null equalizer, is caught as an Exception or
            // Error. Because the second block is separate, the mode is still saved as basic.
            short num = PlayerService.sEqualizer.getNumberOfBands();
            short bandLevelRange[] = PlayerService.sEqualizer
                    .getBandLevelRange();

            for (short i = 0; i < num; i++) {
                // Level 0 is stored as a float under the band index as key ("0", "1", ...), the
                // same keys that applySecondTabSettings and CloseTasks reset.
                PlayerService.sEqualizer.setBandLevel(i, (short) 0);
                mShardPrefs.edit()
                        .putFloat(String.valueOf(i), 0).apply();
                // The equalizer panel's seek bars are synced only when that panel exists, one row
                // per band in band order.
                if (EqualizerFragment.sEqualizerPanel != null) {
                    View mEqRow = EqualizerFragment.sEqualizerPanel.getChildAt(i);
                    VerticalSeekBar eqBarForLevel = (VerticalSeekBar) mEqRow.findViewById(R.id.vert_seek_bar);
                    // The bar starts at the lowest band level, so level 0 lies at -min. Example: a
                    // range of [-1500, 1500] puts progress at 1500, the middle of the bar.
                    eqBarForLevel.setProgress(0 - bandLevelRange[0]);
                }
            }
            mShardPrefPresets.edit()
                    .putString("Presets", "on").apply();

        } catch (Exception | Error e) {
            String message = "-- applyFirstTabSettings : " + e.getMessage();
        }

        try {

            mShardPrefs.edit().putString(AU_SET_TYPE_KEY, AU_SET_TYPE_BASIC)
                    .apply();
            Toast.makeText(
                    AudioConfigurationActivity.this,
                    Utilities.getResourceValue(AudioConfigurationActivity.this,
                            R.string.advanced_equalizer_settings_disabled),
                    Toast.LENGTH_SHORT).show();
            // These static fields belong to the basic tab's activity. If they are not set yet, the
            // exception is caught after the preference write and toast have already happened.
            BasicAcActivity.basicEQToggle.setChecked(true);
            BasicAcActivity.presetsListAdapter.setPreset(0);
            // The last selected preset id is passed to updateSelectedToPro1, and the adapter then
            // reloads the mandatory presets and redraws.
            int selectedMandatoryPresetId = mDataManager.getLastSelectedPresetId();
            mDataManager.updateSelectedToPro1(selectedMandatoryPresetId);
            BasicAcActivity.presetsListAdapter.mPresets = mDataManager.getMandotoryPresets();
            BasicAcActivity.presetsListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            String message = "-- applyFirstTabSettings : " + e.getMessage();
        }
    }

    @SuppressWarnings("deprecation")
	private void applySecondTabSettings() {
        try {
            // Unlike the basic path, this guards the toggle against null so the later steps still
            // run.
            if (BasicAcActivity.basicEQToggle != null) {
                BasicAcActivity.basicEQToggle.setChecked(true);
            }
            mShardPrefPresets.edit()
                    .putString("Presets", "on").apply();
            // The mode is stored as advance before the bands are touched, so it is saved even if
            // the equalizer calls fail.
            mShardPrefs.edit().putString(AU_SET_TYPE_KEY, AU_SET_TYPE_ADVANCE)
                    .apply();

            short num = PlayerService.sEqualizer.getNumberOfBands();
            for (short i = 0; i < num; i++) {
                PlayerService.sEqualizer.setBandLevel(i, (short) 0);
                mShardPrefs.edit().putFloat(String.valueOf(i), 0)
                        .apply();
            }

            // The service's band map is replaced with a new map whose keys 0 through 9 are all set
            // to 0.
            PlayerService.mEqBand = new HashMap<Short, Short>();
            PlayerService.mEqBand.put((short) 0, (short) 0);
            PlayerService.mEqBand.put((short) 1, (short) 0);
            PlayerService.mEqBand.put((short) 2, (short) 0);
            PlayerService.mEqBand.put((short) 3, (short) 0);
            PlayerService.mEqBand.put((short) 4, (short) 0);
            PlayerService.mEqBand.put((short) 5, (short) 0);
            PlayerService.mEqBand.put((short) 6, (short) 0);
            PlayerService.mEqBand.put((short) 7, (short) 0);
            PlayerService.mEqBand.put((short) 8, (short) 0);
            PlayerService.mEqBand.put((short) 9, (short) 0);

        } catch (Exception e) {
            String message = "-- applySecondTabSettings : " + e.getMessage();
        } catch (Error e) {
            String message = "-- applySecondTabSettings " + e.getMessage();
        }
    }

    /**
     * True when the data manager reports a custom preset as selected. closeView combines it with
     * checkBasicSelected.
     */
    private boolean checkAdvanceSelected() {
        return mDataManager.findCustomPresetSelected();
    }

    private boolean checkBasicSelected() {
        return mDataManager.findMandatoryPresetSelected();
    }

    private void closeView() {
        // reset the bands when the user has not selected any preset

        if (!checkAdvanceSelected() && !checkBasicSelected()) {
            CloseTasks task = new CloseTasks();
            // The thread pool executor runs the task in parallel with other AsyncTasks. Otherwise
            // execute() follows the platform's default scheduling.
            if (Utilities.shouldExecuteOnExecutor()) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
        // finish does not wait for the task, which keeps running after the screen closes.
        finish();
    }

    private void initialize() {
        txtTitle = (TextView) findViewById(R.id.common_headder_title);
        lyLinBackTitle = (LinearLayout) findViewById(R.id.back_title);
        imgNowPlaying = (ImageView) findViewById(R.id.common_headder_middle_button);
        imgSettings = (ImageView) findViewById(R.id.common_headder_right_button);
        // This badge is a local view, hidden for premium users and shown to everyone else.
        ImageView imgAdvancedPro1 = (ImageView) findViewById(R.id.imgAdvancedPro);
        thTabHost = getTabHost();
        int theme = ThemeUtils.getTheme(getApplicationContext());
        mThemeManager = ThemeManager.getInstance(getApplicationContext(), theme);
        mDataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
        // Both preference handles are static, so every instance overwrites them with the same
        // application-scoped files.
        mShardPrefs = getApplicationContext().getSharedPreferences("Prefs", MODE_PRIVATE);
        mShardPrefPresets = getApplicationContext().getSharedPreferences("Preset", MODE_PRIVATE);

        if (CommonUtils.isPremiumUser()) {
            imgAdvancedPro1.setVisibility(View.GONE);
        } else {
            imgAdvancedPro1.setVisibility(View.VISIBLE);
        }
    }

    private void populateData() {
        new Random();
    }

    /**
     * The purchase path opens the community model screen and clears CommonUtils.userLeave first.
     */
    private void purchaseFlipBeats() {
        Intent intent = new Intent(AudioConfigurationActivity.this, CommunityModelActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    private void purchaseOnAmazon() {
        try {
            // The purchase request is sent only with a connection; otherwise a toast is shown.
            // Exceptions are wrapped and sent through FlipBeatsErrorReporter instead of being
            // dropped.
            if (CommonUtils.isInternetAvailable()) {
                PurchasingService.purchase("com.braridex.flipbeats.unlock");
            } else {
                Toast.makeText(AudioConfigurationActivity.this,
                        "No internet connection is available",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            FlipBeatsException flipBeatsException = new FlipBeatsException(e);
            FlipBeatsErrorReporter.sendReport(flipBeatsException);
        }
    }

    private void setDrawables() {

        // The selected-tab background comes from the current theme's provider; addTab later pairs
        // it with each tab's unselected background.
        int tabBgActivated = mThemeManager.getThemeProvider().getTabBgActivated();
        drwImgSelected = getResources().getDrawable(tabBgActivated);

    }

    /**
     * Each reverb seek bar is reset in its own try, so a missing bar does not stop the others from
     * being set to 0.
     */
    private void setSeeksToZero() {
        try {
            ReverbFragment.decayHfRatio.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.decayTime.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.density.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.diffusion.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.reflectionsDelay.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.reflectionsLevel.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.reverbDelay.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.reverbLevel.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.roomHfLevel.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }

        try {
            ReverbFragment.roomLevel.setProgress(0);
        } catch (Exception e) {
            String message = "--setSeeksToZero " + e.getMessage();
        }
    }

    private void setTab() {
        addTab(Utilities.getResourceValue(this, R.string.basic), BasicAcActivity.class);
        addTab(Utilities.getResourceValue(this, R.string.advance), AdvanceAcActivity.class);

        // The divider is removed after both tabs exist, so the indicators sit next to each other.
        getTabWidget().setDividerDrawable(null);
    }

    private void setTabChangedListener(final TabHost tabHost) {

        // This listener supersedes the color-only one from addTab, so it re-applies tab colors
        // itself before choosing a settings path.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String arg0) {
                applyTabColor(AudioConfigurationActivity.this, tabHost);
                if (tabHost.getCurrentTab() == 0) {
                    // Selecting the basic tab always resets the bands, saves basic mode and resets
                    // the basic preset list.
                    applyFirstTabSettings(AudioConfigurationActivity.this);
                } else if (tabHost.getCurrentTab() == 1) {
                    boolean premiumUser;
                    // Premium users go straight to the advanced reset. Others get it during the
                    // trial, or after the trial only if community check 2 passes.
                    premiumUser = CommonUtils.isPremiumUser();
                    if (premiumUser) {
                        applySecondTabSettings(AudioConfigurationActivity.this);
                    } else {
                        boolean trialPeriodOver = Utilities.isTrialPeriodOver(getApplicationContext());
                        if (trialPeriodOver) {
                            if (CommonUtils.communityModelCheckup(2)) {
                                applySecondTabSettings(AudioConfigurationActivity.this);
                            } else {
                                // Moving back to tab 0 fires this listener again, so the basic
                                // reset runs and then the unlock dialog appears.
                                getThTabHost(AudioConfigurationActivity.this).setCurrentTab(0);
                                showUnlockProDialog(AudioConfigurationActivity.this, getResources().getString(R.string.pro_eq_engine));
                            }
                        } else {
                            applySecondTabSettings(AudioConfigurationActivity.this);
                        }
                    }
                } else {
                    getTag();
                    String message = "--setTabChangedListener" + tabHost.getCurrentTab();
                }

            }
        });
    }

    private void setTabColor(TabHost tabhost) {

        try {
            // After the loop, every title has the disabled color except the current tab's title,
            // which ends white.
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                {
                    // Titles are found by the tabtitle id from the inflated tab_indicator layout.
                    // A tab without that view is skipped.
                    TextView tv = (TextView) tabhost.getTabWidget()
                            .getChildAt(i).findViewById(R.id.tabtitle);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(
                                R.color.color_app_txt_disable));
                    }

                    tv = (TextView) tabhost.getCurrentTabView().findViewById(
                            R.id.tabtitle);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(
                                R.color.color_white));
                    }
                }
            }
        } catch (Exception e) {
            String message = "-- setTabColor " + e.getMessage();
        }
    }

    private void showUnlockPro(String feature) {

        // The free and premium labels both use the unlock string, and the title joins the feature
        // name with the pro-feature label.
        String freeTxt = getResources().getString(R.string.unlock);
        String titleTxt = feature + " - " + getResources().getString(R.string.pro_feature);
        String premiumTxt = getResources().getString(R.string.unlock);
        String remindTxt = getResources().getString(R.string.skip);
        ParseMaterialDialog dialog = new ParseMaterialDialog(AudioConfigurationActivity.this, freeTxt, titleTxt, premiumTxt, remindTxt);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepting opens the community model screen; the cancel listener does nothing, so
                // skipping just closes the dialog.
                purchaseFromActivity(AudioConfigurationActivity.this);
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        dialog.show();
    }

    private void stopCommonHeaderMarquee() {
        // The header title is found inside the TitleBar and set to end with an ellipsis when text
        // overflows.
        TitleBar titleBar = (TitleBar) findViewById(R.id.headder);
        TextView txtTitle = (TextView) titleBar.findViewById(R.id.common_headder_title);
        //to change marquee to simple ellipsize
        txtTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * This inner class holds a reference to the activity, and its private constructor means only
     * this activity's code creates it (closeView does).
     */
    public class CloseTasks extends AsyncTask<Void, Void, Void> {
        private CloseTasks() {
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // Each band is set to 0 and its "Prefs" entry cleared. Any Exception or Error,
                // such as a null equalizer or preferences not yet loaded, is caught and the task
                // returns null.
                short num = PlayerService.sEqualizer.getNumberOfBands();
                for (short i = 0; i < num; i++) {
                    PlayerService.sEqualizer.setBandLevel((short) i, (short) 0);
                    getShardPrefs().edit()
                            .putFloat(String.valueOf(i), 0).apply();
                }
            } catch (Exception | Error e) {
                getTag();
                String message = "-- CloseTasks : " + e.getMessage();
            }
            return null;
        }
    }
}
