/*
 * Shows one composer's albums as an expandable list, where each album with at least one song is a
 * group of that composer's songs. The composer comes from the launching intent's HeaderTitle
 * extra. onCreate builds the album names and song lists through the shared dataManager and reads
 * the artistGrid drawable from the theme provider. It passes them, with the base class's
 * gridBackground and imageLoader, to the same adapter class the artist screen uses, inside the
 * same layout. A mini player fragment is added only while the player service runs with a live
 * media player. Expanding an album collapses the previously opened one and group 0.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.ExpandableArtistListAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComposerListActivity extends BaseFragmentActivity implements View.OnClickListener {
    public ExpandableListView mExpListView;
    /**
     * Album names in display order; mMapChildData maps each name to its songs. Both are built by
     * prepareListData and handed to the adapter as these same objects.
     */
    public List<String> mListDataHeader;
    public Map<String, List<AudioFile>> mMapChildData;
    public String mHeaderTitle;
    public ExpandableArtistListAdapter mAdapter;
    public static final String TAG = ComposerListActivity.class.getName();

    public ImageView imgSetting;
    public LinearLayout llBackTitle;

    /**
     * Static accessor through which the anonymous expand listener reaches the list view of the
     * enclosing activity.
     */
    public static ExpandableListView getExpListView(ComposerListActivity listActivity) {
        return listActivity.mExpListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first because it sets dataManager, themeManager and
        // gridBackground, which are read further down.
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtils.getTheme(ComposerListActivity.this));
        setContentView(R.layout.activity_artist_list);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // If the extra is absent, mHeaderTitle is null and is used both as the header text and as
        // the composer to query.
        mHeaderTitle = getIntent().getStringExtra("HeaderTitle");

        // initComponents needs the layout and the title. prepareListData must fill the lists
        // before the adapter is built, and setDrawables must set artistGrid before
        // DefaultCompoundImage reads it.
        initComponents();
        clickListener();
        musicPlayerService(ComposerListActivity.this);
        prepareListData(mHeaderTitle);
        setDrawables();

        DefaultCompoundImage defaultCompoundImage = new DefaultCompoundImage(gridBackground, artistGrid);

        mAdapter = new ExpandableArtistListAdapter(ComposerListActivity.this, mListDataHeader, mMapChildData, mHeaderTitle, 106, imageLoader, defaultCompoundImage);
        mExpListView.setAdapter(mAdapter);
        // Group 0 opens before the listeners are attached, so the expand listener's previousGroup
        // is still -1 afterwards.
        mExpListView.expandGroup(0);

        setExpListViewListeners();
    }

    private void clickListener() {
        llBackTitle.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
    }

    private void initComponents() {
        mExpListView = (ExpandableListView) findViewById(R.id.lvExp);
        TextView txtTitle = (TextView) findViewById(R.id.common_headder_title);
        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        llBackTitle = (LinearLayout) findViewById(R.id.back_title);

        txtTitle.setText(mHeaderTitle);
        txtTitle.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.common_headder_right_button:
            openSettings();
            break;
        case R.id.back_title:
            backButton();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after the default back handling has run.
        CommonUtils.backPressed = true;
    }

    private void backButton() {
        finish();
    }

    private void openSettings() {
        Intent intent = new Intent(ComposerListActivity.this, SettingsActivity.class);
        // With userLeave cleared, the base onUserLeaveHint skips processNewState while moving to
        // settings. Finishing means going back from settings does not return to this screen.
        CommonUtils.userLeave = false;
        startActivity(intent);
        finish();
    }

    public void refreshData() {
        // mAdapter stays null until onCreate creates it, and calls made before then do nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already assigned mAdapter by the time onResume runs, so each return rebinds
        // the visible rows from it.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Volume-up key-ups are always consumed, and an alert with the sound health texts appears
        // when SoundHealth returns true. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            boolean status = SoundHealth.getSoundHealth(this);
            if (status) {
                Message.alertMsg(this, Utilities.getResourceValue(this, R.string.sound_health),
                        Utilities.getResourceValue(this, R.string.sound_health_msg));
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void musicPlayerService(Context context) {
        // The mini player is shown only when the service is running and its static media player
        // exists. replace drops any fragment already in the container, and commitAllowingStateLoss
        // allows the commit after the state has been saved.
        if (CommonUtils.isMyServiceRunning(context)) {
            if (PlayerService.sMediaPlayer != null) {
                MiniPlayer miniPlayerFragment = new MiniPlayer(106, 106);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.fragment_composer_mini_player_container, miniPlayerFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void prepareListData(String composerName) {
        // Songs are looked up by composer and album name rather than by id. An album gets a header
        // and a map entry only when that lookup returns at least one song, so header positions can
        // lag behind albumIterator. With albums A (no songs), B and C, the headers are B at 0 and
        // C at 1, while the mapSongs keys start with 1: and 2:.
        List<AudioFile> albumList = dataManager.getAlbumsByComposer(composerName);

        mListDataHeader = new ArrayList<>();
        mMapChildData = new HashMap<>();
        Map<String, Object> mapSongs = new HashMap<>();
        int index = 0;

        try {
            for (int albumIterator=0, albumSize = albumList.size(); albumIterator < albumSize; albumIterator++) {
                String album = albumList.get(albumIterator).getAlbum();
                List<AudioFile> listSongs = dataManager.getSongsByComposerAndAlbumId(composerName, album);
                List<AudioFile> filteredList = new ArrayList<>();
                if (listSongs != null && listSongs.size() > 0) {
                    mListDataHeader.add(album);
                    for (int songsIterator=0, songsSize = listSongs.size(); songsIterator < songsSize; songsIterator++) {
                        filteredList.add(listSongs.get(songsIterator));
                        mapSongs.put(albumIterator + ":" + songsIterator, ++index);
                    }
                    // Albums sharing a name share one key, so the last song list wins while the
                    // header list keeps each occurrence.
                    mMapChildData.put(album, filteredList);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop and is only logged, so the lists keep the albums added
            // before it. A null album list fails at size() inside the try and leaves both empty.
            String message = "-- prepareListData : " + e.toString();
            Log.e(TAG, message, e);
        }
    }

    private void setDrawables() {
        // artistGrid is taken from the current theme provider and used right after for
        // DefaultCompoundImage.
        artistGrid = themeManager.getThemeProvider().getArtistGrid();
    }

    private void setExpListViewListeners() {
        mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false keeps the list's default expand and collapse on group taps.
                return false;
            }
        });

        mExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Last group this listener saw expanded; -1 until the first such expansion.
            public int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Trace: expanding group 1 after startup calls collapseGroup(-1), stores 1 and
                // collapses 0. Expanding group 4 then collapses 1 and 0 and stores 4. Expanding
                // group 0 collapses the stored group and skips the second collapse.
                if (groupPosition != previousGroup) {
                    ComposerListActivity.getExpListView(ComposerListActivity.this).collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
                if (groupPosition != 0) {
                    ComposerListActivity.getExpListView(ComposerListActivity.this).collapseGroup(0);
                }
            }
        });

        mExpListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false reports child taps as not handled by this listener.
                return false;
            }
        });
    }
}
