/*
 * Shows the albums of one year in an expandable list, with each album as a group and its songs for
 * that year as the children. onCreate takes the year from the "HeaderTitle" extra, gets the
 * FlipBeatsDataManager, binds the header views, and builds the header list and child map in
 * prepareListData. It then builds an ExpandableArtistListAdapter with a DefaultCompoundImage from
 * theme drawables, expands the first group and attaches listeners that keep only one group open at
 * a time. The back title finishes the screen, and the settings button opens SettingsActivity and
 * finishes.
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

import com.braridex.flipbeats.FlipBeatsDataManager;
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

/**
 * Year list activity, showing the albums of a year and their songs
 */
public class YearListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Used as the log tag for errors in prepareListData.
	 */
	public static final String TAG = YearListActivity.class.getName();
	
	public LinearLayout llBackTitle;
	public ImageView imgSetting;
	/**
	 * The year string, used both as the header title and as the key for the album and song
	 * queries.
	 */
	public String mHeaderTitle;

	public ExpandableListView mExpListView;
	/**
	 * Album titles in query order; each is a group header and the key for its songs in
	 * mChildDataMap.
	 */
	public List<String> mListDataHeader;
	/**
	 * Keyed by album title, so two albums with the same title share one entry, and the later
	 * album's songs replace the earlier one's.
	 */
	public HashMap<String, List<AudioFile>> mChildDataMap;
	public ExpandableArtistListAdapter mListAdapter;

	/**
	 * Back button onClick method implementation
	 */
	private void backButton() {
		finish();
	}

	/**
	 * Button click listener implementation
	 */
	private void clickListener() {
		llBackTitle.setOnClickListener(this);
		imgSetting.setOnClickListener(this);
	}

	/**
	 * Initiate component variables
	 */
	private void initComponents() {

		mExpListView = (ExpandableListView) findViewById(R.id.lvExp);

		TextView txtTitle = (TextView) findViewById(R.id.common_headder_title);

		imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);

		llBackTitle = (LinearLayout) findViewById(R.id.back_title);

		// mHeaderTitle must be read from the intent before this runs; the selected state is what
		// lets a marquee-ellipsized TextView scroll.
		txtTitle.setText(mHeaderTitle);
		txtTitle.setSelected(true);
	}

	/**
	 * Mini player creation method
	 * 
	 * @param context
	 */
	private void musicPlayerService(Context context) {

		// Show the mini player only while the service is running with a media player
		if (CommonUtils.isMyServiceRunning(context)
				&& PlayerService.sMediaPlayer != null) {

			MiniPlayer miniPlayer = new MiniPlayer(107, 107);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_composer_mini_player_container, miniPlayer);
			// commitAllowingStateLoss lets the fragment replace go through even when the activity
			// state has already been saved.
			ft.commitAllowingStateLoss();
		}

	}

	/**
	 * Open settings activity
	 */
	private void openSettings() {

		Intent intent = new Intent(this, SettingsActivity.class);
		CommonUtils.userLeave = false;
		startActivity(intent);
		this.finish();

	}

	/**
	 * Fetches the year's albums, then for each album its songs for that year, with the album id
	 * narrowed to int for the second query.
	 */
	private void prepareListData(String year) {

		// Add data to child
		List<AudioFile> albumsList = dataManager.getAlbumsByYear(year);
		
		mListDataHeader = new ArrayList<String>();
		mChildDataMap = new HashMap<String, List<AudioFile>>();
		// lnCount is a running 1-based song count keyed by "group:child"; for example, two songs
		// in album 0 and one in album 1 give 0:0→1, 0:1→2 and 1:0→3.
		int lnCount = 0;
		int groupPosition = 0, childPosition = 0;

		HashMap<String, Integer> mListViewIndex = new HashMap<String, Integer>();

		// Any exception stops the loop and is logged; the groups built so far are kept, and the
		// failing album's header may already be in the list without a child entry.
		try {
			for (groupPosition = 0; groupPosition < albumsList.size(); groupPosition++) {
				
				// Adding album groups in a list
				mListDataHeader.add(albumsList.get(groupPosition).getAlbum());
				
				// Adding songs under each album into songs list 
				List<AudioFile> childList = dataManager
						.getSongsByYearAndAlbumId(year,(int)albumsList.get(groupPosition).getAlbumId());
				
				List<AudioFile> audioList = new ArrayList<AudioFile>();

				for (childPosition = 0; childPosition < childList.size(); childPosition++) {
					audioList.add(childList.get(childPosition));

					mListViewIndex.put(groupPosition + ":"
							+ childPosition, ++lnCount);

				}

				// mChildDataMap is a hashmap containing album title and song
				// list for that album
				mChildDataMap.put(mListDataHeader.get(groupPosition), audioList);

			}

		} catch (Exception e) {
			
			String message = "-- prepareListData : " + e.toString();
			Log.e(TAG, message, e);
			
		}
	}

	private void setDrawables(){
		
		// artistGrid must be set before onCreate builds the DefaultCompoundImage from it.
		artistGrid = themeManager.getThemeProvider().getYearGrid();

	}
	
	private void setListViewListeners() {

		mExpListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning false lets the list apply its default expand and collapse on a group
				// tap.
				return false;
			}

		});

		// Listview Group expanded listener
		mExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// Starts at -1 because no group has been expanded through this listener yet.
			public int lastExpandedGroup = -1;

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding a new group collapses the last one and also group 0, which onCreate
				// expands before this listener is attached, so the listener never records it; for
				// example, opening group 3 first collapses -1 and 0, then remembers 3.
				if (groupPosition != lastExpandedGroup) {
					mExpListView.collapseGroup(lastExpandedGroup);
					if (groupPosition != 0) mExpListView.collapseGroup(0);
					lastExpandedGroup = groupPosition;
				}
			}
		});

		// Listview Group collasped listener
		mExpListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		// ListView on child click listener
		mExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves child clicks unconsumed.
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back-pressed flag is set after the superclass has already started finishing the
		// activity.
		CommonUtils.backPressed = true;
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.back_title:
			backButton();
			break;
		
		case R.id.common_headder_right_button:
			openSettings();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(this));
		
		setContentView(R.layout.activity_artist_list);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Intent intent = getIntent();
		mHeaderTitle = intent
				.getStringExtra("HeaderTitle");
		
		// dataManager must be assigned before prepareListData queries it.
		dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
		
		initComponents();
		clickListener();
		
		musicPlayerService(this);
		// Lists must be filled before the adapter is built below, and setDrawables must run before
		// the compound image is created.
		prepareListData(mHeaderTitle);
		
		setDrawables();
		
		DefaultCompoundImage holder = new DefaultCompoundImage(gridBackground,artistGrid);
		mListAdapter = new ExpandableArtistListAdapter(this,
				mListDataHeader, mChildDataMap,mHeaderTitle, 107,
				imageLoader,holder);
		
		mExpListView.setAdapter(mListAdapter);
		// The first group is expanded before the listeners are attached, so the expand listener
		// does not see this call.
		mExpListView.expandGroup(0);

		setListViewListeners();

	}

	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (SoundHealth.getSoundHealth(this)) {
				Message.alertMsg(
					YearListActivity.this,
					Utilities.getResourceValue(YearListActivity.this,
			                R.string.sound_health), Utilities.getResourceValue(
				            YearListActivity.this,
				            R.string.sound_health_msg));
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on every resume in case the data changed while another screen was in
		// front.
		refreshData();
	}
	
	/**
	 * Refresh data when an adapter change occur (ex. add/delete/edit)
	 */
	public void refreshData() {
		if(mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}
}
