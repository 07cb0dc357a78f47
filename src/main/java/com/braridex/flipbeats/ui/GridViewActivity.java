/*
 * Lists one library category as an animated grid, chosen by the Category extra and a sorted flag.
 * onCreate applies the theme, wires the header buttons and reads the extras. It then picks the
 * category's placeholder drawable in setDrawables and loads and binds the data in setDataAdapter,
 * an order that matters because setDataAdapter reads artistGrid. In sorted mode, the header title
 * held by the shared SortedAudioData singleton narrows the query to one letter or to special
 * characters. A mini player fragment is attached whenever the player service is running.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.model.SortedAudioData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.GridViewAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * Shows albums, composers, years, artists, genres or folders in a grid.
 */
public class GridViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Shared singleton whose header title filters the sorted views; it is fetched from getInstance
     * in each onCreate.
     */
    public static SortedAudioData sSortedAudioData;
    public GridViewAdapter mAdapter;
    public ImageView imgSetting;
    public LinearLayout llBackTitle;
    public GridView mAlbumGrid;
    public ImageView imgvSort;
    /**
     * Category code from the Category extra, defaulting to 0; setDrawables falls back to the
     * albums drawable for codes it does not list.
     */
    public int mCategory;
    /**
     * True when launched with the sorted extra; it switches the album, composer, artist and genre
     * views to the filtered queries and hides the sort button.
     */
    public boolean mIsSorted;
    public TextView txtTitle;

    private void backButton() {
        // Halts pending image loads before the activity closes.
        imageLoader.stop();
        finish();
    }

    private void btnClickListeners() {

        llBackTitle.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        imgvSort.setOnClickListener(this);
        // Universal Image Loader keeps loading while the grid scrolls normally and pauses only
        // during flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, false, true);
        mAlbumGrid.setOnScrollListener(listener);
    }

    private void initComponents() {
        mAlbumGrid = (GridView) findViewById(R.id.grid_view_folder);
        txtTitle = (TextView) findViewById(R.id.common_headder_title);
        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        llBackTitle = (LinearLayout) findViewById(R.id.back_title);
        imgvSort = (ImageView) findViewById(R.id.common_headder_left_button);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.grid_view_layout_bg);

        if (FlipBeatsGlobals.isBlackEditionActive) {
            layout.setBackgroundColor(getResources().getColor(R.color.color_black));
        } else {
            layout.setBackgroundColor(getResources().getColor(R.color.color_app_disable_color));
        }
        // Shown by default; setDataAdapter hides it for sorted views and for the year and folder
        // categories.
        imgvSort.setVisibility(View.VISIBLE);
    }

    private void musicPlayerService(Context context) {

        // Attaches the mini player only when the service is running and its player exists;
        // otherwise the container is left as it was.
        if (CommonUtils.isMyServiceRunning(context) && PlayerService.sMediaPlayer != null) {
            MiniPlayer miniPlayer = new MiniPlayer(104, mCategory);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace rather than add, so the repeated calls from onCreate and onActivityResult
            // never stack two mini players.
            ft.replace(R.id.fragment_gridview_mini_player_container, miniPlayer);
            // Allows the commit even after the activity's state has been saved, which can be the
            // case when onActivityResult runs before the activity resumes.
            ft.commitAllowingStateLoss();
        }
    }

    private void openSettings() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // Cleared before starting another screen, as openSort also does.
        CommonUtils.userLeave = false;
        startActivity(settingsIntent);
    }

    private void openSort() {
        Intent sortIntent = new Intent(this, SortActivity.class);
        sortIntent.putExtra("Category", mCategory);
        CommonUtils.userLeave = false;
        // The grid closes before the sort screen opens, so this instance is not left behind it on
        // the back stack; the new screen receives the category code.
        finish();
        startActivity(sortIntent);
    }

    private void setDataAdapter() {
        List<AudioFile> data;
        // Built from artistGrid, which setDrawables must already have set.
        DefaultCompoundImage defaultCompoundImage = new DefaultCompoundImage(gridBackground, artistGrid);

        switch (mCategory) {
            case 105:// Albums

                // In sorted mode the title shows the chosen header. A header of "#" (any case)
                // loads entries that start with special characters, and any other value, null
                // included, goes to the by-letter query.
                if (mIsSorted) {
                    txtTitle.setText(sSortedAudioData.getmHeaderTitle());
                    if (sSortedAudioData.getmHeaderTitle() != null && sSortedAudioData.getmHeaderTitle().equalsIgnoreCase("#")) {
                        data = dataManager.getSongsStartsWithSpecialChars(105);
                    } else {
                        data = dataManager.getLatestAlbumByLetter(sSortedAudioData.getmHeaderTitle());
                    }
                    // Hidden because the list is already filtered.
                    imgvSort.setVisibility(View.GONE);

                } else {
                    txtTitle.setText(Utilities.getResourceValue(this, R.string.albums));
                    data = dataManager.getLatestAlbum();
                    imgvSort.setVisibility(View.VISIBLE);
                }

                mAdapter = new GridViewAdapter(this, data, 105, imageLoader, defaultCompoundImage);
                break;
            // Composer code, with the same sorted and unsorted paths as albums.
            case 106:
                if (mIsSorted) {
                    txtTitle.setText(sSortedAudioData.getmHeaderTitle());
                    if (sSortedAudioData.getmHeaderTitle() != null && sSortedAudioData.getmHeaderTitle().equalsIgnoreCase("#")) {
                        data = dataManager.getSongsStartsWithSpecialChars(106);
                    } else {
                        data = dataManager.getLatestComposerByLetter(sSortedAudioData.getmHeaderTitle());
                    }
                    imgvSort.setVisibility(View.GONE);

                } else {
                    txtTitle.setText(Utilities.getResourceValue(this, R.string.composer));
                    data = dataManager.getLatestComposer();
                    imgvSort.setVisibility(View.VISIBLE);
                }
                mAdapter = new GridViewAdapter(this, data, 106, imageLoader, defaultCompoundImage);
                break;
            // Years have no sorted path and always hide the sort button, whatever mIsSorted holds.
            case 107:
                imgvSort.setVisibility(View.GONE);
                txtTitle.setText(Utilities.getResourceValue(this, R.string.year));
                data = dataManager.getLatestYear();
                mAdapter = new GridViewAdapter(this, data, 107, imageLoader, defaultCompoundImage);
                break;
            case 108:// Artist
                if (mIsSorted) {
                    txtTitle.setText(sSortedAudioData.getmHeaderTitle());
                    if (sSortedAudioData.getmHeaderTitle() != null && sSortedAudioData.getmHeaderTitle().equalsIgnoreCase("#")) {
                        data = dataManager.getSongsStartsWithSpecialChars(108);
                    } else {
                        data = dataManager.getLatestArtistByLetter(sSortedAudioData.getmHeaderTitle());
                    }
                    imgvSort.setVisibility(View.GONE);

                } else {
                    txtTitle.setText(Utilities.getResourceValue(this, R.string.artist));
                    data = dataManager.getLatestArtist();
                    imgvSort.setVisibility(View.VISIBLE);
                }
                mAdapter = new GridViewAdapter(this, data, 108, imageLoader, defaultCompoundImage);
                break;
            // Genre code, with the same sorted and unsorted paths as albums.
            case 201:
                if (mIsSorted) {
                    txtTitle.setText(sSortedAudioData.getmHeaderTitle());
                    if (sSortedAudioData.getmHeaderTitle() != null && sSortedAudioData.getmHeaderTitle().equalsIgnoreCase("#")) {
                        data = dataManager.getSongsStartsWithSpecialChars(201);
                    } else {
                        data = dataManager.getLatestGenreByLetter(sSortedAudioData.getmHeaderTitle());
                    }
                    imgvSort.setVisibility(View.GONE);

                } else {
                    txtTitle.setText(Utilities.getResourceValue(this, R.string.genre));
                    data = dataManager.getLatestGenre();
                    imgvSort.setVisibility(View.VISIBLE);
                }
                mAdapter = new GridViewAdapter(this, data, 201, imageLoader, defaultCompoundImage);
                break;
            // Folders, like years, ignore mIsSorted and hide the sort button.
            case 204:
                imgvSort.setVisibility(View.GONE);
                txtTitle.setText(Utilities.getResourceValue(this, R.string.folders));
                data = dataManager.getLatestFolder();
                mAdapter = new GridViewAdapter(this, data, 204, imageLoader, defaultCompoundImage);
                break;
        }
        // Wraps the adapter so that cells swing in from the bottom; setAbsListView gives the
        // wrapper the grid it animates, and the first cells start after a 280 ms delay.
        SwingBottomInAnimationAdapter swingInAnimationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
        swingInAnimationAdapter.setAbsListView(mAlbumGrid);
        swingInAnimationAdapter.setInitialDelayMillis(280);
        mAlbumGrid.setAdapter(swingInAnimationAdapter);
    }

    /**
     * Picks the theme's placeholder image for grid cells by category; 102 has its own playlist
     * drawable, and any unlisted code falls back to the albums drawable.
     */
    private void setDrawables() {
        switch (mCategory) {
            case 102:
                artistGrid = themeManager.getThemeProvider().getPlaylistGrid();
                break;
            case 105:
                artistGrid = themeManager.getThemeProvider().getAlbumsGrid();
                break;
            case 106:
                artistGrid = themeManager.getThemeProvider().getComposerGrid();
                break;
            case 107:
                artistGrid = themeManager.getThemeProvider().getYearGrid();
                break;
            case 108:
                artistGrid = themeManager.getThemeProvider().getArtistGrid();
                break;
            case 201:
                artistGrid = themeManager.getThemeProvider().getGenresGrid();
                break;
            case 204:
                artistGrid = themeManager.getThemeProvider().getFolderGrid();
                break;
            default:
                artistGrid = themeManager.getThemeProvider().getAlbumsGrid();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any started activity re-runs the mini player check, so the player appears
        // if the service is now running.
        musicPlayerService(this);
    }

    @Override
    public void onClick(View v) {
        // The back title, the left header button (sort) and the right header button (settings) are
        // the views registered with this listener.
        switch (v.getId()) {
            case R.id.back_title:
                backButton();
                break;
            case R.id.common_headder_left_button:
                openSort();
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_grid_view);
        // hardware volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must come before setDataAdapter, which reads the header title from it in sorted mode.
        sSortedAudioData = SortedAudioData.getInstance();
        initComponents();
        btnClickListeners();
        Intent intent = getIntent();
        mCategory = intent.getIntExtra("Category", 0);
        mIsSorted = intent.getBooleanExtra("sorted", false);
        // setDrawables runs before setDataAdapter because the placeholder it sets is passed into
        // the adapter.
        setDrawables();
        setDataAdapter();
        musicPlayerService(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // The volume-up release is always consumed here, after showing the sound health alert when
        // that setting is on; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            boolean isSoundHealthActive = SoundHealth.getSoundHealth(this);
            if (isSoundHealthActive) {
                Message.alertMsg(this, Utilities.getResourceValue(this, R.string.sound_health), Utilities.getResourceValue(this, R.string.sound_health_msg));
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the existing adapter; the queries in setDataAdapter are not run
        // again.
        mAdapter.notifyDataSetChanged();
    }
}
