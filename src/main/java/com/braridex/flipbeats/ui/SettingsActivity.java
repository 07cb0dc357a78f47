package com.braridex.flipbeats.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.communitymodel.CommunityModelActivity;
import com.braridex.flipbeats.iap.IabHelper;
import com.braridex.flipbeats.iap.IabResult;
import com.braridex.flipbeats.iap.Purchase;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.ui.adapter.SettingsGridAdapter;
import com.braridex.flipbeats.ui.equalizer.AudioConfigurationActivity;
import com.braridex.flipbeats.util.Base64;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RadialMenuItem;
import com.braridex.flipbeats.util.RadialSongMenuWidget;
import com.braridex.flipbeats.util.RadialTimerMenuWidget;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings hub: pages of GridFragment tiles (SettingsGridAdapter) and the pie menus the tiles open
 * for theme, language, visualizer and the auto-off timer.
 */
public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String BLACK_EDITION_SKU = "com.braridex.flipbeats.blackedition";

    /**
     * The theme pie's entries, in the order of ThemeUtils.DEFAULT_THEMES.
     */
    public static final int[] THEME_ICONS = {R.drawable.touchable_bg_red, R.drawable.touchable_bg_blue,
            R.drawable.touchable_bg_green, R.drawable.touchable_bg_blue2, R.drawable.touchable_bg_blue3,
            R.drawable.touchable_bg_light_green, R.drawable.touchable_bg_purple1, R.drawable.touchable_bg_purple2,
            R.drawable.touchable_bg_purple3, R.drawable.touchable_bg_orange, R.drawable.touchable_bg_dark_orange,
            R.drawable.touchable_bg_yellow};

    /**
     * Languages as RootApplication applies them at start.
     */
    public static final String[] LANGUAGES = {SettingsGridAdapter.TAG_ENGLISH, SettingsGridAdapter.TAG_FRENCH,
            SettingsGridAdapter.TAG_SPANISH, SettingsGridAdapter.TAG_RUSSIAN, SettingsGridAdapter.TAG_PORTUGUESE,
            SettingsGridAdapter.TAG_GERMAN};
    public static final int[] LANGUAGE_ICONS = {R.drawable.settings_en, R.drawable.settings_fr,
            R.drawable.settings_es, R.drawable.settings_ru, R.drawable.settings_pt, R.drawable.settings_de};

    public static final int[] VFX_ICONS = {R.drawable.settings_carmen, R.drawable.settings_vfx,
            R.drawable.settings_vfx_bold_wave};

    public ViewPager mPager;
    public RelativeLayout mPieLayout;
    public View mPieMenu;
    public boolean mIsBlackEdition;

    /**
     * Stores the black edition when the store reports it bought; the billing stand-in never does.
     */
    public final IabHelper.OnIabPurchaseFinishedListener mBlackEditionPurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            if (purchase.getSku().equals(BLACK_EDITION_SKU)) {
                CommonUtils.saveInPreferences(Base64.encode("unlock_black_edition_pref".getBytes()),
                        Base64.encode(BLACK_EDITION_SKU.getBytes()));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_settings);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The edition the screen was built with; updateAppDarkUI rebuilds it when this changes.
        mIsBlackEdition = FlipBeatsGlobals.isBlackEditionActive;
        initComponents();
    }

    private void initComponents() {
        LinearLayout backTitle = (LinearLayout) findViewById(R.id.back_title);
        TextView title = (TextView) findViewById(R.id.common_headder_title);
        mPager = (ViewPager) findViewById(R.id.settings_pager);
        mPieLayout = (RelativeLayout) findViewById(R.id.settings_pie_layout);
        title.setTypeface(CommonUtils.getTfRobotoLightFont());
        backTitle.setOnClickListener(this);
        mPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager(), getGridItems(), getPageSize()));
    }

    /**
     * The 12 tiles in the fixed order SettingsGridAdapter binds by index.
     */
    private ArrayList<GridItem> getGridItems() {
        boolean premium = CommonUtils.isPremiumUser();
        int[] titles = {R.string.settings_tile_eq, R.string.social_media, R.string.settings_tile_theme,
                R.string.settings_tile_language, R.string.sound_health, R.string.settings_tile_vafx,
                R.string.settings_tile_black_edition, R.string.tag_editor, R.string.flip_match,
                R.string.settings_tile_timer, R.string.settings_tile_deep_scan, R.string.settings_tile_dashboard};
        int[] icons = {R.drawable.settings_eq_off, R.drawable.top_bar_social_feed, R.drawable.menu,
                R.drawable.settings_en, R.drawable.settings_sound_health_on, R.drawable.settings_carmen,
                R.drawable.settings_black_edition, R.drawable.edit_tag, R.drawable.cover_default_album,
                R.drawable.now_playing, R.drawable.folder_grid, R.drawable.add_black};
        // Tiles behind the unlock prompt (black edition: its own purchase) carry the pro badge.
        boolean[] pro = {false, false, false, false, false, false,
                !premium && !CommonUtils.isBlackEditionUnlocked(), !premium, !premium, false, false, !premium};
        ArrayList<GridItem> items = new ArrayList<GridItem>();
        for (int i = 0; i < titles.length; i++) {
            GridItem item = new GridItem();
            // The application resources carry the language chosen in the language pie.
            item.setTitle(getApplicationContext().getResources().getString(titles[i]));
            item.setImageId(icons[i]);
            item.setPro(pro[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Tiles per page, as GridFragment computes it.
     */
    private int getPageSize() {
        return (CommonUtils.isPremiumUser() ? getResources().getInteger(R.integer.num_rows_unlocked)
                : getResources().getInteger(R.integer.num_rows)) * getResources().getInteger(R.integer.num_cols);
    }

    /**
     * Redraws the tiles of the pages that are built, so they show the stored choices.
     */
    private void refreshGrid() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof GridFragment && fragment.getView() != null) {
                GridView gridView = (GridView) fragment.getView().findViewById(R.id.grid_view_settings);
                if (gridView.getAdapter() != null) {
                    ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
            }
        }
    }

    private void showPie(View pie) {
        closeSpinWheel();
        mPieMenu = pie;
        mPieLayout.addView(pie);
        mPieLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the pie layer and removes the pie from it.
     */
    public void closeSpinWheel() {
        mPieLayout.setVisibility(View.GONE);
        if (mPieMenu != null) {
            mPieLayout.removeView(mPieMenu);
            mPieMenu = null;
        }
    }

    /**
     * A half-ring pie of icons. As in the player, any touch closes it and an entry fires on the
     * press itself.
     */
    private void openChoicePie(int[] icons, final PieChoiceListener listener) {
        RadialSongMenuWidget pie = new RadialSongMenuWidget(this,
                getResources().getDisplayMetrics().widthPixels * 3 / 4);
        pie.setOutlineColor(Color.WHITE, 225);
        pie.setInnerRingColor(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
        List<RadialMenuItem> menuItems = new ArrayList<RadialMenuItem>();
        for (int i = 0; i < icons.length; i++) {
            final int index = i;
            RadialMenuItem item = new RadialMenuItem(String.valueOf(i));
            item.setDisplayIcon(icons[i]);
            item.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
                @Override
                public void execute() {
                    listener.onChoice(index);
                }
            });
            menuItems.add(item);
        }
        pie.addMenuEntry(menuItems);
        pie.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                closeSpinWheel();
                return false;
            }
        });
        showPie(pie);
        pie.setAnimationSpeed(300L);
    }

    /**
     * Starts the screen afresh (not recreate(), which would bring the pages back with their old
     * titles), so theme, language and edition apply to every view.
     */
    private void restartScreen() {
        Intent intent = getIntent();
        finish();
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    private SharedPreferences getSettingsPreferences() {
        return getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Stores the colour picked (read back by ThemeUtils.getTheme) and rebuilds the screens.
     */
    public void openThemePieMenu(View v) {
        openChoicePie(THEME_ICONS, new PieChoiceListener() {
            @Override
            public void onChoice(int index) {
                ThemeUtils.setTheme(getApplicationContext(), ThemeUtils.DEFAULT_THEMES[index]);
                CommonUtils.themeChanged = true;
                ((RootApplication) getApplicationContext()).setRecreateMainLayout(true);
                restartScreen();
            }
        });
    }

    /**
     * Stores the language RootApplication reads at start and applies its locale now.
     */
    public void openLanguagePieMenu(View v) {
        openChoicePie(LANGUAGE_ICONS, new PieChoiceListener() {
            @Override
            public void onChoice(int index) {
                getSettingsPreferences().edit().putString(SettingsGridAdapter.TAG_LANGUAGE, LANGUAGES[index]).commit();
                ((RootApplication) getApplicationContext()).setLocalLanguage();
                ((RootApplication) getApplicationContext()).setRecreateMainLayout(true);
                restartScreen();
            }
        });
    }

    /**
     * Stores the visualizer type "1" to "3" read by the player's visualizers.
     */
    public void openVFXPieMenu(View v) {
        openChoicePie(VFX_ICONS, new PieChoiceListener() {
            @Override
            public void onChoice(int index) {
                getSettingsPreferences().edit().putString("visualizer_type", String.valueOf(index + 1)).commit();
                refreshGrid();
            }
        });
    }

    /**
     * Hours 1 to 10. The pick is stored as "01:00" to "10:00" and playback stops when it runs out.
     */
    public void openTimerPieMenu(View v) {
        RadialTimerMenuWidget timerMenu = new RadialTimerMenuWidget(this, this);
        timerMenu.setInnerRingColor(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
        List<RadialMenuItem> menuItems = new ArrayList<RadialMenuItem>();
        for (int i = 1; i <= 10; i++) {
            final int hours = i;
            final String time = String.format(Locale.US, "%02d:00", hours);
            RadialMenuItem item = new RadialMenuItem(time);
            item.setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {
                @Override
                public void execute() {
                    getSettingsPreferences().edit().putString("timer", time).commit();
                    scheduleAutoOff(hours);
                    closeSpinWheel();
                    refreshGrid();
                }
            });
            menuItems.add(item);
        }
        timerMenu.addMenuEntry(menuItems);
        showPie(timerMenu);
        timerMenu.setAnimationSpeed(300L);
    }

    private void scheduleAutoOff(int hours) {
        // The notification's close action: it stops playback whatever the state (ACTION_PAUSE
        // toggles, so it would start a paused player).
        Intent stopIntent = new Intent(getApplicationContext(), PlayerService.class);
        stopIntent.setAction(PlayerService.ACTION_CLOSE_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + hours * 3600000L, pendingIntent);
    }

    /**
     * Called after the black edition tile; rebuilds the screen when the edition changed.
     */
    public void updateAppDarkUI() {
        if (mIsBlackEdition != FlipBeatsGlobals.isBlackEditionActive) {
            ((RootApplication) getApplicationContext()).setRecreateMainLayout(true);
            restartScreen();
        } else {
            refreshGrid();
        }
    }

    /**
     * Same store paths as MainActivity's purchase, with the black edition SKU.
     */
    public void purchaseBlackEdition() {
        if (CommonUtils.isAmazonDevice()) {
            try {
                if (CommonUtils.isInternetAvailable()) {
                    PurchasingService.purchase(BLACK_EDITION_SKU);
                } else {
                    Toast.makeText(this, R.string.no_network_available, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        } else if (!CommonUtils.isInternetAvailable()) {
            Toast.makeText(this, R.string.no_network_available, Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isBillingAvailable(getApplicationContext())) {
            Toast.makeText(this, Utilities.getResourceValue(getApplicationContext(),
                    R.string.problem_setting_up_billing), Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.mHelper != null) {
            try {
                CommonUtils.mHelper.launchPurchaseFlow(this, BLACK_EDITION_SKU, CommonUtils.RC_REQUEST,
                        mBlackEditionPurchaseListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
    }

    /**
     * Turns the black edition on for this run only (the stored choice is untouched) and counts the
     * preview.
     */
    public void previewBlackEdition(int previewCount) {
        getPreferences(Context.MODE_PRIVATE).edit().putInt("preview_count", previewCount + 1).commit();
        FlipBeatsGlobals.isBlackEditionActive = true;
        CommonUtils.themeChanged = true;
        Toast.makeText(this, R.string.black_edition_on, Toast.LENGTH_SHORT).show();
        updateAppDarkUI();
    }

    public void previewBlackEditionActivateAlready() {
        Toast.makeText(this, R.string.black_edition_on, Toast.LENGTH_SHORT).show();
    }

    /**
     * Answer of the "disable sound health?" dialog: yes turns it off.
     */
    public void setSoundHealth(boolean disable) {
        if (disable) {
            getSettingsPreferences().edit().putString("soundHealth", "Off").commit();
        }
        refreshGrid();
    }

    /**
     * OK of the "no song playing" dialog of the EQ tile: the service makes its player and effects
     * as before a first play, without playing, so the screen finds an equalizer.
     */
    public void AudioConfiguration() {
        PlayerServiceHelper.getInstance().createMediaPlayerIfNeeded(PlayerService.get(this), getApplicationContext());
        Intent intent = new Intent(this, AudioConfigurationActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    public void purchaseFlipBeats() {
        Intent intent = new Intent(this, CommunityModelActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in MainActivity, the billing helper gets the purchase result first.
        if (!CommonUtils.isAmazonDevice() && CommonUtils.mHelper != null) {
            try {
                if (!CommonUtils.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mPieMenu != null) {
            closeSpinWheel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_title) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The EQ tile follows the playback state.
        refreshGrid();
    }

    private interface PieChoiceListener {
        void onChoice(int index);
    }

    /**
     * One GridFragment per page of tiles.
     */
    public static class SettingsPagerAdapter extends FragmentPagerAdapter {

        public final ArrayList<GridItem> mItems;
        public final int mPageSize;

        public SettingsPagerAdapter(FragmentManager fm, ArrayList<GridItem> items, int pageSize) {
            super(fm);
            mItems = items;
            mPageSize = pageSize;
        }

        @Override
        public int getCount() {
            return (mItems.size() + mPageSize - 1) / mPageSize;
        }

        @Override
        public Fragment getItem(int position) {
            GridFragment fragment = new GridFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("topicList", mItems);
            arguments.putInt("firstImage", position * mPageSize);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
