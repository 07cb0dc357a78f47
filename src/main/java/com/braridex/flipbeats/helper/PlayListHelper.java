package com.braridex.flipbeats.helper;

import android.content.Context;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.model.Playlist;

import java.util.List;

/**
 * Merges playlists from the sqlite db into the app's own playlists, matching them by name, and
 * then removes the merged sqlite records.
 */
public class PlayListHelper {

    public static PlayListHelper mInstance;
    public final FlipBeatsDataManager mDataManager;

    public PlayListHelper(Context ctx) {
        mDataManager = FlipBeatsDataManager.getInstance(ctx);
    }

    // singleton class
    public static synchronized PlayListHelper getInstance(Context ctx) {
        // Only the first context passed builds the instance; later calls return it unchanged,
        // whatever context they pass.
        if (mInstance == null) {
            mInstance = new PlayListHelper(ctx);
        }
        return mInstance;
    }

    /**
     * Each sqlite playlist is either merged into the app playlist with the same name or copied
     * into a new one. Either way its sqlite rows are deleted, so a second run finds nothing left
     * to move.
     */
    public void fetchAndSetSQlitePlayLists() {
        // current play lists on our db
        List<Playlist> playlists = mDataManager.getPlayLists();

        // previous or external(in our case) play lists on sqlite db
        List<Playlist> previousPLaylists = mDataManager.getDbPlayLists();
        if (previousPLaylists != null && previousPLaylists.size() > 0) {
            // check are there already play list names on our db
            // If so add dbs (sqlite db) tracks to equal play list on our db
            // Else create a new play list and add tracks
            Playlist _dbPlaylist;
            String _dbPlaylistName;
            for (Playlist pl : previousPLaylists) {
                if (pl != null) {
                    _dbPlaylist = pl;
                    _dbPlaylistName = _dbPlaylist.getPlaylistName();
                    boolean hasPlaylist = false;
                    List<Integer> sonIds;
                    if (playlists != null && playlists.size() > 0) {
                        for (Playlist p : playlists) {
                            // Adding songs to existing play list on our db
                            if (_dbPlaylistName.equals(p.getPlaylistName())) {
                                hasPlaylist = true;
                                sonIds = mDataManager.getDbPlaylistSongIds(pl.getPlaylistId());
                                addToPlayList(p.getPlaylistId(), pl.getPlaylistId(), sonIds);
                                break;
                            }
                        }
                    }

                    // create new playlist and add tracks in this playlist,
                    // then delete all records that belong to the old playlist
                    if (!hasPlaylist) {
                        sonIds = mDataManager.getDbPlaylistSongIds(pl.getPlaylistId());
                        createAndAddToPlaylist(_dbPlaylistName, pl.getPlaylistId(), sonIds);
                    }
                }
            }
        }
    }

    /**
     * Adding songs to existing play list
     *
     * @param id     id of the existing play list on our db
     * @param oldId  id of the play list on the sqlite db
     * @param sonIds ids of the songs to add
     */
    private void addToPlayList(int id, int oldId, List<Integer> sonIds) {
        // A null or empty id list adds nothing, but the sqlite playlist is still deleted below.
        if (sonIds != null && sonIds.size() > 0) {
            for (Integer sonId : sonIds) {
                // Song ids with no matching song in the app db are skipped.
                if (mDataManager.getSong(sonId) != null) {
                    mDataManager.addToPlayList(id, sonId);
                }
            }
        }
        // delete all records after adding songs to play list
        mDataManager.deleteDbPlaylistSongs(oldId);
        mDataManager.deleteDbPlaylist(oldId);
    }

    /**
     * Create new play list and add tracks to this
     *
     * @param name   name of the new play list
     * @param id     id of the play list on the sqlite db
     * @param sonIds ids of the songs to add
     */
    private void createAndAddToPlaylist(String name, int id, List<Integer> sonIds) {
        // The playlist is created before the songs are checked, so an sqlite playlist with no
        // valid songs still becomes an empty app playlist.
        long playlistID = mDataManager.createPlayList(name);
        if (sonIds != null && sonIds.size() > 0) {
            for (Integer sonId : sonIds) {
                if (mDataManager.getSong(sonId) != null) {
                    mDataManager.addToPlayList(playlistID, sonId);
                }
            }
        }

        // delete all records after adding songs to play list
        mDataManager.deleteDbPlaylistSongs(id);
        mDataManager.deleteDbPlaylist(id);
    }
}
