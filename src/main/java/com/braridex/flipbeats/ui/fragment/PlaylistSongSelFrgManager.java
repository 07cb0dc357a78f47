/*
 * A lazily created singleton that builds PlaylistSongSelList and PlaylistSongSelGrid fragments
 * from a type code.
 */
package com.braridex.flipbeats.ui.fragment;

import android.app.Activity;

public class PlaylistSongSelFrgManager {

	public static PlaylistSongSelFrgManager mInstance;

	public PlaylistSongSelFrgManager() {
	}

	public static synchronized PlaylistSongSelFrgManager getInstance() {
		if (mInstance == null) {
			mInstance = new PlaylistSongSelFrgManager();
		}
		return mInstance;
	}

	public BaseFragment getFragment(int type, long playlistID, Activity activity, PageFragmentListener fraListener) {
		BaseFragment fragment = null;

		// Type 0 gives a list for the playlist, 1 a grid with code 105 and 2 a grid with code 108;
		// any other type returns null.
		if (type == 0) {
			fragment = new PlaylistSongSelList(activity, playlistID);
		} else if (type == 1) {
			fragment = new PlaylistSongSelGrid(activity, 105, fraListener);
		} else if (type == 2) {
			fragment = new PlaylistSongSelGrid(activity, 108, fraListener);
		}

		return fragment;
	}

	public BaseFragment getChildFragment(Activity activity, int type, long playlistID, long id) {
		BaseFragment fragment = null;

		// Codes 105 and 108 give a list narrowed by that code and id, while 0 and every other code
		// give the plain playlist list.
		if (type == 0) {
			fragment = new PlaylistSongSelList(activity, playlistID);
		} else if (type != 0 && type == 105) {
			fragment = new PlaylistSongSelList(activity, playlistID, 105, id);
		} else if (type != 0 && type == 108) {
			fragment = new PlaylistSongSelList(activity, playlistID, 108, id);
		} else {
			fragment = new PlaylistSongSelList(activity, playlistID);
		}

		return fragment;
	}

}
