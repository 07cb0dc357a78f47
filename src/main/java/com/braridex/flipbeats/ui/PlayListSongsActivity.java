/*
 * Shows the songs of one playlist, picked by the "HeaderTitle" and "plId" intent extras, in a
 * swipeable list, and opens PlayerActivity when a row is tapped. onCreate binds views and
 * listeners, loads the song list, builds the adapter around that list, wraps it in an alpha-in
 * animation decorator and applies the stored swipe settings. The playlist name is matched,
 * ignoring case, against four built-in list names; any other name is treated as a user playlist
 * looked up by its numeric id. setIntentData repeats the same branch order, so the player receives
 * a query id that matches the list on screen. Shuffle state is the static flag in PlayerService,
 * and CommonUtils.userLeave is cleared before each activity this screen starts.
 */
package com.braridex.flipbeats.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.swipelistview.BaseSwipeListViewListener;
import com.braridex.flipbeats.swipelistview.SettingsManager;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.adapter.PlayListSongsAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayListSongsActivity extends BaseFragmentActivity implements View.OnClickListener
{
	public SwipeListView mSwipeListView;
	public TextView txtTitle;
	public ImageView imgSetting;
	public ImageView imgShuffle;
	public ImageView imgSort;
	public LinearLayout llBackTitle;
	/**
	 * Stays null when no branch in setSongsList matches or the user playlist cannot be found; the
	 * row click handler checks for null before indexing it.
	 */
	public List<AudioFile> mAllSongs;
	public PlayListSongsAdapter mAdapter;
	public String mPlaylistName;
	/**
	 * Kept as the raw string extra and parsed to an int wherever it is needed; a null or
	 * non-numeric value parses to 0, which skips every user-playlist branch.
	 */
	public String mPlaylistId = null;
	/**
	 * Localized built-in list names, loaded in onCreate and compared with mPlaylistName in
	 * setSongsList, setIntentData and onClick.
	 */
	public String mRecentlyPlayed;
	public String mRecentlyAdded;
	public String mFavourites;
	public String mMostPlayed;
	/**
	 * Request codes that onActivityResult matches to decide whether to reapply swipe settings and
	 * restart this screen.
	 */
	public static final int REQUEST_CODE_SETTINGS = 0;
	public static final int TAG_LIST_ACTV_REQ = 2;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The theme is set before setContentView so the layout is inflated with it.
		setTheme(ThemeUtils.getTheme(this));
		setContentView(R.layout.activity_all_songlist);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// View fields must be bound before listeners are attached and before setSongsList changes
		// imgSort.
		initComponents();
		btnClickListeners();
		musicPlayerService(PlayListSongsActivity.this);

		// The built-in names must be loaded before setSongsList runs, because it compares the
		// header title against them.
		mRecentlyPlayed = Utilities.getResourceValue(PlayListSongsActivity.this, R.string.recently_played);

		mFavourites = Utilities.getResourceValue(PlayListSongsActivity.this, R.string.favourites);

		mMostPlayed = Utilities.getResourceValue(PlayListSongsActivity.this, R.string.most_played);

		mRecentlyAdded = Utilities.getResourceValue(PlayListSongsActivity.this, R.string.recently_added);

		Intent intent = getIntent();
		mPlaylistName = intent.getStringExtra("HeaderTitle");
		mPlaylistId = intent.getStringExtra("plId");
		txtTitle.setText(mPlaylistName);
		// The header left button starts hidden; setSongsList shows it again, with the share icon,
		// for favourites and for a resolved user playlist.
		imgSort.setVisibility(View.GONE);
		// The icon follows the shared static shuffle flag; when shuffle is off, the layout's
		// default image stays.
		if (PlayerService.sIsShuffle)
		{
			imgShuffle.setImageResource(R.drawable.shuffle);
		}

		// Must run before the adapter is built, because the adapter is given the mAllSongs
		// reference at construction.
		setSongsList();
		mAdapter = new PlayListSongsAdapter(this, mAllSongs, mPlaylistName, mPlaylistId);
		// The decorator is told which list view it animates before it becomes that view's adapter.
		BaseAdapterDecorator adapter1 = new AlphaInAnimationAdapter(mAdapter);
		adapter1.setAbsListView(mSwipeListView);

		setSwipeListViewListener();

		mSwipeListView.setAdapter(adapter1);
		reload();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Settings result reapplies swipe settings and then restarts, the tag-list result only
		// restarts, and any other code returns without restarting.
		switch (requestCode)
		{
		case REQUEST_CODE_SETTINGS:
			reload();

			break;
		case TAG_LIST_ACTV_REQ:
			break;

		default:
			return;
		}

		// Restarting with the same intent runs onCreate again with the same extras, so the theme,
		// song list and header are rebuilt.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	// This function use to apply the swipe settings to the listView
	private void reload()
	{
		SettingsManager settings = SettingsManager.getInstance();

		mSwipeListView.setSwipeMode(settings.getSwipeMode());
		mSwipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		mSwipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		// The stored offsets are in dp and are converted to pixels for the list view.
		mSwipeListView.setOffsetLeft(Utilities.convertDpToPixel(settings.getSwipeOffsetLeft(), this));
		mSwipeListView.setOffsetRight(Utilities.convertDpToPixel(settings.getSwipeOffsetRight(), this));
		mSwipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		mSwipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

	private void musicPlayerService(Context context)
	{
		// The mini player is added only when the service is running and its static media player
		// exists; commitAllowingStateLoss lets the commit go through even after the state has been
		// saved.
		if (CommonUtils.isMyServiceRunning(context) && (PlayerService.sMediaPlayer != null))
		{
			MiniPlayer miniPlayerFragment = new MiniPlayer(102, 102);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_all_song_mini_player_container, miniPlayerFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	// This function use to set the listener for the buttons
	private void btnClickListeners()
	{
		llBackTitle.setOnClickListener(this);
		imgSetting.setOnClickListener(this);
		imgShuffle.setOnClickListener(this);
		imgSort.setOnClickListener(this);

	}

	// This function use to initialise the components
	private void initComponents()
	{
		mSwipeListView = (SwipeListView) findViewById(R.id.allSongListView);
		txtTitle = (TextView) findViewById(R.id.common_headder_title);
		imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
		imgShuffle = (ImageView) findViewById(R.id.common_headder_middle_button);
		imgSort = (ImageView) findViewById(R.id.common_headder_left_button);
		llBackTitle = (LinearLayout) findViewById(R.id.back_title);

	}

	// This function use to set the listener to SwipeListView
	private void setSwipeListViewListener()
	{
		mSwipeListView.setSwipeListViewListener(new BaseSwipeListViewListener()
		{
			@Override
			public void onOpened(int position)
			{
				SwipeListView.closeOpenedItems(position);

			}

			@Override
			public void onClickFrontView(int position)
			{
				Context context = getApplicationContext();
				Intent i = new Intent(context, PlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The row position goes to the player as trackId, and the same position indexes
				// mAllSongs so the tapped song's track id is recorded on the application object.
				i.putExtra("trackId", position);
				i.putExtra("Category", 102);
				i.putExtra("HeaderTitle", mPlaylistName);
				i.putExtra("playListId", mPlaylistId);

				if (mAllSongs != null)
				{
					AudioFile af = mAllSongs.get(position);
					setCurrentTrackId(af);
				}

				// A fresh PlayerIntentData is filled by setIntentData; if no branch matches, no
				// data extra is added and only the plain extras are sent.
				PlayerIntentData data = new PlayerIntentData();
				setIntentData(i, data, mPlaylistName, mPlaylistId);
				if (CommonUtils.menuClicked == true)
				{
					CommonUtils.menuClicked = false;
				}
				CommonUtils.userLeave = false;
				startActivity(i);
				// This screen finishes right after starting the player, so it leaves the back
				// stack.
				finish();
			}

			@Override
			public void onClosed()
			{

			}

			@Override
			public void onListChanged()
			{
			}

			@Override
			public void onMove()
			{
			}

			@Override
			public void onStartOpen()
			{

			}

			@Override
			public void onStartClose()
			{
			}

			@Override
			public void onClickBackView()
			{
			}

			@Override
			public void onDismiss()
			{
				// Refreshes the rows after a swipe dismiss has changed the adapter's data.
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	// This function use to set the songs' list to mAllSongs
	private void setSongsList()
	{
		// Built-in names are checked first, so a user playlist whose name equals a built-in name,
		// ignoring case, loads the built-in list instead. Example: name "Rock" with id "7" parses
		// to 7, so getPlayList(7) supplies the songs; with id "abc" the id stays 0 and mAllSongs
		// is left unset.
		if (mPlaylistName != null && mPlaylistName.equalsIgnoreCase(mRecentlyPlayed))
		{
			mAllSongs = dataManager.getSongsByRecentPlayed();
		}
		else if (mPlaylistName != null && mPlaylistName.equalsIgnoreCase(mFavourites))
		{
			mAllSongs = dataManager.getSongsByFavourite();
			imgSort.setImageDrawable(getResources().getDrawable(R.drawable.menu_share));
			imgSort.setVisibility(View.VISIBLE);
		}
		else if (mPlaylistName != null && mPlaylistName.equalsIgnoreCase(mMostPlayed))
		{
			mAllSongs = dataManager.getSongsByMostPlayed();
		}
		else if (mPlaylistName != null && mPlaylistName.equalsIgnoreCase(mRecentlyAdded))
		{
			mAllSongs = dataManager.getSongsByRecentAdded();
		}
		else if (mPlaylistName != null)
		{
			int playlistId = 0;
			try
			{
				playlistId = Integer.valueOf(mPlaylistId);
			}
			catch (NumberFormatException e)
			{
				String message = "-- setSongsList : " + e.getMessage();
			}
			if (playlistId > 0)
			{
				Playlist pl = dataManager.getPlayList(playlistId);
				if (pl != null)
				{
					mAllSongs = pl.getSongs();
					imgSort.setImageDrawable(getResources().getDrawable(R.drawable.menu_share));
					imgSort.setVisibility(View.VISIBLE);
				}
			}

		}

	}

	private void setIntentData(Intent intent, PlayerIntentData data, String playlistName, String playlistId)
	{

		// Follows the same order as setSongsList, so each list shown gets the query id of its own
		// branch; for a user playlist, id "7" sends query id 11 with playlist id 7, while an id of
		// 0 or one that cannot be parsed adds nothing.
		if (playlistName != null && playlistName.equalsIgnoreCase(mRecentlyPlayed))
		{// Get the recently played songs
			data.setmQueryId(12);
			intent.putExtra("extra_songs_db_sql_data", data);
		}
		else if (playlistName != null && playlistName.equalsIgnoreCase(mFavourites))
		{// Get the fav songs
			data.setmQueryId(13);
			intent.putExtra("extra_songs_db_sql_data", data);
		}
		else if (playlistName != null && playlistName.equalsIgnoreCase(mMostPlayed))
		{// Get songs by most played

			data.setmQueryId(14);
			intent.putExtra("extra_songs_db_sql_data", data);

		}
		else if (playlistName != null && playlistName.equalsIgnoreCase(mRecentlyAdded))
		{// Get songs by recent added

			data.setmQueryId(17);
			intent.putExtra("extra_songs_db_sql_data", data);

		}
		else if (playlistName != null)
		{
			int id = 0;
			try
			{
				id = Integer.valueOf(playlistId);
			}
			catch (NumberFormatException e)
			{
				String message = "-- setIntentData : " + e.getMessage();
			}
			if (id > 0)
			{
				data.setmQueryId(11);
				data.setmPlaylistId(id);
				intent.putExtra("extra_songs_db_sql_data", data);
			}

		}
	}

	// This function use to set the current track id to application setter
	private void setCurrentTrackId(AudioFile af)
	{
		// A null song is ignored, and the current track id on the application object is left as it
		// was.
		if (af != null)
		{
			int trackId = af.getTrackId();
			((RootApplication) getApplicationContext()).setmCurrentTrackId(trackId);
		}
	}

	// This function use to open settings activity
	private void openSettings()
	{
		Intent intent = new Intent(this, SettingsActivity.class);
		CommonUtils.userLeave = false;
		startActivityForResult(intent, REQUEST_CODE_SETTINGS);
	}

	private void openSort()
	{
		// Collects the track id of every song in list order for SortActivity; 256 is only the
		// starting capacity, and the list grows past it as needed.
		ArrayList<Integer> songIds = new ArrayList<Integer>(256);

		for (AudioFile aF : mAllSongs)
		{
			songIds.add(aF.getTrackId());
		}

		Intent sortActvIntent = new Intent(this, SortActivity.class);
		sortActvIntent.putIntegerArrayListExtra("songIds", songIds);
		CommonUtils.userLeave = false;
		startActivity(sortActvIntent);
	}

	// This function use to shuffle the songs in list
	private void shuffleSongsList()
	{
		// Flips the shared flag, swaps the header icon to match and tells the service, so the
		// player and this screen agree on the shuffle state.
		if (PlayerService.sIsShuffle == true)
		{
			PlayerService.sIsShuffle = false;
			imgShuffle.setImageResource(R.drawable.shuffle_disable);
			PlayerService.shuffleOff();
		}
		else
		{
			PlayerService.sIsShuffle = true;
			imgShuffle.setImageResource(R.drawable.shuffle);
			PlayerService.shuffleOn();
		}

	}

	// This function use to remove a song in list
	public void removeSong(int position)
	{

		// Opened swipe rows are closed before the adapter removes the song and refreshes; once the
		// list is empty, the user is sent back to PlayListActivity, clearing the activities above
		// it.
		SwipeListView.closeOpenedItems();
		mAdapter.removeSongInList(position);
		mAdapter.notifyDataSetChanged();

		// Go to PlayListActivity
		if (mAdapter.getCount() == 0)
		{
			Intent intent = new Intent(this, PlayListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtils.userLeave = false;
			startActivity(intent);
			finish();

		}

	}

	// This function use to remove a song from favourites
	public void removeFav(int position)
	{
		// Same flow as removeSong, but the adapter's updateFav handles the row, and an empty list
		// returns to PlayListActivity.
		SwipeListView.closeOpenedItems();
		mAdapter.updateFav(position);
		mAdapter.notifyDataSetChanged();

		// Go to PlayListActivity
		if (mAdapter.getCount() == 0)
		{
			Intent intent = new Intent(this, PlayListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtils.userLeave = false;
			CommonUtils.userLeave = false;
			startActivity(intent);
			finish();

		}

	}

	// This function use to delete the song
	public void deleteSong(int position)
	{
		// Same flow as removeSong, but the adapter's deleteSongInList handles the row, and an
		// empty list returns to PlayListActivity.
		SwipeListView.closeOpenedItems();
		mAdapter.deleteSongInList(position);
		mAdapter.notifyDataSetChanged();

		// Go to PlayListActivity
		if (mAdapter.getCount() == 0)
		{
			Intent intent = new Intent(this, PlayListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtils.userLeave = false;
			startActivity(intent);
			finish();

		}

	}

	private void backButton()
	{
		// When the shared menuClicked flag is set, PlayListActivity is started explicitly with
		// category 102 before finishing; otherwise this screen just finishes and the previous one
		// shows.
		if (CommonUtils.menuClicked == true)
		{
			Intent intent = new Intent(getApplicationContext(), PlayListActivity.class);
			intent.putExtra("Category", 102);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CommonUtils.userLeave = false;
			startActivity(intent);
			finish();
		}
		else
		{
			finish();
		}
	}

	// This function use to handle clicks on the header components
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.back_title:
			backButton();
			break;

		// Share or sort
		case R.id.common_headder_left_button:

			// The left button shares favourites for the favourites list and shares the playlist
			// for a user playlist with a positive id; it does nothing when that id is not valid,
			// and opens SortActivity only when there is no playlist name.
			if (mPlaylistName != null && mPlaylistName.equalsIgnoreCase(mFavourites))
			{
				Intent intent = new Intent(this, ShareFavouriteSongs.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CommonUtils.userLeave = false;
				startActivity(intent);

			}
			else if (mPlaylistName != null)
			{
				int playlistId = 0;
				try
				{
					playlistId = Integer.valueOf(mPlaylistId);
				}
				catch (NumberFormatException e)
				{
					String message = "-- onClick : " + e.getMessage();
				}
				if (playlistId > 0)
				{
					Intent intent = new Intent(this, ShareFavouritePlayList.class);
					intent.putExtra("playlistID", playlistId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					CommonUtils.userLeave = false;
					startActivity(intent);
				}
			}
			else
			{
				openSort();
			}

			break;

		// Shuffle
		case R.id.common_headder_middle_button:
			shuffleSongsList();
			break;

		// Settings
		case R.id.common_headder_right_button:
			openSettings();
			break;

		default:
			break;
		}

	}

	public void refreshData()
	{
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * These static helpers give other classes access to this instance's list reference, adapter,
	 * name and id, and to its private track-id and intent-data helpers.
	 */
	public static List getAllSongs(PlayListSongsActivity playListSongsActivity)
	{
		return playListSongsActivity.mAllSongs;
	}

	public static PlayListSongsAdapter getAdapter(PlayListSongsActivity playListSongsActivity)
	{
		return playListSongsActivity.mAdapter;
	}

	public static String getPlaylistName(PlayListSongsActivity playListSongsActivity)
	{
		return playListSongsActivity.mPlaylistName;
	}

	public static String getPlaylistId(PlayListSongsActivity playListSongsActivity)
	{
		return playListSongsActivity.mPlaylistId;
	}

	public static void applyCurrentTrackId(PlayListSongsActivity playListSongsActivity, AudioFile af)
	{
		playListSongsActivity.setCurrentTrackId(af);

	}

	public static void applyIntentData(PlayListSongsActivity playListSongsActivity, Intent intent,
			PlayerIntentData data, String playlistName, String playlistId)
	{
		playListSongsActivity.setIntentData(intent, data, playlistName, playlistId);

	}
}
