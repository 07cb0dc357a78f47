/*
 * Stores named playlists in the Playlist table, whose schema text getCreateTableStatement supplies
 * to the database helper. Callers take the shared adapter from getInstance, then read all
 * playlists or delete one by id. Both calls open the database through the inherited openDatabase
 * and are synchronized on the instance, so a read and a delete never run at the same time.
 * Failures are caught, so callers get null or 0 instead of an exception.
 */
package com.braridex.flipbeats.connection;

import android.content.Context;
import android.database.Cursor;

import com.braridex.flipbeats.model.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDbAdapter extends BaseDbAdapter {
    public static final String TAG = "PlaylistDbAdapter";
    public static final String TABLE_NAME = "Playlist";

    //Columns
    public static final String PLAYLIST_ID = "playlistId";
    public static final String PLAYLIST_NAME = "playlistName";
    public static final String CREATED_TIME = "createdTime";


    /**
     * Shared adapter; volatile so the double-checked creation in getInstance hands other threads a
     * fully built object.
     */
    public static volatile PlaylistDbAdapter instance;

    public PlaylistDbAdapter(Context context) {
        this.context = context;
    }

    public static String getCreateTableStatement() {
        String sql = "create table if not exists " + TABLE_NAME + "(";
        sql += PLAYLIST_ID + " integer primary key autoincrement, ";
        sql += PLAYLIST_NAME + " text,";
        sql += CREATED_TIME + " integer);";
        return sql;
    }

    public static PlaylistDbAdapter getInstance(Context context) {
        // A new adapter is built when none exists or the stored one has a null context. The second
        // check inside the lock stops two threads from each creating one.
        if (instance == null || instance.context == null) {
            synchronized (PlaylistDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new PlaylistDbAdapter(context);
                }
            }
        }
        return instance;
    }

    public synchronized List<Playlist> getPlayLists() {

        // Stays null unless at least one row is read, so an empty table or an early failure
        // returns null, not an empty list.
        List<Playlist> playlistNames = null;
        Cursor c = null;
        try {
            openDatabase();
            c = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);

            if (c != null && c.moveToFirst()) {
                playlistNames = new ArrayList<Playlist>();
                do {
                    Playlist playlist = new Playlist();
                    try {
                        playlist.setPlaylistId(c.getInt(c.getColumnIndex(PLAYLIST_ID)));
                        playlist.setPlaylistName(c.getString(c.getColumnIndex(PLAYLIST_NAME)));
                        playlist.setCreatedTime(c.getInt(c.getColumnIndex(CREATED_TIME)));
                    } catch (Exception ex) {
                        // a row that cannot be read is still added with default values
                    }
                    playlistNames.add(playlist);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        }  finally {
            closeCursor(c);
        }
        return playlistNames;
    }

    public synchronized long deletePlaylist(int id) {
        long row = 0;
        try {
            openDatabase();
            // Returns how many rows were removed, 0 when no playlist has this id; links in
            // PlaylistSongs are left untouched.
            row = database.delete(TABLE_NAME, PLAYLIST_ID + " = '" + id + "'", null);
        } catch (Exception e) {
            // errors are ignored; 0 is returned
        }
        return row;
    }

}
