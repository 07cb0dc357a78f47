/*
 * Builds a flip grid of playlists: up to three built-in lists (recently played, most played,
 * favourites), followed by the saved playlists. Each tile is described by the same index in three
 * parallel lists, holding the playlist's first song, its display name and its id as a string.
 * onCreateView gathers all the data, creates the FlipViewController and attaches a
 * PlayListAdapter, so onViewCreated has nothing left to do. Exceptions from the data manager are
 * caught and dropped, keeping whatever entries were gathered before the failure.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.ui.adapter.PlayListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PlayListFragment extends BaseFragment {

	public List<Playlist> mPlaylist;
	/**
	 * These are final fields cleared at the start of each onCreateView, so rebuilding the view
	 * does not append duplicates.
	 */
	public final List<String> mPlaylistNames = new ArrayList<String>();
	public final List<String> mPlaylistID = new ArrayList<String>();
	public static final String TAG = PlayListFragment.class.getName();

	public static final String RECENTLY_PLAYED = "Recently Played";
	public static final String MOST_PLAYED = "Most Played";
	public static final String FAVOURITES = "Favourites";

	public PlayListFragment() {
		super();
	}

	public PlayListFragment(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		setDrawables();
	}

	private void setDrawables() {

		gridDrawableId = themeManager.getThemeProvider().getPlaylistGrid();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		List songsList = new ArrayList<>();
		mPlaylistNames.clear();
		mPlaylistID.clear();

		try {

			List lastPlayedSong = dataManager.getSongsByRecentPlayed();
			List favouriteSongInfos = dataManager.getSongsByFavourite();
			List mostPlayedSongInfos = dataManager.getSongsByMostPlayed();

			try {
				// If this throws, mPlaylist keeps its earlier value, which is null on the first
				// build, and the saved-playlist loop is skipped.
				mPlaylist = dataManager.getPlayLists();
			} catch (Exception e) {
				@SuppressWarnings("unused")
				String debugMessage = "onCreateView : " + e.getMessage();
			}
			// A null or empty list skips its entry.
			try {
				if (lastPlayedSong != null && !lastPlayedSong.isEmpty()) {
					songsList.add(lastPlayedSong.get(0));
					mPlaylistNames.add(getString(R.string.recently_played));
					// Built-in ids are fixed strings: "1" for recently played, "2" for most played
					// and "3" for favourites; saved playlists use their numeric ids.
					mPlaylistID.add("1");
				}
				if (mostPlayedSongInfos != null && !mostPlayedSongInfos.isEmpty()) {
					songsList.add(mostPlayedSongInfos.get(0));
					mPlaylistNames.add(getString(R.string.most_played));
					mPlaylistID.add("2");
				}
				if (favouriteSongInfos != null && !favouriteSongInfos.isEmpty()) {
					songsList.add(favouriteSongInfos.get(0));
					mPlaylistNames.add(getString(R.string.favourites));
					mPlaylistID.add("3");
				}
			} catch (Exception e) {
				@SuppressWarnings("unused")
				String debugMessage = "onCreateView : " + e.getMessage();
			}

			// Example: recently played is empty, most played and favourites have songs, and one
			// saved playlist with id 7 holds songs; the ids come out as "2", "3", "7" in that
			// order.
			if (mPlaylist != null) {
				for (int i = 0; i < mPlaylist.size(); i++) {
					// A playlist with no songs is skipped before anything is added, so the three
					// lists stay the same length.
					List playlistSongs = dataManager.getPlayListSongs(mPlaylist.get(i).getPlaylistId());
					if (playlistSongs == null || playlistSongs.isEmpty()) {
						continue;
					}
					Object playlistSong = playlistSongs.get(0);
					songsList.add(playlistSong);
					mPlaylistNames.add(mPlaylist.get(i).getPlaylistName());
					mPlaylistID.add(String.valueOf(mPlaylist.get(i).getPlaylistId()));
				}
			}

		} catch (Exception ex) {
			@SuppressWarnings("unused")
			String debugMessage = "onCreateView : " + ex.toString();
		}
		// The adapter is built even when every lookup failed, in which case all three lists are
		// empty.
		DefaultCompoundImage defaultCompoundImage = new DefaultCompoundImage(backgroundDrawableId, gridDrawableId);
		PlayListAdapter adapter = new PlayListAdapter(getActivity(), songsList, mPlaylistNames, mPlaylistID, imageLoader,
				defaultCompoundImage);
		flipViewController = new FlipViewController(inflater.getContext(), 0);
		flipViewController.setAdapter(adapter);
		return flipViewController;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		flipViewController = null;
	}
}
