/*
 * Opens the FlipBeats SQLite database at schema version 9 and, on first creation, runs each
 * adapter's create statement to build its table. getInstance hands out one shared helper under a
 * class-level lock.
 */
package com.braridex.flipbeats.connection;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "FlipBeats";
    public static final int DATABASE_VERSION = 9;

    public static SQLiteDataBaseHelper instance;

    public SQLiteDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SQLiteDataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteDataBaseHelper(context);
        }
        return instance;
    }

    /**
     * Runs only when the database file is first created; later schema changes go through onUpgrade
     * instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * On any version change, only the songs table is dropped and rebuilt, so its rows are lost
     * while the other tables keep their data. Each statement has its own try, so a failed drop
     * still lets the create run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(SongsDbAdapter.getDeleteTableStatement());
        } catch (Exception ex) {

        }
        try {
            db.execSQL(SongsDbAdapter.getCreateTableStatement());
        } catch (Exception ex) {

        }


    }

    private synchronized void createTables(SQLiteDatabase db) {
        // The statements run in this order inside one try. For example, a failure in the
        // PlaylistSongs statement leaves only the songs and Playlist tables created.
        try {
            db.execSQL(SongsDbAdapter.getCreateTableStatement());
            db.execSQL(PlaylistDbAdapter.getCreateTableStatement());
            db.execSQL(PlaylistSongsDbAdapter.getCreateTableStatement());
            db.execSQL(PresetsDbAdapter.getCreateTableStatement());
            db.execSQL(LyricsDbAdapter.getCreateTableStatement());
            db.execSQL(SoundCloudDbAdapter.getCreateTableStatement());
            db.execSQL(DiscoverDbAdapter.getCreateTableStatement());
        } catch (SQLException ex) {
            // a failing statement stops the remaining tables from being created
        }
    }

}
