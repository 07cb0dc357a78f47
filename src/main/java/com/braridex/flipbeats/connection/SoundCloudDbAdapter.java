/*
 * Caches a list of tracks in the trending_music table, keyed by a text song_id, and turns rows
 * back into AudioFile objects. setTrendMusic writes a track as a plain insert, while
 * setTrendMusicUpdate updates an existing row and inserts only when none matches. getTrendMusic
 * reads every row, trackCountUnderDiscover counts them and deleteData clears the table. Each
 * public method is synchronized on the shared adapter from getInstance and opens the database
 * through the inherited openDatabase first. Errors become 0 or a partial list.
 */
package com.braridex.flipbeats.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.braridex.flipbeats.model.AudioFile;

import java.util.ArrayList;

public class SoundCloudDbAdapter extends BaseDbAdapter {
    public static final String TAG = "SoundCloudDbAdapter";
    public static final String TABLE_NAME = "trending_music";

    // Columns
    public static final String ID = "song_id";
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";
    public static final String ARTWORK_URL = "artwork_url";
    public static final String STREAM_URL = "stream_url";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String DURATION = "duration";
    public static final String IS_DOWNLOADABLE = "is_downloadable";
    /**
     * Never written by this class, so rows stored here keep the column default of 0.
     */
    public static final String IS_DISCOVERED = "is_discovered";

    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * adapter. It is replaced whenever its context field is null.
     */
    public static volatile SoundCloudDbAdapter instance;

    public SoundCloudDbAdapter(Context context) {
        this.context = context;
    }

    public static String getCreateTableStatement() {
        String sql = "create table if not exists " + TABLE_NAME + "( ";
        sql += ID + " text primary key,";
        sql += TITLE + " text,";
        sql += AUTHOR + " text,";
        sql += ARTWORK_URL + " text,";
        sql += STREAM_URL + " text,";
        sql += DOWNLOAD_URL + " text,";
        sql += DURATION + " integer,";
        sql += IS_DOWNLOADABLE + " integer DEFAULT 0,";
        sql += IS_DISCOVERED + " integer DEFAULT 0 );";
        return sql;
    }

    public static SoundCloudDbAdapter getInstance(Context context) {
        if (instance == null || instance.context == null) {
            synchronized (SoundCloudDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new SoundCloudDbAdapter(context);
                }
            }
        }
        return instance;
    }

    public synchronized long deleteData() {

        long row = 0;
        try {
            openDatabase();
            // A null where clause removes all rows; the result is the number removed.
            row = database.delete(TABLE_NAME, null, null);
        } catch (Exception ex) {
            // errors are ignored; 0 is returned
        }

        return row;
    }

    public synchronized ArrayList<AudioFile> getTrendMusic() {
        // Created before the query, so callers get an empty list, never null, for an empty table
        // or an error.
        ArrayList<AudioFile> audioFiles = new ArrayList<AudioFile>();
        Cursor c = null;
        try {
            openDatabase();
            c = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);


            if (c != null && c.moveToFirst()) {
                AudioFile audioFile = null;
                do {
                    audioFile = new AudioFile();
                    setAudioFileValues(audioFile, c);

                    audioFiles.add(audioFile);
                }
                while (c.moveToNext());
            }
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            closeCursor(c);
        }
        return audioFiles;
    }

    public synchronized long setTrendMusic(String id, String title, String author, String artworkUrl,
                                           String streamUrl, String downloadUrl, boolean isDownloadable, int duration) {

        long row = 0;
        try {
            openDatabase();
            ContentValues values = new ContentValues();

            // A row needs a non-empty id and title; otherwise nothing is written and 0 is
            // returned.
            if (id != null && id.length() > 0 && title != null && title.length() > 0) {
                values.put(ID, id);
                values.put(TITLE, title);
                values.put(AUTHOR, author);
                values.put(ARTWORK_URL, artworkUrl);
                values.put(STREAM_URL, streamUrl);
                values.put(DOWNLOAD_URL, downloadUrl);
                // The boolean is stored as 1 or 0 in the integer column.
                values.put(IS_DOWNLOADABLE, isDownloadable);
                values.put(DURATION, duration);
                // Returns the new row id, or -1 if the insert fails. For example, this happens
                // when a row with the same song_id exists, since song_id is the primary key.
                row = database.insert(TABLE_NAME, null, values);
            }
        } catch (Exception ex) {
            // errors are ignored; 0 is returned
        }

        return row;
    }

    public synchronized long setTrendMusicUpdate(String id, String title, String author, String artworkUrl,
                                           String streamUrl, String downloadUrl, boolean isDownloadable, int duration) {

        long row = 0;
        try {
            openDatabase();
            ContentValues values = new ContentValues();

            if (id != null && id.length() > 0 && title != null && title.length() > 0) {
                values.put(ID, id);
                values.put(TITLE, title);
                values.put(AUTHOR, author);
                values.put(ARTWORK_URL, artworkUrl);
                values.put(STREAM_URL, streamUrl);
                values.put(DOWNLOAD_URL, downloadUrl);
                values.put(IS_DOWNLOADABLE, isDownloadable);
                values.put(DURATION, duration);
                // Tries an update of the row with this song_id first. The result is the count of
                // changed rows, so 1 when the track already exists.
                row = database.update(TABLE_NAME, values, ID + " = ?", new String[]{id});
                if (row == 0) {
                    // With no matching row, the track is inserted instead and the result becomes
                    // the new row id. The return value is therefore a count in one case and a row
                    // id in the other.
                    row = database.insert(TABLE_NAME, null, values);
                }
            }
        } catch (Exception ex) {
            // errors are ignored; 0 is returned
        }

        return row;
    }

    public synchronized int trackCountUnderDiscover(){

        int count = 0;
        Cursor c = null;
        try {
            openDatabase();
            // Counts every row in the table; nothing filters on is_discovered.
            c = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME, null);
            if (c != null && c.moveToFirst()) {
                // Column 0 holds the COUNT(*) result. Only SQLException is caught here, so other
                // exceptions reach the caller after the cursor is closed.
                count = c.getInt(0);
            }

        } catch (SQLException ex) {
            // database errors are ignored; 0 is returned
        } finally {
            closeCursor(c);
        }

        return count;
    }

    private void setAudioFileValues(AudioFile searchObj, Cursor c) {
        if (searchObj != null && c != null) {
            // Track id and album id are both filled from the same song_id column.
            searchObj.setTrackId(c.getInt(c.getColumnIndex(ID)));
            searchObj.setAlbumId(c.getInt(c.getColumnIndex(ID)));
            searchObj.setFilePath(c.getString(c.getColumnIndex(STREAM_URL)));
            searchObj.setDisplayName(c.getString(c.getColumnIndex(TITLE)));
            searchObj.setAlbumArtUri(c.getString(c.getColumnIndex(ARTWORK_URL)));
            // Duration is read as text although the column is declared integer; SQLite returns the
            // stored number in string form.
            searchObj.setDuration(c.getString(c.getColumnIndex(DURATION)));
            searchObj.setArtist(c.getString(c.getColumnIndex(AUTHOR)));
            searchObj.setDownloadUrl(c.getString(c.getColumnIndex(DOWNLOAD_URL)));
            searchObj.setIsDownloadable(c.getInt(c.getColumnIndex(IS_DOWNLOADABLE)));
        }
    }

}
