/*
 * Shows the user's playlists in a swipeable list and lets the user create a playlist or open
 * settings. onCreate builds the views, adds a mini player fragment when playback is active, and
 * starts a background load whose result feeds a PlaylistTitleAdapter and the swipe settings.
 * onResume repeats that load on every resume except the one right after onCreate; the
 * mIsOnCreateDone flag coordinates the two. Creating a playlist runs a name dialog into
 * createPlaylist, which re-prompts through showPlNameErrDialog until a usable name is given, then
 * opens PlaylistSongSelection with the new id.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.braridex.flipbeats.PlayListDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.PlayListActivityDataLoadTask;
import com.braridex.flipbeats.model.PlayListActivityData;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.swipelistview.BaseSwipeListViewListener;
import com.braridex.flipbeats.swipelistview.SettingsManager;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.adapter.PlaylistSongSelAdapter;
import com.braridex.flipbeats.ui.adapter.PlaylistTitleAdapter;
import com.braridex.flipbeats.ui.component.InputMaterialDialog;
import com.braridex.flipbeats.ui.component.RotateImageView;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

/**
 * Activity showing the list of playlists.
 */
public class PlayListActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SETTINGS = 0;

    public static final int ERR_INVALID_NAME = 1;
    public static final int ERR_NAME_IN_USE = 2;

    /**
     * Cleared at the end of onCreate after the initial load starts.
     */
    public static volatile boolean sNeedToRefetchData;
    /**
     * Set true at the end of onCreate so the first onResume skips a second load; onResume resets
     * it to false, so every later resume reloads the data.
     */
    public boolean mIsOnCreateDone;
    public PlaylistTitleAdapter mAdapter;
    public PlayListActivityData mPlaylistData;
    public RelativeLayout rlLlProgress;
    public LinearLayout llBackTitle;
    public ImageView mSetting;
    public ImageView mImgCreatePlaylist;
    public RotateImageView imgRotateView;
    public SwipeListView mSwipeListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its colors.
        setTheme(ThemeUtils.getTheme(PlayListActivity.this));
        setContentView(R.layout.playlist_content);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        initComponents();
        setClickListeners();
        // Runs before loadData, so the mini player can show while the playlist list is still
        // loading.
        musicPlayerService(PlayListActivity.this);
        loadData();
        sNeedToRefetchData = false;
        mIsOnCreateDone = true;
    }

    private void initComponents() {
        llBackTitle = (LinearLayout) findViewById(R.id.back_title);
        mSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        mImgCreatePlaylist = (ImageView) findViewById(R.id.common_headder_middle_button);
        rlLlProgress = (RelativeLayout) findViewById(R.id.progress_layout);
        imgRotateView = (RotateImageView) findViewById(R.id.btnPlayStream);
        mSwipeListView = (SwipeListView) findViewById(R.id.playlists);
        // The spinner is tinted with the current theme color from the inherited themeManager.
        imgRotateView.setColorFilter(
                getResources().getColor(themeManager.getThemeProvider()
                        .getColorTheme()));
    }

    private void loadData() {
        // Loads the data off the UI thread; the overridden callbacks run on the UI thread, showing
        // the spinner before work starts and hiding it once data arrives.
        new PlayListActivityDataLoadTask(getApplicationContext()) {

            @Override
            public void onPreExecute() {
                rlLlProgress.setVisibility(View.VISIBLE);
                imgRotateView.setVisibility(View.VISIBLE);
                imgRotateView.startAnimation();
            }

            @Override
            public void onPostExecute(PlayListActivityData playlistData) {
                // Closes the database through the inherited dataManager once the task has returned
                // its data, before the result is used.
                PlayListActivity.this.dataManager.closeDatabase();
                mPlaylistData = playlistData;
                imgRotateView.setVisibility(View.GONE);
                imgRotateView.stopAnimation();
                rlLlProgress.setVisibility(View.GONE);
                // Must run after mPlaylistData is assigned, because the adapter is built from that
                // field.
                setAdapterData();
            }
        }.execute();
    }

    /**
     * Adds the mini player only when the player service is running and its static media player
     * exists; otherwise the container stays empty.
     */
    private void musicPlayerService(Context context) {
        if (CommonUtils.isMyServiceRunning(context)) {
            if (PlayerService.sMediaPlayer != null) {
                MiniPlayer miniPlayer = new MiniPlayer(103, 102);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                fragmentTransaction.replace(R.id.fragment_playlist_mini_player_container,
                        miniPlayer);
                // commitAllowingStateLoss avoids the exception a plain commit throws if the
                // activity state was already saved.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three views registered in setClickListeners reach this
        // method.
        switch (v.getId()) {
            case R.id.back_title:
                onBackPressed();
                break;
            case R.id.common_headder_middle_button:
                createNewPlaylist();
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;
        }
    }

    private void openSettings() {
        Intent i = new Intent(PlayListActivity.this, SettingsActivity.class);
        CommonUtils.userLeave = false;
        startActivity(i);
        // The activity finishes after launching settings, so it is rebuilt through onCreate when
        // the user comes back.
        finish();
    }

    /**
     * Reloads the swipe settings on the listview
     */
    private void reload() {
        SettingsManager settings = SettingsManager.getInstance();
        mSwipeListView.setSwipeMode(settings.getSwipeMode());
        mSwipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
        mSwipeListView.setSwipeActionRight(settings.getSwipeActionRight());
        // Offsets are stored in dp and converted to pixels for the current screen density before
        // being applied.
        mSwipeListView.setOffsetLeft(Utilities.convertDpToPixel(
                settings.getSwipeOffsetLeft(), getApplicationContext()));
        mSwipeListView.setOffsetRight(Utilities.convertDpToPixel(
                settings.getSwipeOffsetRight(), getApplicationContext()));
        mSwipeListView.setAnimationTime(settings.getSwipeAnimationTime());
        mSwipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
    }

    /**
     * The listener is set before the adapter is attached, and reload applies the swipe settings
     * last, after the adapter is in place.
     */
    private void setAdapterData() {
        mAdapter = new PlaylistTitleAdapter(PlayListActivity.this, mPlaylistData);
        mAdapter.notifyDataSetChanged();
        setSwipeListViewListener();
        mSwipeListView.setAdapter(mAdapter);
        reload();
    }

    private void setClickListeners() {
        llBackTitle.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mImgCreatePlaylist.setOnClickListener(this);

    }

    /**
     * Requires a finished data load, because mAdapter is only assigned in the load task's
     * onPostExecute.
     */
    public void changePlayListName(int position, String newName) {
        mAdapter.changeName(position, newName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 0 only reapplies the swipe settings; the data is not reloaded
        // here.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsOnCreateDone) { // onCreate has already loaded the data
            // Builds the adapter inline like setAdapterData, but hides the spinner after the list
            // is filled rather than before.
            new PlayListActivityDataLoadTask(getApplicationContext()) {

                @Override
                public void onPreExecute() {
                    rlLlProgress.setVisibility(View.VISIBLE);
                    imgRotateView.setVisibility(View.VISIBLE);
                    imgRotateView.startAnimation();

                }

                @Override
                public void onPostExecute(PlayListActivityData playlistData) {
                    PlayListActivity.this.dataManager.closeDatabase();
                    mPlaylistData = playlistData;
                    mAdapter = new PlaylistTitleAdapter(PlayListActivity.this, mPlaylistData);
                    mAdapter.notifyDataSetChanged();

                    setSwipeListViewListener();

                    mSwipeListView.setAdapter(mAdapter);
                    reload();
                    imgRotateView.setVisibility(View.GONE);
                    imgRotateView.stopAnimation();
                    rlLlProgress.setVisibility(View.GONE);
                }
            }.execute();

        }
        mIsOnCreateDone = false;
    }

    /**
     * Guarded because the adapter is null until the first load completes.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setSwipeListViewListener() {
        mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onOpened(int position) {
                // Opening one row closes any other opened rows, so at most one stays open at a
                // time.
                SwipeListView.closeOpenedItems(position);
            }

            @Override
            public void onStartOpen() {
            }

            @Override
            public void onStartClose() {
            }

            @Override
            public void onMove() {
            }

            @Override
            public void onListChanged() {
            }

            @Override
            public void onDismiss() {
                // Redraws the list after a row is dismissed.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClickFrontView(int position) {
            }

            @Override
            public void onClickBackView() {
            }
        });
    }

    private void createNewPlaylist() {
        // Clears the static song selection ids before a new playlist starts, so earlier picks do
        // not carry over.
        PlaylistSongSelAdapter.clearPlaylistIds();
        String playlistTitle = Utilities
                .getResourceValue(PlayListActivity.this, R.string.create_new_playlist);
        String searchHint = Utilities
                .getResourceValue(PlayListActivity.this, R.string.new_name_for_playlist);
        String saveText = Utilities.getResourceValue(PlayListActivity.this, R.string.ok);
        // The dialog opens with an empty name field; accepting passes whatever text was entered
        // straight to createPlaylist for checking.
        final InputMaterialDialog dialog = new InputMaterialDialog(PlayListActivity.this,
                playlistTitle, searchHint, saveText, null, "");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etName = dialog.getName();
                createPlaylist(etName);
            }
        });
        CommonUtils.userLeave = false;
        dialog.show();
    }

    private void createPlaylist(String searchString) {
        // Null input and names that are empty after trimming are rejected here.
        if (searchString == null || searchString.trim().length() < 1) {
            showPlNameErrDialog(ERR_INVALID_NAME, null);
            return;
        }

        Playlist playlist = new Playlist();
        // The duplicate check uses a Playlist holding the trimmed name and relies on Playlist
        // equality in contains(). The same trimmed name is passed to createPlayList below.
        playlist.setPlaylistName(searchString.trim());

        // If the data or its list is null, the name is treated as unused and creation goes ahead.
        boolean isPlaylistInUse = false;

        if (mPlaylistData != null) {
            List<Playlist> allPlaylists = mPlaylistData.getAllPlaylists();
            if (allPlaylists != null) {
                isPlaylistInUse = allPlaylists.contains(playlist);
            }
        }

        if (isPlaylistInUse) {
            // The untrimmed input is passed for the message, so surrounding spaces the user typed
            // appear in it.
            showPlNameErrDialog(ERR_NAME_IN_USE, searchString);
            return;
        } else {
            // Only a positive id counts as success; otherwise the method returns with no message
            // and no navigation.
            long newPlId = PlayListDataManager
                    .getInstance(getApplicationContext()).createPlayList(searchString.trim());
            if (newPlId > 0) {
                // The current list goes to the next screen through a static field, and the new id
                // goes through the "play_list_id" long extra.
                PlaylistSongSelection.sAllPlaylists = mPlaylistData != null
                        ? mPlaylistData.getAllPlaylists() : null;
                Intent intent = new Intent(PlayListActivity.this,
                        PlaylistSongSelection.class);
                intent.putExtra("play_list_id", newPlId);
                startActivity(intent);
            }
        }

    }

    /**
     * Reuses the input dialog so the user can retype at once; accepting calls createPlaylist
     * again, looping until a name passes or the dialog is dismissed.
     */
    private void showPlNameErrDialog(int errCode, String plName) {
        String pTitle = Utilities
                .getResourceValue(PlayListActivity.this, R.string.create_new_playlist);
        String ok = Utilities.getResourceValue(PlayListActivity.this, R.string.ok);

        // An errCode other than the two constants leaves the message empty.
        String pMessage = "";
        switch (errCode) {
            case ERR_INVALID_NAME:
                pMessage = Utilities.getResourceValue(PlayListActivity.this,
                        R.string.pls_enter_valid_name);
                break;
            case ERR_NAME_IN_USE:
                // For plName "Jazz" the message is "Jazz " followed by the already_in_use string;
                // a null or empty name yields that string alone.
                pMessage = (plName != null && plName.length() > 0) ? (plName + " ")
                        : "";
                pMessage = pMessage
                        + Utilities.getResourceValue(PlayListActivity.this,
                        R.string.already_in_use);
                break;
        }
        final InputMaterialDialog dialog = new InputMaterialDialog(PlayListActivity.this,
                pTitle, pMessage, ok, null, "");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etName = dialog.getName();
                createPlaylist(etName);
            }
        });
        CommonUtils.userLeave = false;
        dialog.show();
    }
}
