/*
 * Lyrics are stored and looked up by artist and song name in a SQLite table, through the
 * connection opened by the base adapter. getInstance keeps a single adapter, rebuilt when absent
 * or when its context is null. getLyric builds its query with quotes doubled inside the literals,
 * and setLyric inserts only complete rows. Errors are swallowed: a failed lookup gives null and a
 * failed insert gives 0.
 */
package com.braridex.flipbeats.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class LyricsDbAdapter extends BaseDbAdapter {

    public static final String TAG = LyricsDbAdapter.class.getSimpleName();

    public static final String TABLE_NAME = "lyrics";

    public static final String ARTIST = "artist";
    public static final String SONG = "song";
    public static final String LYRIC = "lyric";

    public static volatile LyricsDbAdapter instance;

    public LyricsDbAdapter(Context context) {
        this.context = context;
    }

    public static String getCreateTableStatement() {

        StringBuilder createTableStatement = new StringBuilder();

        createTableStatement.append("create table if not exists ").append(TABLE_NAME).append("(");
        // The only key is a generated id; with no unique rule on artist and song, repeated
        // setLyric calls add duplicate rows.
        createTableStatement.append("_id integer primary key autoincrement, ");
        createTableStatement.append(ARTIST).append(" text,");
        createTableStatement.append(SONG).append(" text,");
        createTableStatement.append(LYRIC).append(" text);");

        return createTableStatement.toString();
    }

    public static LyricsDbAdapter getInstance(Context context) {
        // The second check inside the lock stops two threads from both creating an adapter;
        // volatile makes the new one visible to other threads.
        if (instance == null || instance.context == null) {
            synchronized (LyricsDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new LyricsDbAdapter(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null artist or song throws in replaceAll, which the catch turns into a null result.
     */
    public synchronized String getLyric(String artist, String song) {
        Cursor cursor = null;
        String lyric = null;

        try {
            openDatabase();

            // query the lyric of the given artist and song
            String sqlQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " + ARTIST +
                    " = '" + artist.replaceAll("'", "''") + "' AND " + SONG + "=" + "'" + song.replaceAll("'", "''") + "'";
            cursor = database.rawQuery(sqlQuery, null);

            // Only the first matching row is read, so among duplicates the cursor's first one
            // wins.
            if (cursor != null && cursor.moveToFirst()) {
                lyric = cursor.getString(cursor.getColumnIndex(LYRIC));
            }

        } catch (Exception e) {
            String message = "-- getSong : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return lyric;
    }

    public synchronized long setLyric(String artist, String song, String lyric) {
        long affectedRows = 0;

        try {
            openDatabase();

            // values of the new lyric row
            ContentValues values = new ContentValues();

            // Any null or empty argument skips the insert and returns 0.
            if (artist != null && artist.length() > 0 && song != null && song.length()>0 && lyric != null && lyric.length()>0) {
                values.put(ARTIST, artist);
                values.put(SONG, song);
                values.put(LYRIC, lyric);

                // insert returns the new row id, or -1 on failure, not a count of rows.
                affectedRows = database.insert(LyricsDbAdapter.TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            String message = "-- setLyric " + e.getMessage();
        }
        return affectedRows;
    }

}
