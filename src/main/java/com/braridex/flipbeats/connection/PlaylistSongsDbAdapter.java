/*
 * Links playlists to songs through the PlaylistSongs table, one row per song entry, each with its
 * own autoincrement key. Nothing makes a playlist and song pair unique, so a song can be listed
 * more than once. The shared adapter from getInstance lists a playlist's song ids or removes all
 * of its links. Both synchronized methods open the database first and return null, an empty list
 * or 0 on failure instead of throwing.
 */
package com.braridex.flipbeats.connection;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongsDbAdapter extends BaseDbAdapter {
    public static final String TAG = "PlaylistSongsDbAdapter";
    public static final String TABLE_NAME = "PlaylistSongs";

    //Columns
    public static final String PLAYLIST_ID = "playlistId";
    public static final String SONG_ID = "songId";


    public static volatile PlaylistSongsDbAdapter instance;

    public PlaylistSongsDbAdapter(Context context) {
        this.context = context;
    }

    public static String getCreateTableStatement() {
        String sql = "create table if not exists " + TABLE_NAME + "(";
        sql += "_id integer primary key autoincrement, ";
        sql += PLAYLIST_ID + " integer,";
        sql += SONG_ID + " integer);";
        return sql;
    }

    public static PlaylistSongsDbAdapter getInstance(Context context) {
        if (instance == null || instance.context == null) {
            synchronized (PlaylistSongsDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new PlaylistSongsDbAdapter(context);
                }
            }
        }
        return instance;
    }

    public synchronized List<Integer> getPlaylist(int playlistId) {
        List<Integer> playlist = null;
        Cursor c = null;
        try {
            openDatabase();
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + PLAYLIST_ID + " = '" + playlistId + "'";
            c = database.rawQuery(query, null);
            // Created only after the query succeeds, so a failure in openDatabase or rawQuery
            // returns null, while a playlist with no rows returns an empty list.
            playlist = new ArrayList<Integer>();

            if (c != null && c.moveToFirst()) {
                do {
                    // The -1 is never added; a row whose songId cannot be read is skipped and the
                    // loop moves on.
                    int id = -1;
                    try {
                        id = c.getInt(c.getColumnIndex(SONG_ID));
                        playlist.add(id);
                    } catch (Exception ex) {
                        // a row that cannot be read is skipped
                    }

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            closeCursor(c);
        }
        return playlist;
    }

    public synchronized long deletePlaylist(int id) {
        long row = 0;
        try {
            openDatabase();
            // Removes every link for the playlist and returns how many there were; the Playlist
            // row itself stays in place.
            row = database.delete(TABLE_NAME, PLAYLIST_ID + " = '" + id + "'", null);
        } catch (Exception e) {
            // errors are ignored; 0 is returned
        }
        return row;
    }
}
