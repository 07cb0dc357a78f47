/*
 * Shows one artist's albums as an expandable list, where each album is a group and its children
 * are that artist's songs on it. The artist comes from the launching intent's HeaderTitle extra.
 * onCreate builds the album names and song lists through the shared dataManager and reads the
 * artistGrid drawable from the theme provider. It hands both to the adapter, together with the
 * base class's gridBackground and imageLoader. A mini player fragment is added only while the
 * player service runs with a live media player. When an album is expanded, the expand listener
 * collapses the previously opened album and group 0.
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

public class ArtistListActivity extends BaseFragmentActivity implements View.OnClickListener{
    public ExpandableListView mExpListView;
    /**
     * Album names in display order; mMapChildData maps each name to its songs. prepareListData
     * builds both, and the adapter is given these same objects.
     */
    public List<String> mListDataHeader;
    public Map<String, List<AudioFile>> mMapChildData;
    public String mHeaderTitle;

    public ImageView imgSetting;
    public LinearLayout llBackTitle;
    public ExpandableArtistListAdapter mAdapter;
    public static final String TAG = ArtistListActivity.class.getName();

    /**
     * Static accessor through which the anonymous expand listener reaches the list view of the
     * enclosing activity.
     */
    public static ExpandableListView getExpListView(ArtistListActivity listActivity) {
        return listActivity.mExpListView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets dataManager, themeManager and
        // gridBackground, which this method reads later.
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtils.getTheme(ArtistListActivity.this));
        setContentView(R.layout.activity_artist_list);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A null intent falls back to an empty title. A missing extra still leaves mHeaderTitle
        // null, and that value is used both as the header text and as the artist to query.
        Intent intent = getIntent();
        if (intent != null) {
            mHeaderTitle = intent.getStringExtra("HeaderTitle");
        } else {
            mHeaderTitle = "";
        }

        // The order matters. initComponents needs the inflated layout and mHeaderTitle.
        // prepareListData must fill the header list and map before the adapter is built.
        // setDrawables must set artistGrid before DefaultCompoundImage reads it.
        initComponents();
        clickListener();
        musicPlayerService(ArtistListActivity.this);
        prepareListData(mHeaderTitle);
        setDrawables();

        DefaultCompoundImage defaultCompoundImage = new DefaultCompoundImage(gridBackground, artistGrid);

        mAdapter = new ExpandableArtistListAdapter(ArtistListActivity.this, mListDataHeader, mMapChildData, mHeaderTitle, 108, imageLoader, defaultCompoundImage);
        mExpListView.setAdapter(mAdapter);
        // Group 0 is expanded before setExpListViewListeners runs, so the expand listener never
        // sees it and its previousGroup stays -1.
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
        // The flag is set only after the default back handling has run.
        CommonUtils.backPressed = true;
    }

    private void backButton() {
        finish();
    }

    private void openSettings() {
        Intent intent = new Intent(ArtistListActivity.this, SettingsActivity.class);
        // Clearing userLeave makes the base class's onUserLeaveHint skip processNewState while
        // moving to settings. Finishing here means going back from settings does not return to
        // this screen.
        CommonUtils.userLeave = false;
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen makes the list rebind its visible rows from the adapter.
        refreshData();
    }

    public void refreshData() {
        // mAdapter is null until onCreate reaches the adapter's creation, so calls before that do
        // nothing.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Only volume-up is intercepted. If SoundHealth reports true, an alert with the sound
        // health texts is shown, and the key-up is reported as handled either way. Every other key
        // goes to the default handling.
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
        // The mini player is added only when the service is running and its static media player
        // exists. replace swaps out any fragment already in the container, and
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved.
        if (CommonUtils.isMyServiceRunning(context)) {
            if (PlayerService.sMediaPlayer != null) {
                MiniPlayer miniPlayerFragment = new MiniPlayer(108, 108);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_composer_mini_player_container, miniPlayerFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

    private void prepareListData(String artistName) {
        // Each album yields one header, its name, and one map entry from that name to the songs
        // fetched by artist and by the album id narrowed to int. Albums sharing a name share one
        // map key, so the later song list replaces the earlier one while the header list keeps
        // both names. mapSongs counts positions from 1; for example, two songs in album 0 and one
        // in album 1 give 0:0->1, 0:1->2, 1:0->3.
        List<AudioFile> albumList = dataManager.getAlbumsByArtist(artistName);

        mListDataHeader = new ArrayList<>();
        mMapChildData = new HashMap<>();
        Map<String, Object> mapSongs = new HashMap<>();
        int index = 0;

        try{
            for (int albumIterator=0, albumSize = albumList.size(); albumIterator < albumSize; albumIterator++) {
                mListDataHeader.add(albumList.get(albumIterator).getAlbum());

                List<AudioFile> listSongs = dataManager.getSongsByArtistAndAlbumId(artistName, (int)albumList.get(albumIterator).getAlbumId());

                List<AudioFile> filteredList = new ArrayList<>();

                for (int songsIterator=0, songsSize = listSongs.size(); songsIterator < songsSize; songsIterator++) {
                    filteredList.add(listSongs.get(songsIterator));
                    mapSongs.put(albumIterator + ":" + songsIterator, ++index);
                }
                mMapChildData.put(mListDataHeader.get(albumIterator), filteredList);
            }
        } catch (Exception e) {
            // Any exception stops the loop and is only logged, and the header list and map keep
            // what was added before it. A null album list fails at size() inside the try and
            // leaves both empty.
            String message = "-- prepareListData :" + e.toString();
            Log.e(TAG, message, e);
        }
    }

    private void setDrawables() {
        // Reads the current theme provider's artist grid drawable, which onCreate passes on to
        // DefaultCompoundImage.
        artistGrid = themeManager.getThemeProvider().getArtistGrid();
    }

    private void setExpListViewListeners() {
        mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list perform its default expand or collapse when a
                // group is tapped.
                return false;
            }
        });

        mExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Index of the last group expanded through this listener; it stays -1 until the first
            // expansion the listener sees.
            public int previousGroup = -1;
            @Override
            public void onGroupExpand(int groupPosition) {
                // Trace: after startup previousGroup is -1. Expanding group 2 calls
                // collapseGroup(-1), stores 2 and collapses group 0. Expanding group 3 next
                // collapses 2 and 0 and stores 3. Expanding the stored group again skips the first
                // collapse.
                if (groupPosition != previousGroup) {
                    ArtistListActivity.getExpListView(ArtistListActivity.this).collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
                if (groupPosition != 0) {
                    ArtistListActivity.getExpListView(ArtistListActivity.this).collapseGroup(0);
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
