package com.braridex.flipbeats.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.braridex.flipbeats.model.AudioFile;

import java.util.ArrayList;

/**
 * DB adapter for discover table to add or remove data which are related to discover tab such as Trending Music
 *
 */
public class DiscoverDbAdapter extends BaseDbAdapter {

    public static final String TAG = DiscoverDbAdapter.class.getSimpleName();

    public static final String TABLE_NAME = "my_discover";
    public static final String ID = "song_id";
    public static final String TITLE = "title";
    public static final String AUTHOR = "author";

    /*source URL needed to stream the audio file*/
    public static final String STREAM_URL = "stream_url";
    /*source URL needed to download the audio file from the source*/
    public static final String DOWNLOAD_URL = "download_url";
    public static final String ARTWORK_URL = "artwork_url";
    public static final String DURATION = "duration";
    public static final String IS_STREAMABLE = "is_streamable";
    public static final String IS_DOWNLOADABLE = "is_downloadable";

    public static volatile DiscoverDbAdapter instance;

    public DiscoverDbAdapter(Context context) {
        this.context = context;
    }

    public static String getCreateTableStatement() {

        StringBuilder createTableStatement = new StringBuilder();

        createTableStatement.append("create table if not exists ").append(TABLE_NAME).append("(");
        // The id column is text, but ids arrive as ints. Queries quote them, so 42 becomes WHERE
        // song_id='42', and SQLite stores an inserted integer in this column as text, so the two
        // match.
        createTableStatement.append(ID).append(" text primary key,");
        createTableStatement.append(TITLE).append(" text,");
        createTableStatement.append(AUTHOR).append(" text,");
        createTableStatement.append(ARTWORK_URL).append(" text,");
        createTableStatement.append(STREAM_URL).append(" text,");
        createTableStatement.append(DOWNLOAD_URL).append(" text,");
        createTableStatement.append(DURATION).append(" integer,");
        createTableStatement.append(IS_STREAMABLE).append(" integer,");
        createTableStatement.append(IS_DOWNLOADABLE).append(" integer);");

        return createTableStatement.toString();
    }

    /**
     * A new instance is made only when none exists or its context is null. Otherwise the first
     * caller's context stays in use and later arguments are ignored.
     */
    public static DiscoverDbAdapter getInstance(Context context) {
        if (instance == null || instance.context == null) {
            synchronized (DiscoverDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new DiscoverDbAdapter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Fill the AudioFile object with relevant values
     *
     * @param tempFile AudioFile instance
     * @param cursor   for moving around query result
     */
    private void setAudioFileValues(AudioFile tempFile, Cursor cursor) {

        if (tempFile != null && cursor != null) {
            // Both the track id and the album id come from the same song_id column.
            tempFile.setTrackId(cursor.getInt(cursor.getColumnIndex(ID)));
            tempFile.setAlbumId(cursor.getInt(cursor.getColumnIndex(ID)));
            tempFile.setFilePath(cursor.getString(cursor.getColumnIndex(STREAM_URL)));
            tempFile.setDisplayName(cursor.getString(cursor.getColumnIndex(TITLE)));
            tempFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ARTWORK_URL)));
            // Duration is stored as an integer but read back as a string.
            tempFile.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
            tempFile.setArtist(cursor.getString(cursor.getColumnIndex(AUTHOR)));
            tempFile.setDownloadUrl(cursor.getString(cursor.getColumnIndex(DOWNLOAD_URL)));
            tempFile.setIsStreamable(cursor.getInt(cursor.getColumnIndex(IS_STREAMABLE)));
            tempFile.setIsDownloadable(cursor.getInt(cursor.getColumnIndex(IS_DOWNLOADABLE)));
        }
    }

    /**
     * Checks whether the discover table has the audio file of particular id.
     *
     * @param songId song id
     * @return true if found
     */
    private synchronized boolean findSong(int songId) {
        // Returns false on an SQL error, so the caller will still attempt the insert.
        Cursor cursor = null;
        try {
            openDatabase();
            String sqlQuery = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " +
                    ID + "=" + "'" + songId + "'";

            cursor = database.rawQuery(sqlQuery, null);
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    // If reading the count fails, it stays 0 and the song counts as absent.
                    String message = "-- findSong : " + e.toString();
                }
            }

            return (count > 0);
        } catch (SQLException sqle) {
            String message = "-- findSong : " + sqle.getMessage();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }


    /**
     * Get count of songs with the given id in the discover table
     *
     * @param songId song id
     * @return integer value
     */
    public synchronized int checkDiscoverMusic(int songId) {
        // Same query as findSong, but it returns the count. Because song_id is the primary key,
        // the result is 0 or 1, and 0 on an SQL error.
        Cursor cursor = null;
        try {
            openDatabase();

            // query to count songs with the given id
            String sqlQuery = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " +
                    ID + "=" + "'" + songId + "'";

            cursor = database.rawQuery(sqlQuery, null);
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (SQLException sqe) {
            String message = "-- trackCountUnderDiscover : " + sqe.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Add new audio file to the discover table
     *
     * @param audioFile the audio file instance which is about to store in the database
     * @return integer 0 or 1 to determine whether the insert has been successful or not
     */
    public synchronized int createDiscoverSong(AudioFile audioFile) {
        // Every exception is caught, including one from a null audioFile, and the method then
        // returns 0.
        ContentValues initialValues = new ContentValues();
        int createSong = 0;
        try {
            openDatabase();
            initialValues.put(ID, audioFile.getTrackId());
            initialValues.put(TITLE, audioFile.getDisplayName());
            initialValues.put(AUTHOR, audioFile.getArtist());
            initialValues.put(ARTWORK_URL, audioFile.getAlbumArtUri());
            initialValues.put(STREAM_URL, audioFile.getFilePath());
            initialValues.put(DOWNLOAD_URL, audioFile.getDownloadUrl());
            initialValues.put(IS_STREAMABLE, audioFile.getIsStreamable());
            initialValues.put(IS_DOWNLOADABLE, audioFile.getIsDownloadable());
            initialValues.put(DURATION, audioFile.getDuration());

            // 1 means the lookup found no row and the insert was issued. The insert's own result
            // is not checked.
            if (!findSong(audioFile.getTrackId())) {
                // CONFLICT_IGNORE keeps an existing row with the same song_id untouched instead of
                // failing.
                database.insertWithOnConflict(TABLE_NAME, ID, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
                createSong = 1;
            }

        } catch (Exception e) {
            String message = "-- createSong " + e.toString();
        }
        return createSong;
    }

    /**
     * Delete the selected audio file from the discover table
     *
     * @param songId id of the audio file
     * @return number of records effected
     */
    public synchronized int deleteDiscoverSong(int songId) {
        // Returns 0 when no row matches or when the delete throws.
        int affectedRows = 0;
        try {
            openDatabase();
            affectedRows = database.delete(TABLE_NAME,
                    ID + " = '" + songId + "'", null);
        } catch (Exception e) {
            String message = "-- deleteSong " + e.getMessage();
        }
        return affectedRows;
    }

    /**
     * Get all songs available in database
     *
     * @return all songs available in database
     */
    public synchronized ArrayList<AudioFile> getTrendMusic() {
        // The list is never null. It is empty when the table is empty or the query fails.
        ArrayList<AudioFile> audioFiles = new ArrayList<AudioFile>();
        AudioFile tempFile;
        Cursor cursor = null;
        try {
            openDatabase();

            String sqlQuery = "SELECT * FROM " + TABLE_NAME;

            cursor = database.rawQuery(sqlQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tempFile = new AudioFile();
                    setAudioFileValues(tempFile, cursor);
                    audioFiles.add(tempFile);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            String message = "Get song : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Get count of songs available for the given table(discover)
     *
     * @return integer value
     */
    public synchronized int trackCountUnderDiscover() {
        // Returns 0 on an SQL error as well as for an empty table.
        Cursor cursor = null;
        try {
            openDatabase();

            // query to count all songs
            String sqlQuery = "SELECT COUNT(*) AS count FROM " + TABLE_NAME;

            cursor = database.rawQuery(sqlQuery, null);
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            return count;
        } catch (SQLException sqe) {
            String message = "-- trackCountUnderDiscover : " + sqe.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }
}
