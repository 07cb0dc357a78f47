/*
 * Shows a swipeable list of songs for a category code taken from the launching intent, with header
 * buttons for back, settings, shuffle and sort. onCreate reads the "Category" and "HeaderTitle"
 * extras, sets the header, loads songs through SongsListActivityDataLoadTask, and wraps a
 * SongsListAdapter in a fade-in animation adapter. Tapping a row starts PlayerActivity with the
 * row position, the category, the title and a PlayerIntentData whose query id depends on the
 * category, records the track id in the application object, then finishes this screen. State is
 * shared with other screens through static flags in CommonUtils and PlayerService, and onResume
 * re-syncs the shuffle icon and scrolls near the current song.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.SongsListActivityDataLoadTask;
import com.braridex.flipbeats.helper.SongsInfoHelper;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.model.SortedAudioData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.swipelistview.BaseSwipeListViewListener;
import com.braridex.flipbeats.swipelistview.SettingsManager;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.adapter.SongsListAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.List;

/**
 * Songs Listing screen activity
 */
public class SongsListActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Checked in onActivityResult: an OK result carrying this code re-applies the swipe settings
	 * to the list.
	 */
	public static final int REQUEST_CODE_SETTINGS = 0;

	public SwipeListView mSwipeListView;

	public TextView txtTitle;

	public LinearLayout llBackTitle;
	public ImageView imgvSetting, imgvShuffle, imgvSort;

	/**
	 * Starts as the intent's "HeaderTitle" extra; setHeaderInfo overwrites it for category 109
	 * (from SortedAudioData) and 200 (from a string resource), and setIntentData overwrites it
	 * again for 109.
	 */
	public String mHeaderTitle;
	/**
	 * Category code from the "Category" extra, defaulting to 0; it selects the header layout, the
	 * player query id and the extras sent on a row tap.
	 */
	public int mCategory;

	/**
	 * Checked in onActivityResult: a non-OK result carrying this code reloads the song list.
	 */
	public static final int TAG_LIST_ACTV_REQ = 2;

	public SongsListAdapter mAdapter;

	/**
	 * Null until loadData runs; list positions reported by the swipe callbacks index directly into
	 * this list.
	 */
	public List<AudioFile> mAllSongs = null;

	/**
	 * Back button onClick method implementation
	 */
	private void backButton() {

		// Only categories 109, 204, 200 and 201 close the screen; for any other value, including
		// the default 0, tapping the back title does nothing.
		switch (mCategory) {

		case 109:

			closeView();
			break;

		case 204:
			closeView();
			break;

		case 200:
			closeView();
			break;

		case 201:
			closeView();
			break;
		}

	}

	/**
	 * Button click listener implementation
	 */
	private void btnClickListeners() {

		llBackTitle.setOnClickListener(this);
		imgvSetting.setOnClickListener(this);
		imgvShuffle.setOnClickListener(this);
		imgvSort.setOnClickListener(this);
	}

	/**
	 * Check music shuffled or not
	 * 
	 */
	private void chkShuffle() {

			// The shuffle flag is a static owned by PlayerService, so it is re-read on every
			// resume in case another screen toggled it.
			if (PlayerService.sIsShuffle)
				imgvShuffle.setImageResource(R.drawable.shuffle);
			else
				imgvShuffle.setImageResource(R.drawable.shuffle_disable);
		
	}

	/**
	 * close view
	 */
	private void closeView() {

		// After a theme change, MainActivity is restarted in a new task and the image loader's
		// disc and memory caches are cleared; the flag is reset so only the first close after a
		// change does this.
		if (CommonUtils.themeChanged) {

			this.finish();
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.userLeave = false;
			startActivity(i);
			CommonUtils.themeChanged = false;
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();

		} else {
			this.finish();
		}

	}

	/**
	 * Initiate component variables
	 */
	private void initComponents() {

		mSwipeListView = (SwipeListView) findViewById(R.id.allSongListView);
		txtTitle = (TextView) findViewById(R.id.common_headder_title);
		llBackTitle = (LinearLayout) findViewById(R.id.back_title);
		imgvSetting = (ImageView) findViewById(R.id.common_headder_right_button);
		imgvShuffle = (ImageView) findViewById(R.id.common_headder_middle_button);
		imgvSort = (ImageView) findViewById(R.id.common_headder_left_button);

	}

	/**
	 * Load all songs data from DB
	 */
	private void loadData() {

		/** Create object to access AsyncTask */
		SongsListActivityDataLoadTask dataLoadWorker = new SongsListActivityDataLoadTask(
				getApplicationContext(), mCategory, mHeaderTitle);

		// The adapter is built from mAllSongs, so setAdapterData must run only after this
		// assignment.
		mAllSongs = dataLoadWorker.getData().getSongs();

		setAdapterData();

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

			MiniPlayer miniPlayer = new MiniPlayer(101, 200);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_all_song_mini_player_container, miniPlayer);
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
		// Finishing here means leaving settings does not return to this list; userLeave is cleared
		// before the new activity starts.
		this.finish();

	}

	/**
	 * Open sort activity
	 */
	private void openSort() {

		Intent intent = new Intent(this, SortActivity.class);
		// The category is passed on so the sort screen can come back to the same listing; this
		// screen finishes rather than waiting for a result.
		intent.putExtra("Category", mCategory);
		this.finish();
		CommonUtils.userLeave = false;
		startActivity(intent);

	}

	/**
	 * Reload swipe settings
	 */
	private void reload() {

		// Swipe behaviour comes from the SettingsManager singleton; the left and right offsets are
		// stored in dp and converted to pixels for this device.
		SettingsManager settings = SettingsManager.getInstance();
		mSwipeListView.setSwipeMode(settings.getSwipeMode());
		mSwipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		mSwipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		mSwipeListView.setOffsetLeft(Utilities.convertDpToPixel(
				settings.getSwipeOffsetLeft(), getApplicationContext()));
		mSwipeListView.setOffsetRight(Utilities.convertDpToPixel(
				settings.getSwipeOffsetRight(), getApplicationContext()));
		mSwipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		mSwipeListView.setSwipeOpenOnLongPress(settings
				.isSwipeOpenOnLongPress());

	}

	/**
	 * Set adapter data
	 */
	private void setAdapterData() {

		// The swipe listener is set, then the adapter is wrapped; AlphaInAnimationAdapter must
		// receive the list view before setAdapter, and reload applies the swipe settings last.
		mAdapter = new SongsListAdapter(this, mAllSongs, mCategory);
		setSwipeListViewListener();

		final AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(
				mAdapter);
		animAdapter.setAbsListView(mSwipeListView);
		mSwipeListView.setAdapter(animAdapter);

		reload();

	}

	/**
	 * Set current track Id of the Audio object
	 */
	private void setCurrentTrackId(AudioFile audio) {

		// A null audio file leaves the stored current track id unchanged.
		if (audio != null) {

			int currentId = audio.getTrackId();

			((RootApplication) getApplicationContext())
					.setmCurrentTrackId(currentId);

		}

	}

	/**
	 * Set focus for currently playing song
	 */
	private void setFocusCurrentSong() {

		int mCurrenttrackid = ((RootApplication) getApplicationContext())
				.getmCurrentTrackId();

		// A track id of 0 or less means nothing is current, so no scroll is attempted.
		if (mCurrenttrackid > 0 && mSwipeListView != null && mAllSongs != null) {

			// A probe AudioFile carrying only the track id is matched against the list through
			// AudioFile.equals in indexOf.
			AudioFile audio = new AudioFile();
			audio.setTrackId(mCurrenttrackid);

			int index = mAllSongs.indexOf(audio);

			// Selects the row four above the playing song, so it appears a few rows down the
			// screen; for example, index 10 selects row 6.
			mSwipeListView.setSelection(index - 4);

		}
	}

	/**
	 * Sets the bar title according to the category retrieved from intent 
	 * Sort button visibility change according to category
	 */
	private void setHeaderInfo() {

		// Categories 109 and 204 hide the sort button, while 200, 201 and any other value show it;
		// the default case leaves the title text as the layout set it.
		switch (mCategory) {

		case 109:

			mHeaderTitle = SortedAudioData.getInstance().getmHeaderTitle();
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.GONE);
			break;

		case 200:
			mHeaderTitle = getResources().getString(R.string.all_songs);
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.VISIBLE);
			break;
		case 204:
			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.GONE);
			break;

		case 201:

			txtTitle.setText(mHeaderTitle);
			imgvSort.setVisibility(View.VISIBLE);
			break;

		default:
			imgvSort.setVisibility(View.VISIBLE);
			break;

		}
	}

	/**
	 * Set intent data for player screen
	 * 
	 * @param intent
	 * @param playerIntentData
	 */
	private void setIntentData(Intent intent, PlayerIntentData playerIntentData) {

		if (intent != null && playerIntentData != null){

			switch (mCategory) {

			// Query ids by category: 200 gives 0, 201 gives 1, 204 gives 20, and 109 gives 2 or 3
			// depending on the sorted-data title; any other category leaves the query id unset.
			case 200:
				playerIntentData.setmQueryId(0);
				break;

			case 109:

				mHeaderTitle = SortedAudioData.getInstance().getmHeaderTitle();

				// A "#" title switches to query 2 with the all-songs category from
				// SongsInfoHelper; any other title uses query 3 and passes the title on.
				if (mHeaderTitle.equalsIgnoreCase("#")) {

					playerIntentData
							.setmQueryId(2);
					playerIntentData.setmCategory(SongsInfoHelper
							.getInstance(getApplicationContext())
							.getIntCategory(200));

				} else {

					playerIntentData
							.setmQueryId(3);
					playerIntentData.setmHeaderTitle(mHeaderTitle);
				}

				break;

			case 201:
				playerIntentData.setmQueryId(1);
				playerIntentData.setmHeaderTitle(mHeaderTitle);
				break;

			case 204:
				playerIntentData.setmQueryId(20);
				playerIntentData.setmHeaderTitle(mHeaderTitle);
				break;
			}
			
			// The player screen reads its query description from this extra key.
			intent.putExtra("extra_songs_db_sql_data", playerIntentData);
		}
	}

	/**
	 * Swipe list view listener
	 */
	private void setSwipeListViewListener() {

		mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position) {
				mSwipeListView.closeOpenedItems(position);
			}

			/**
			 * Front view click listener implementation
			 */
			@Override
			public void onClickFrontView(int position) {

				Context context = getApplicationContext();

				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing PlayerActivity in the task and
				// removes any activities above it.
				Intent intent = new Intent(context, PlayerActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The "trackId" extra carries the list position, not the track's id.
				intent.putExtra("trackId", position);
				intent.putExtra("Category", mCategory);
				intent.putExtra("HeaderTitle", mHeaderTitle);

				// The "widget_spec" extra holds the song's folder for category 204 and its genre
				// for category 201; other categories do not send it.
				switch (mCategory) {

				case 204:
					intent.putExtra("widget_spec", mAllSongs.get(
							position).getFileFolder());
					break;

				case 201:
					intent.putExtra("widget_spec", mAllSongs
							.get(position).getGenre());
					break;
				}

				if (mAllSongs != null) {

					AudioFile audio = mAllSongs.get(position);
					setCurrentTrackId(audio);
				}

				// The menu flag is reset whenever a song is opened from this list.
				if (CommonUtils.menuClicked) {

					CommonUtils.menuClicked = false;

				}

				PlayerIntentData playerIntentData = new PlayerIntentData();

				setIntentData(intent, playerIntentData);

				CommonUtils.userLeave = false;
				startActivity(intent);
				// The list finishes after starting the player, so Back from the player does not
				// return to this instance.
				finish();
			}

			/**
			 * Item dismissed action perform
			 */
			@Override
			public void onDismiss() {

				// Dismissing an item refreshes the rows from the adapter's current data.
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onClickBackView() {
			}

			@Override
			public void onClosed() {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove() {
			}

			@Override
			public void onStartClose() {
			}

			@Override
			public void onStartOpen() {
			}

		});
	}

	/**
	 * Shuffle play mode when clicking on shuffle button
	 * 
	 */
	private void shuffleSongsList() {

			// Flips the static flag, updates the icon and shows a toast, then tells PlayerService
			// to turn shuffle on or off to match the new flag.
			if (PlayerService.sIsShuffle) {
				PlayerService.sIsShuffle = false;
				imgvShuffle.setImageResource(R.drawable.shuffle_disable);
				Toast.makeText(
						getApplicationContext(),
						this.getResources().getString(R.string.shuffle_disable),
						Toast.LENGTH_SHORT).show();
				PlayerService.shuffleOff();
			} else {
				PlayerService.sIsShuffle = true;
				imgvShuffle.setImageResource(R.drawable.shuffle);
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.shuffle_enable),
						Toast.LENGTH_SHORT).show();
				PlayerService.shuffleOn();
			}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only two combinations act: OK with REQUEST_CODE_SETTINGS reloads the swipe settings, and
		// non-OK with TAG_LIST_ACTV_REQ reloads the data.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_SETTINGS) {
				reload();
			}
		} else {
			if (requestCode == TAG_LIST_ACTV_REQ) {
				loadData();
			}
		}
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

		case R.id.common_headder_middle_button:
			shuffleSongsList();
			break;

		case R.id.common_headder_left_button:
			openSort();
			break;
			
		default:
			break;	
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView so the inflated layout picks it up.
		setTheme(ThemeUtils.getTheme(this));

		setContentView(R.layout.activity_all_songlist);

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initComponents();

		btnClickListeners();

		Intent intent = getIntent();

		mCategory = intent.getIntExtra("Category", 0);
		mHeaderTitle = intent.getStringExtra("HeaderTitle");

		// Must run before loadData: for categories 109 and 200 it replaces mHeaderTitle, which
		// loadData passes to the data task.
		setHeaderInfo();

		loadData();

		musicPlayerService(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		// Volume-up key-up events always return true, so the superclass never sees them; the
		// sound-health alert appears only when SoundHealth.getSoundHealth returns true.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (SoundHealth.getSoundHealth(this)) {
				Message.alertMsg(
					SongsListActivity.this,
					Utilities.getResourceValue(SongsListActivity.this,
			                R.string.sound_health), Utilities.getResourceValue(
				            SongsListActivity.this,
				            R.string.sound_health_msg));
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		chkShuffle();
		setFocusCurrentSong();
	}

	/**
	 * Refresh data when an adapter change occur (ex. add/delete/edit)
	 */
	public void refreshData() {
		// Guards against a refresh arriving before loadData has created the adapter.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

}
