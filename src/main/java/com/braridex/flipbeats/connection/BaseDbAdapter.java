package com.braridex.flipbeats.connection;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base class to handel all db transactions. Override the class and define when and where
 * to open and close the db connection.
 *
 */
public class BaseDbAdapter {

    public static final String TAG = BaseDbAdapter.class.getName();

    public volatile Context context;
    public volatile SQLiteDatabase database;

    /**
     * Open SQLite database
     */
    public synchronized void openDatabase() {

        // context is set by the subclass constructor before this is called.
        SQLiteOpenHelper mOpenHelper = SQLiteDataBaseHelper.getInstance(context);

        // An open connection is reused, so repeated calls are cheap. A closed or missing one is
        // reopened.
        if (database == null || !database.isOpen()) {
            database = mOpenHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public static String buildDropTableSql(String tableName) {
        // The table name is inserted without quoting.
        return "DROP TABLE IF EXISTS " + tableName;
    }

    //closes the cursor
    public synchronized void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            // Errors while closing are swallowed so that callers' finally blocks never throw.
            String message = "-- Error in closing cursor : " + ex.getMessage();
        }
    }
}
