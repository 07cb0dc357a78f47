/*
 * Stores and queries the music library in one SQLite table holding one row per track, through the
 * database handle inherited from BaseDbAdapter. Each method calls openDatabase, runs its SQL and
 * closes its cursor in a finally block. Writers insert a row once per track id, rewrite a row
 * wholesale when its metadata changes, and update play counts, favourite flags and timestamps in
 * place. Readers filter or group rows by album, artist, composer, genre, year, folder or first
 * letter and copy each cursor row into an AudioFile. Every reader of AudioFile lists returns null,
 * not an empty list, when no row matches. Alphabetical lists sort on the key built by
 * getSqlReplaceString.
 */
package com.braridex.flipbeats.connection;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.TagInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shares one database handle and one context with BaseDbAdapter. Almost every instance method is
 * synchronized on this object, so calls made through the shared instance run one at a time. Nested
 * calls, such as createSong into findSong or getLatestArtist into getLatestArtistAlbumArt,
 * re-enter the same monitor rather than blocking. getAllSongsCursor is the one public instance
 * method that does not take the lock.
 */
public class SongsDbAdapter extends BaseDbAdapter {

    public static final String TAG = "SongsDbAdapter";

    /**
     * Name of the single table that every query in this class reads or writes.
     */
    public static final String TABLE_NAME = "Songs";

    /**
     * Column names for the Songs table. Every read goes through getColumnIndex with these names,
     * so the physical column order in getCreateTableStatement does not matter. Renaming one of
     * these constants changes the column name in new tables only; existing databases keep the old
     * name unless the table is recreated.
     */
    public static final String TRACK_ID = "trackId";
    public static final String ALBUM_ID = "albumId";
    public static final String ALBUM = "album";
    public static final String ALBUM_KEY = "albumKey";
    public static final String MIME_TYPE = "mimeType";
    public static final String FILE_PATH = "filePath";
    public static final String FILE_FOLDER = "fileFolder";
    public static final String FILE_PARENT = "fileParent";
    public static final String DISPLAY_NAME = "displayName";
    public static final String ALBUM_ART_URI = "albumArtUri";
    public static final String DURATION = "duration";
    public static final String ARTIST_ID = "artistId";
    public static final String ARTIST_KEY = "artistKey";
    public static final String ARTIST = "artist";
    public static final String COMPOSER = "composer";
    public static final String GENRE = "genre";
    /**
     * The constant is TOTAL_VIEWS, but the column it names is "views". createSong starts it at 0
     * and updateSongViews adds one per play.
     */
    public static final String TOTAL_VIEWS = "views";
    public static final String YEAR = "year";
    /**
     * LAST_PLAY_TIME and ADDED_TIME hold epoch milliseconds taken from Calendar. createSong writes
     * 0 for LAST_PLAY_TIME, so tracks that were never played sort last in a descending order.
     */
    public static final String LAST_PLAY_TIME = "lastPlayTime";
    public static final String ADDED_TIME = "addedTime";
    /**
     * Stored as an integer flag. createSong writes 0 and getSongsByFavourite selects only rows
     * equal to 1, so no other value counts as a favourite.
     */
    public static final String IS_FAVOURITE = "is_favourite";

    /**
     * Shared instance handed out by getInstance. It is volatile and public, and getInstance
     * replaces it whenever it is null or its context is null.
     */
    public static volatile SongsDbAdapter instance;

    /**
     * Leaves the inherited context unset, so getInstance treats an instance built this way as
     * unusable and replaces it. isAlbumArtExists also needs that context.
     */
    public SongsDbAdapter() {
    }

    /**
     * Stores the context that the inherited database code and isAlbumArtExists use.
     */
    public SongsDbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Lazily builds the shared adapter under the class lock. Later calls return the same object no
     * matter which context they pass, so the first non-null context is kept. Example: a call with
     * context A creates the instance; a later call with context B still returns the instance
     * holding A. A new instance is made only while instance is null or its context is null.
     */
    public static synchronized SongsDbAdapter getInstance(Context context) {
        if(instance == null || instance.context == null) {
            instance = new SongsDbAdapter(context);
        }
        return instance;
    }

    /**
     * Uses "if not exists", so running it against a database that already has the table changes
     * nothing. No primary key or unique constraint is declared, so SQLite's implicit rowid is the
     * only key and createSong's lookup is what keeps track ids unique. DURATION, ARTIST_ID and
     * YEAR are text columns. Sums, comparisons and orderings on them therefore follow SQLite's
     * text and affinity rules.
     */
    public static String getCreateTableStatement() {
        return "create table if not exists " + TABLE_NAME + "("
                + TRACK_ID + " integer,"
                + ALBUM_ID + " integer,"
                + ALBUM + " text,"
                + ALBUM_KEY + " text,"
                + MIME_TYPE + " text,"
                + FILE_PATH + " text,"
                + FILE_PARENT + " text,"
                + FILE_FOLDER + " text,"
                + DISPLAY_NAME + " text,"
                + ALBUM_ART_URI + " text,"
                + DURATION + " text,"
                + ARTIST_ID + " text,"
                + ARTIST_KEY + " text,"
                + ARTIST + " text,"
                + COMPOSER + " text,"
                + YEAR + " text,"
                + GENRE + " text,"
                + TOTAL_VIEWS + " integer,"
                + LAST_PLAY_TIME + " integer,"
                + ADDED_TIME + " integer,"
                + IS_FAVOURITE + " integer);";
    }

    /**
     * Delegates the DROP statement for this table to the shared builder in BaseDbAdapter.
     */
    public static String getDeleteTableStatement() {
        return BaseDbAdapter.buildDropTableSql(TABLE_NAME);
    }

    /**
     * Reports whether any row already carries this track id. It counts matches rather than
     * fetching rows. Any count above zero, including duplicates, gives true. A caught SQLException
     * or a failed getInt leaves count at 0, so a failed query reads as "not found".
     */
    private synchronized boolean findSong(int trackId) {
        boolean exists = false;
        int count = 0;
        Cursor cursor = null;
        // The id is written into the SQL as a quoted text literal. Because TRACK_ID has integer
        // affinity, SQLite converts '5' to the number 5 before comparing, so the match still
        // succeeds.
        String sql = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + TRACK_ID + "='" + trackId + "'";
        String error;

        try {
            openDatabase();
            cursor = database.rawQuery(sql, null);
            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    error = "-- findSong : " + e.toString();
                }
            }
        } catch (SQLException e) {
            error = "-- findSong : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        if (count > 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Builds a SQL sort key from a column by nesting replace calls. The innermost call runs first:
     * each digit gets a "~" in front, then '.' and '(' get "~~" and '<' gets "~". Under SQLite's
     * default binary ordering '~' (0x7E) is above every ASCII letter, so names starting with those
     * characters sort after letters. Example: "10cc" becomes "~1~0cc" and sorts after "zz". "A.B"
     * becomes "A~~.B" and sorts after "A1" (key "A~1"), because the second '~' outranks '1'. A
     * NULL column gives a NULL key, which sorts first in ascending order.
     */
    public static synchronized String getSqlReplaceString(String columnName){
        return "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +

                "replace(" +
                "replace(" +
                "replace(" +
                "replace(" +
                columnName + ", '0', '~0'), " +
                "'1',  '~1' ), " +
                "'2', '~2'),  " +
                "'3', '~3'), " +
                "'4', '~4'), " +
                "'5', '~5'), " +
                "'6', '~6')," +
                "'7', '~7'), " +
                "'8', '~8'), " +
                "'9', '~9'), " +
                "'.', '~~.'), " +
                "'(', '~~('), " +
                "'<', '~<')";
    }

    /**
     * Inserts one row for the file unless its track id is already stored. It returns 0 when the id
     * exists or when an exception is caught, -1 if insertWithOnConflict reports a failure, and the
     * new rowid otherwise. Any exception, including a null audioFile, is caught and gives 0.
     */
    public synchronized long createSong(AudioFile audioFile) {
        long rowId = 0;
        ContentValues values = new ContentValues();

        try {
            openDatabase();
            values.put(TRACK_ID, audioFile.getTrackId());
            values.put(ALBUM_ID, audioFile.getAlbumId());
            values.put(ALBUM, audioFile.getAlbum());
            values.put(ALBUM_KEY, audioFile.getAlbumKey());
            values.put(MIME_TYPE, audioFile.getMimeType());
            values.put(FILE_PATH, audioFile.getFilePath());
            values.put(FILE_FOLDER, audioFile.getFileFolder());
            values.put(FILE_PARENT, audioFile.getFileParent());
            values.put(DISPLAY_NAME, audioFile.getDisplayName());
            values.put(ALBUM_ART_URI, audioFile.getAlbumArtUri());
            values.put(DURATION, audioFile.getDuration());
            values.put(ARTIST_ID, audioFile.getArtistId());
            values.put(ARTIST_KEY, audioFile.getArtistKey());
            values.put(ARTIST, audioFile.getArtist());
            values.put(COMPOSER, audioFile.getComposer());
            values.put(GENRE, audioFile.getGenre());
            values.put(YEAR, audioFile.getYear());
            // Play count, last play time and favourite flag always start at zero for a new row,
            // whatever the AudioFile holds. ADDED_TIME is the current time, which
            // getSongsByRecentAdded orders by.
            values.put(TOTAL_VIEWS, 0);
            values.put(LAST_PLAY_TIME, 0);
            values.put(ADDED_TIME,  Calendar.getInstance().getTimeInMillis());
            values.put(IS_FAVOURITE, 0);

            // The table has no unique constraint, so CONFLICT_IGNORE alone would never skip a
            // duplicate; this lookup is what prevents a second row with the same track id. It runs
            // inside the same synchronized call, so no other synchronized call through this object
            // can insert in between.
            if (!findSong(audioFile.getTrackId())) {
                rowId = database.insertWithOnConflict(TABLE_NAME, BaseColumns._ID, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            String error = "-- createSong " + e.toString();
        }
        return rowId;
    }

    /**
     * Deletes every row with this track id and returns how many rows went. That is 0 when none
     * matched or when an exception was caught. The id is compared as a quoted literal, as in
     * findSong.
     */
    public synchronized long deleteSong(int trackId) {
        long rowCount = 0;
        try {
            openDatabase();
            rowCount = database.delete(TABLE_NAME, TRACK_ID + " = '" + trackId + "'", null);
        } catch (Exception e) {
            String error = "-- deleteSong " + e.getMessage();
        }
        return rowCount;
    }

    /**
     * Lists albums alphabetically, one AudioFile per distinct (albumId, album, albumArtUri)
     * triple, with only those three fields set. An album stored with two different art URIs
     * therefore appears twice. The outer query orders by the getSqlReplaceString key first and
     * then by the raw name, so names whose keys tie keep a stable order.
     */
    public synchronized List<AudioFile> getAllAlbums() {
        List<AudioFile> albumFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(ALBUM)
                    + " AS temp_field FROM (SELECT DISTINCT " + ALBUM_ID + "," + ALBUM + "," + ALBUM_ART_URI
                    + " FROM " + TABLE_NAME + ") ORDER BY temp_field, " + ALBUM + ";";

            cursor = database.rawQuery(sql, null);

            // moveToFirst fails on an empty result, so the list is only created when at least one
            // row exists and the method returns null for an empty table.
            if (cursor != null && cursor.moveToFirst()) {
                albumFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setAlbumId(cursor.getLong(cursor.getColumnIndex(ALBUM_ID)));
                    audioFile.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
                    albumFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            String error = "-- getAllAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumFiles;
    }

    /**
     * Returns one AudioFile per distinct FILE_FOLDER value, with art, album id and path taken from
     * one row of that folder. SQLite does not say which row supplies those bare columns in a GROUP
     * BY. The folder name is also copied into the album field so folder entries can be shown like
     * albums. Only SQLException is caught, so other runtime exceptions reach the caller.
     */
    public synchronized List<AudioFile> getFolders() {
        List<AudioFile> albumFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " GROUP BY " + FILE_FOLDER, null);

            if (cursor != null && cursor.moveToFirst()) {
                albumFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setAlbumId(cursor.getLong(cursor.getColumnIndex(ALBUM_ID)));
                    audioFile.setAlbum(cursor.getString(cursor.getColumnIndex(FILE_FOLDER)));
                    audioFile.setFileFolder(cursor.getString(cursor.getColumnIndex(FILE_FOLDER)));
                    audioFile.setFilePath(cursor.getString(cursor.getColumnIndex(FILE_PATH)));
                    albumFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAllAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumFiles;
    }

    /**
     * Finds albums whose artist starts with the given text. It keeps one representative row per
     * album name and returns full AudioFiles filled by setAudioFileValues. The prefix match uses
     * LIKE, so it ignores ASCII case by default, and '%' or '_' inside the argument act as
     * wildcards. The result is ordered by the representative row's DISPLAY_NAME through the tilde
     * key, not by album name.
     */
    public synchronized List<AudioFile> getAlbumsByArtist(String artist) {
        List<AudioFile> albumFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + ARTIST
                    + " LIKE ? || '%' GROUP BY " + ALBUM
                    + " ) ORDER BY temp_field, " + DISPLAY_NAME + ";";
            // String.valueOf turns a null artist into the text "null". The query then looks for
            // artists starting with that word instead of rows where the artist is NULL. An empty
            // string matches every non-null artist.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(artist)});

            if (cursor != null && cursor.moveToFirst()) {
                albumFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    albumFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAlbumsByArtist " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumFiles;
    }

    /**
     * Finds albums whose composer starts with the given text, one representative row per album.
     * They are ordered by the tilde key of the album name, then the raw name. Same null and
     * wildcard rules as getAlbumsByArtist.
     */
    public synchronized List<AudioFile> getAlbumsByComposer(String composer) {
        List<AudioFile> albumFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(ALBUM)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + COMPOSER + " LIKE ? || '%' GROUP BY " + ALBUM + ") ORDER BY temp_field, " + ALBUM + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(composer)});

            if(cursor != null && cursor.moveToFirst()) {
                albumFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    albumFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAlbumsByComposer : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumFiles;
    }

    /**
     * Returns one representative song row per album, grouped case-insensitively, for years
     * starting with the given text. Example: "199" matches "1990" through "1999". No ORDER BY is
     * given, so the row order is whatever SQLite produces.
     */
    public synchronized List<AudioFile> getAlbumsByYear(String year) {
        List<AudioFile> audioFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + YEAR + " LIKE ? || '%' GROUP BY " + ALBUM + " COLLATE NOCASE", new String[]{String.valueOf(year)});

            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAlbumsByYear : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Looks up an album by exact, case-sensitive name with a bound parameter. It returns the
     * ALBUM_ID of the first matching row, or 0 when none match or a SQLException is caught.
     * Callers therefore cannot tell a missing album from one whose id is 0.
     */
    public synchronized int getAlbumsByName(String album) {
        int id = 0;

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ALBUM + " = ? GROUP BY " + ALBUM + " COLLATE NOCASE", new String[]{String.valueOf(album)});

            if(cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(ALBUM_ID));
            }
        } catch (SQLException e) {
            String error = "-- getAlbumsByName : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return id;
    }
    /**
     * Serves as an existence check: it returns albumId back when any row has that id, otherwise 0.
     * Example: 42 present gives 42; 42 absent gives 0.
     */
    public synchronized int getAlbumsById(int albumId) {
        int id = 0;

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + ALBUM_ID + " = '" + albumId + "' GROUP BY " + ALBUM + " COLLATE NOCASE", null);

            if(cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex(ALBUM_ID));
            }
        } catch (SQLException e) {
            String error = "-- getAlbumsById : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return id;
    }

    /**
     * Returns true when at least one row has this album id, by counting rows as findSong does. A
     * failed query reads as "no songs". trackCountUnderAlbum runs the same count but returns the
     * number itself.
     */
    public synchronized boolean findSongUnderAlbum(int albumId) {
        boolean exists = false;
        int count = 0;
        Cursor cursor = null;
        String sql = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + ALBUM_ID + "='" + albumId + "'";
        String error;

        try {
            openDatabase();
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    error = "-- findSongUnderAlbum : " + e.toString();
                }
            }
        } catch (SQLException e) {
            error = "-- findSongUnderAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        if (count > 0) {
            exists = true;
        }
        return exists;
    }

    /**
     * Finds a song by exact file path. It returns the first matching row as a full AudioFile, or
     * null when none match or a SQLException is caught. If several rows share the path, which one
     * comes first is left to SQLite.
     */
    public synchronized AudioFile getSongByFilePath(String filePath) {
        AudioFile audioFile = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + FILE_PATH + "=?";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(filePath)});

            if (cursor != null && cursor.moveToFirst()) {
                audioFile = new AudioFile();
                setAudioFileValues(audioFile, cursor);
            }
        } catch (SQLException e) {
            String error = "-- getSongByFilePath : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFile;
    }

    /**
     * Collects the art URI of every row in case-insensitive display-name order, skipping NULLs.
     * Duplicates are kept, so two songs sharing art put the same URI in twice. The list is never
     * null: an empty table or a caught SQLException gives an empty list.
     */
    public synchronized List<String> getAllAlbumArts() {
        List<String> albumArts = new ArrayList<String>();

        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + DISPLAY_NAME + " COLLATE NOCASE", null);

            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String albumArtUri = cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI));
                    if(albumArtUri != null) {
                        albumArts.add(albumArtUri);
                    }
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAllAlbumArts : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumArts;
    }

    /**
     * Returns all songs whose album starts with the given text, ordered by the tilde key of the
     * display name. Because the match is a prefix, "Live" also pulls in "Live at Home". LIKE
     * ignores ASCII case by default.
     */
    public synchronized List<AudioFile> getSongsByAlbum(String album) {
        List<AudioFile> audioFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE "
                    + ALBUM + " LIKE ? || '%'"
                    + ") ORDER BY temp_field, " + DISPLAY_NAME + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(album)});

            if(cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every song with this album id. Only when isGetAllTracks is true is the result sorted
     * by the tilde key of the display name. When it is false the query ends without ORDER BY, and
     * the tilde key is computed but the order is SQLite's own.
     */
    public synchronized List<AudioFile> getSongsByAlbumId(int albumId, boolean isGetAllTracks) {
        List<AudioFile> audioFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM  "
                    + TABLE_NAME + " WHERE " + ALBUM_ID + " = '" + albumId + "'" + ")";
            if(isGetAllTracks) {
                sql += " ORDER BY temp_field, " + DISPLAY_NAME + ";";

            } else {
                sql += ";";
            }
            cursor = database.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByAlbumId : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * With isFromMainScreen false this simply forwards to the one-argument overload. With true it
     * also keeps only rows whose path ends in mp3. Both branches run under this method's lock, and
     * the overload re-enters it.
     */
    public synchronized List<AudioFile> getSongsByLetter(String letter, boolean isFromMainScreen) {
        if(!isFromMainScreen) {
            return getSongsByLetter(letter);
        } else {
            List<AudioFile> audioFiles = null;
            Cursor cursor = null;

            try {
                openDatabase();
                // LIKE ignores ASCII case by default, so '%.mp3' already matches ".MP3". '%MP3'
                // additionally accepts paths ending in mp3 with no dot before it. The parentheses
                // keep the display-name prefix test applied to both path patterns.
                String sql = "SELECT * FROM " + TABLE_NAME + " WHERE "
                        + DISPLAY_NAME + " LIKE ? || '%' AND "
                        + "(" + FILE_PATH + " LIKE '%.mp3' OR " + FILE_PATH + " LIKE '%MP3') ORDER BY "
                        + DISPLAY_NAME + " COLLATE NOCASE";
                cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});

                if (cursor != null && cursor.moveToFirst()) {
                    audioFiles = new ArrayList<AudioFile>(128);
                    do {
                        AudioFile audioFile = new AudioFile();
                        setAudioFileValues(audioFile, cursor);
                        audioFiles.add(audioFile);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                String error = "-- getSongsByLetter : " + e.getMessage();
            } finally {
                closeCursor(cursor);
            }
            return audioFiles;
        }
    }

    /**
     * Returns songs whose display name starts with the given text, sorted case-insensitively by
     * the raw display name rather than the tilde key. An empty argument returns every song with a
     * non-null name. A null argument searches for names starting with "null".
     */
    public synchronized List<AudioFile> getSongsByLetter(String letter) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;

        try {
            openDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + DISPLAY_NAME + " LIKE ? || '%' ORDER BY " + DISPLAY_NAME + " COLLATE NOCASE";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});

            if(cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByLetter : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Runs SQL supplied by SongsDbAdapterHelper for the given type, with no bound arguments.
     * setAudioFileValues reads every column by name, so that SQL must return all the table's
     * columns. Only SQLException is caught.
     */
    public synchronized List<AudioFile> getSongsStartsWithSpecialChars(int type) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;

        try {
            openDatabase();
            String sql = SongsDbAdapterHelper.getInstance().getSpecialCharsQuery(type);
            cursor = database.rawQuery(sql, null);

            if(cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsStartsWithSpecialChars : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every non-null display name, sorted case-insensitively. Because it reads through
     * SELECT *, each row is fetched in full. The list is empty rather than null when nothing is
     * found, and any exception is caught.
     */
    public synchronized List<String> getAllNames() {
        List<String> names = new ArrayList<String>(256);
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + DISPLAY_NAME + " COLLATE NOCASE", null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    if (name != null) {
                        names.add(name);
                    }
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            String error = "-- getAllNames : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return names;
    }

    /**
     * Loads the whole library as AudioFiles. They are sorted first by the tilde key under NOCASE,
     * which folds ASCII case only and leaves '~' in place, then by the raw display name. Unlike
     * most readers it catches every Exception, so any failure returns whatever was collected,
     * usually null.
     */
    public synchronized List<AudioFile> getSongs() {
        List<AudioFile> audioFiles = null;

        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM " + TABLE_NAME + " ORDER BY temp_field COLLATE NOCASE , " + DISPLAY_NAME;
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(256);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String error = "-- getSongs : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns the first row whose track id matches, as a full AudioFile, or null when none match
     * or any exception is caught. The long id is written as a quoted literal; integer affinity
     * makes the comparison numeric.
     */
    public synchronized AudioFile getSong(long trackId) {
        AudioFile audioFile = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + TRACK_ID + " = '" + trackId + "'";
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                audioFile = new AudioFile();
                setAudioFileValues(audioFile, cursor);
            }
        } catch (Exception e) {
            String error = "-- getSong : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFile;
    }

    /**
     * Returns an open cursor over the whole library in tilde-key order, instead of a list. The
     * caller owns the cursor and must close it. The method is not synchronized, so it does not
     * wait for other calls on this object. It returns null if openDatabase or the query throws.
     */
    public Cursor getAllSongsCursor() {
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME) + " AS temp_field FROM "
                    + TABLE_NAME + " ORDER BY temp_field, "  + DISPLAY_NAME;
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            String error = "-- getAllSongsCursor : " + e.getMessage();
        }
        return cursor;
    }

    /**
     * Rewrites the six tag fields of the row with the tag's track id, leaving ids, paths, art and
     * counters as stored. Tag values are bound as parameters. Only the track id is inlined into
     * the SQL.
     */
    public synchronized void updateSong(TagInfo tagInfo) {
        try {
            openDatabase();
            // A missing tag value becomes an empty string, so a null in TagInfo clears the stored
            // field instead of leaving it unchanged. Example: a null composer sets the composer
            // column to "".
            String title = tagInfo.getTitle() == null ? "" : tagInfo.getTitle();
            String artist = tagInfo.getArtist() == null ? "" : tagInfo.getArtist();
            String composer = tagInfo.getComposer() == null ? "" : tagInfo.getComposer();
            String album = tagInfo.getAlbum() == null ? "" : tagInfo.getAlbum();
            String genre = tagInfo.getGenre() == null ? "" : tagInfo.getGenre();
            String year = tagInfo.getYear() == null ? "" : tagInfo.getYear();
            // The SET order is title, artist, composer, year, genre, album, and the Object array
            // in execSQL must follow exactly that order. Reordering one without the other writes
            // values into the wrong columns.
            String query = "UPDATE " + TABLE_NAME + " SET "
                    + DISPLAY_NAME + "=?,"
                    + ARTIST + "=?,"
                    + COMPOSER + "=?,"
                    + YEAR + "=?,"
                    + GENRE + "=?,"
                    + ALBUM + "=?"
                    +  "  WHERE " + TRACK_ID + "='" + tagInfo.getTrackId() + "'";
            database.execSQL(query, new Object[]{title, artist, composer, year, genre, album});
        } catch (SQLException e) {
            String error = "-- updateSong : " + e.getMessage();
        }
    }

    /**
     * Replaces every row for this track id with one row built from audioFile, inside a single
     * transaction. All 21 columns, including views, last play time, added time and favourite flag,
     * come from the passed object rather than from the stored row. A caller holding stale counters
     * therefore overwrites newer ones. A null audioFile does nothing.
     */
    public synchronized void updateSong(AudioFile audioFile) {
        if (audioFile != null) {
            try {
                openDatabase();
                int totalViews = audioFile.getTotalView();
                long lastPlayTime = audioFile.getLastPlayTime();
                long addedTime = audioFile.getAddedTime();
                int isFavourite = audioFile.getIsFavourite();

                // Delete and insert share one transaction. If the insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls back, so the
                // deleted row comes back instead of the track vanishing.
                database.beginTransaction();
                // Removes all rows with this id, duplicates included, so afterwards exactly one
                // row remains for the track when the insert succeeds.
                int count = database.delete(TABLE_NAME, TRACK_ID + " = '" + audioFile.getTrackId() + "'", null);
                String info = "-- updateSong -> deleted : " + count;
                ContentValues values = new ContentValues();
                values.put(TRACK_ID, audioFile.getTrackId());
                values.put(ALBUM_ID, audioFile.getAlbumId());
                values.put(ALBUM, audioFile.getAlbum());
                values.put(ALBUM_KEY, audioFile.getAlbumKey());
                values.put(MIME_TYPE, audioFile.getMimeType());
                values.put(FILE_PATH, audioFile.getFilePath());
                values.put(FILE_FOLDER, audioFile.getFileFolder());
                values.put(FILE_PARENT, audioFile.getFileParent());
                values.put(DISPLAY_NAME, audioFile.getDisplayName());
                values.put(ALBUM_ART_URI, audioFile.getAlbumArtUri());
                values.put(DURATION, audioFile.getDuration());
                values.put(ARTIST_ID, audioFile.getArtistId());
                values.put(ARTIST_KEY, audioFile.getArtistKey());
                values.put(ARTIST, audioFile.getArtist());
                values.put(COMPOSER, audioFile.getComposer());
                values.put(GENRE, audioFile.getGenre());
                values.put(YEAR, audioFile.getYear());
                values.put(TOTAL_VIEWS, totalViews);
                values.put(LAST_PLAY_TIME, lastPlayTime);
                values.put(ADDED_TIME, addedTime);
                values.put(IS_FAVOURITE, isFavourite);

                // insert returns -1 on failure rather than throwing. In that case the transaction
                // is still marked successful below, and the delete is committed.
                long insertCount = database.insert(TABLE_NAME, null, values);
                String insertInfo = "-- updateSong -> inserted : " + insertCount;
                database.setTransactionSuccessful();

            } catch (Exception e) {
                String error = "-- updateSong " + e.getMessage();
            } finally {
                // endTransaction always runs. If openDatabase or beginTransaction failed first,
                // there is no open transaction and endTransaction throws; this inner catch absorbs
                // that.
                try{
                    database.endTransaction();
                } catch (Exception e) {
                    String error = "-- updateSong : " + e.getMessage();
                }
            }
        }
    }

    /**
     * Counts rows whose album id matches, returning 0 on no match or a caught failure. The id goes
     * in as a quoted literal that integer affinity compares numerically.
     */
    public synchronized int trackCountUnderAlbum(int albumId) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + ALBUM_ID + "='" + albumId + "'", null);

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String error = "-- trackCountUnderAlbum : " + e.toString();
                }
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts rows whose folder equals the argument exactly and case-sensitively. A null folder is
     * sent as the text "null".
     */
    public synchronized int trackCountUnderFolder(String folder) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + FILE_FOLDER + "=?", new String[]{String.valueOf(folder)});

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String error = "-- trackCountUnderAlbum : " + e.toString();
                }
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }


    /**
     * Counts rows whose year text equals the argument exactly, with no prefix match as in
     * getSongsByYear. COUNT(*) always yields one row, so getInt(0) is not wrapped in its own try
     * here.
     */
    public synchronized int trackCountUnderYear(String year) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + YEAR + "=?", new String[]{String.valueOf(year)});

            if(cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderYear : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts rows with exactly this genre, using the same count pattern and failure result of 0.
     */
    public synchronized int trackCountUnderGenre(String genre) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + GENRE + "=?", new String[]{String.valueOf(genre)});

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String error = "-- trackCountUnderGenre : " + e.toString();
                }
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderGenre : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts rows with exactly this composer. The prefix matching used by the composer listing
     * methods does not apply here.
     */
    public synchronized int trackCountUnderComposer(String composer) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + COMPOSER + "=?", new String[]{String.valueOf(composer)});

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String error = "-- trackCountUnderComposer : " + e.toString();
                }
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderComposer : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Counts rows whose ARTIST_ID text equals the argument, returning 0 when none match or the
     * query fails.
     */
    public synchronized int trackCountUnderArtist(String artistId) {
        Cursor cursor = null;
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + ARTIST_ID + "=?", new String[]{String.valueOf(artistId)});

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String error = "-- trackCountUnderArtist : " + e.toString();
                }
            }
        } catch (SQLException e) {
            String error = "-- trackCountUnderArtist : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Records one play: it reads the current count, then writes count + 1 and the current time in
     * milliseconds. Example: a track at 4 views becomes 5 and its LAST_PLAY_TIME becomes now. Read
     * and write run under the same lock, so two synchronized calls through this object cannot both
     * read 4. A track id with no row reads as 0 and the UPDATE then touches nothing.
     */
    public synchronized void updateSongViews(int trackId) {
        try {
            int totalViews = getTotalViewsById(trackId);
            openDatabase();
            String query = "UPDATE " + TABLE_NAME +
                    " SET "
                    + TOTAL_VIEWS + " = " + (totalViews + 1)
                    + " , " + LAST_PLAY_TIME +" = "+ Calendar.getInstance().getTimeInMillis()
                    + " WHERE " +  TRACK_ID + " = " + trackId;
            database.execSQL(query);
        } catch (SQLException e) {
            String error = "-- updateSongViews : " + e.getMessage();
        }
    }

    /**
     * Returns the stored play count for a track, or 0 when the row is missing or the query fails.
     * Only updateSongViews uses it, to compute the next count.
     */
    private synchronized int getTotalViewsById(int trackId) {
        Cursor cursor = null;
        int views = 0;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT " + TOTAL_VIEWS + " FROM " + TABLE_NAME + " WHERE " + TRACK_ID + "='" + trackId + "'", null);
            if(cursor != null && cursor.moveToFirst()) {
                views = cursor.getInt(cursor.getColumnIndex(TOTAL_VIEWS));
            }
        } catch (SQLException e) {
            String error = "-- getTotalViewsById : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return views;
    }

    /**
     * Lists composers alphabetically by tilde key. There is one entry per distinct (composer, art)
     * pair with only those fields set, so a composer whose songs carry different art appears once
     * per art URI. A NULL composer forms its own entry and sorts first.
     */
    public synchronized List<AudioFile> getComposer() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(COMPOSER)
                    + " AS temp_field FROM (SELECT DISTINCT " + COMPOSER + "," + ALBUM_ART_URI
                    + " FROM " + TABLE_NAME
                    + ") ORDER BY temp_field, " + COMPOSER + ";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setComposer(cursor.getString(cursor.getColumnIndex(COMPOSER)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getComposer : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Lists genres the same way getComposer lists composers. There is one entry per distinct
     * (genre, art) pair, sorted by tilde key, and a NULL genre sorts first.
     */
    public synchronized List<AudioFile> getGenre() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(GENRE)
                    + " AS temp_field FROM (SELECT DISTINCT " + GENRE + "," + ALBUM_ART_URI
                    + " FROM " + TABLE_NAME + ") ORDER BY temp_field, " + GENRE + ";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setGenre(cursor.getString(cursor.getColumnIndex(GENRE)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getGenre : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per year, grouped case-insensitively, with art from one row of that year
     * chosen by SQLite. Rows with a NULL year are skipped in Java. If every year is NULL the
     * result is an empty list, not null. No ORDER BY is given.
     */
    public synchronized List<AudioFile> getYear() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT DISTINCT " + YEAR + "," + ALBUM_ART_URI + " FROM " + TABLE_NAME + " GROUP BY " + YEAR + " COLLATE NOCASE", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    String year = cursor.getString(cursor.getColumnIndex(YEAR));
                    if (year != null) {
                        AudioFile audioFile = new AudioFile();
                        audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                        audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                        audioFiles.add(audioFile);
                    }
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getYear : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per artist, grouped case-insensitively, so "ABBA" and "Abba" merge. Artist
     * id and art come from one row of the group chosen by SQLite. No ORDER BY is given.
     */
    public synchronized List<AudioFile> getArtists() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT DISTINCT " + ARTIST + "," + ARTIST_ID + "," + ALBUM_ART_URI + " FROM " + TABLE_NAME + " GROUP BY " + ARTIST +" COLLATE NOCASE", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setArtistId(cursor.getString(cursor.getColumnIndex(ARTIST_ID)));
                    audioFile.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getArtists : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every song whose ARTIST_ID equals the argument exactly, sorted by tilde key of the
     * display name.
     */
    public synchronized List<AudioFile> getSongsByArtistId(String artistId) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + ARTIST_ID
                    + " = ?) ORDER BY temp_field, " + DISPLAY_NAME + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(artistId)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByArtistId : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs whose composer starts with the given text. The inner ORDER BY on album does
     * not decide the final order; the outer ORDER BY on the tilde key of the display name does.
     */
    public synchronized List<AudioFile> getSongsByComposer(String composer) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME
                    + " WHERE " + COMPOSER + " LIKE ? || '%'"
                    + " ORDER BY " + ALBUM + ") ORDER BY temp_field, " + DISPLAY_NAME + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(composer)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByComposer : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs with exactly this genre, sorted by tilde key of the display name. As in
     * getSongsByComposer, the inner album ordering is overridden by the outer one.
     */
    public synchronized List<AudioFile> getSongsByGenre(String genre) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME
                    + " WHERE " + GENRE + " = ?"
                    + " ORDER BY " + ALBUM + ") ORDER BY temp_field, " + DISPLAY_NAME + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(genre)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByGenre : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs whose year starts with the given text, sorted by album name ignoring ASCII
     * case. Example: "200" matches "2000" through "2009".
     */
    public synchronized List<AudioFile> getSongsByYear(String year) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + YEAR + " LIKE ? || '%' ORDER BY " + ALBUM + " COLLATE NOCASE", new String[]{String.valueOf(year)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByYear : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Lists distinct (albumId, album, art, year) combinations. They are ordered by the tilde key
     * of the album name ignoring ASCII case, then by the raw name. Year is returned but plays no
     * part in the order. An album stored with two years or two art URIs yields two entries.
     */
    public synchronized List<AudioFile> getLatestAlbum() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(ALBUM)
                    + " AS temp_field FROM (SELECT DISTINCT " + ALBUM_ID + "," + ALBUM
                    + "," + ALBUM_ART_URI+"," + YEAR + " FROM " + TABLE_NAME
                    + ") ORDER BY temp_field COLLATE NOCASE , " + ALBUM +";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setAlbumId(cursor.getLong(cursor.getColumnIndex(ALBUM_ID)));
                    audioFile.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestAlbum : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Same as getLatestAlbum, restricted to album names starting with the given text. LIKE ignores
     * ASCII case by default, so "a" also matches "Abbey Road".
     */
    public synchronized List<AudioFile> getLatestAlbumByLetter(String letter) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(ALBUM)
                    + " AS temp_field FROM (SELECT DISTINCT " + ALBUM_ID + "," + ALBUM + "," + ALBUM_ART_URI+"," + YEAR
                    + " FROM " + TABLE_NAME + " WHERE " + ALBUM + " LIKE ? || '%')"
                    + " ORDER BY temp_field COLLATE NOCASE , " + ALBUM +";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setAlbumId(cursor.getLong(cursor.getColumnIndex(ALBUM_ID)));
                    audioFile.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestAlbumByLetter : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per composer, grouped case-sensitively, with art and year taken from one
     * row chosen by SQLite. Entries are sorted by the tilde key ignoring ASCII case, then the raw
     * name.
     */
    public synchronized List<AudioFile> getLatestComposer() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(COMPOSER)
                    + " AS temp_field FROM (SELECT " + COMPOSER + "," + ALBUM_ART_URI+"," + YEAR
                    + " FROM " + TABLE_NAME + " GROUP BY " + COMPOSER + ")"
                    + " ORDER BY temp_field  COLLATE NOCASE , " + COMPOSER + ";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setComposer(cursor.getString(cursor.getColumnIndex(COMPOSER)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestComposer : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per composer starting with the given text. Art and year come from one row
     * chosen by SQLite, and entries are ordered by composer ignoring ASCII case. This ordering
     * uses the plain name, not the tilde key, so a leading digit sorts before letters here.
     */
    public synchronized List<AudioFile> getLatestComposerByLetter(String letter) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT DISTINCT " + COMPOSER + ", * FROM " + TABLE_NAME + " WHERE " + COMPOSER + " LIKE ? || '%'"
                    + " GROUP BY " + COMPOSER + " ORDER BY " + COMPOSER + "  COLLATE NOCASE ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(64);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setComposer(cursor.getString(cursor.getColumnIndex(COMPOSER)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestComposerByLetter : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Picks the art URI of the artist's row with the greatest year. It walks rows ordered by YEAR
     * ascending and keeps overwriting, so the last row wins. YEAR is text, so the comparison is
     * textual: "2010" beats "1999". It returns "" when the artist has no rows or the query fails,
     * and null when the winning row has no art.
     */
    public synchronized String getLatestArtistAlbumArt(String artistId) {
        String albumArtUri = "";
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT DISTINCT " + ARTIST_ID + "," + ALBUM_ART_URI+"," + YEAR +
                    " FROM " + TABLE_NAME + " WHERE " + ARTIST_ID + "=?" + " ORDER BY " + YEAR;

            cursor = database.rawQuery(sql, new String[]{String.valueOf(artistId)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    albumArtUri = cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI));
                }while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestArtistAlbumArt : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumArtUri;
    }

    /**
     * Returns one entry per artist starting with the given text, sorted by artist ignoring ASCII
     * case. Year comes from one grouped row. Art is looked up separately per artist.
     */
    public synchronized List<AudioFile> getLatestArtistByLetter(String letter) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT DISTINCT " + ARTIST + ", * FROM " + TABLE_NAME
                    + " WHERE " + ARTIST + " LIKE ? || '%' GROUP BY "
                    + ARTIST + " ORDER BY " + ARTIST + " COLLATE NOCASE ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});

            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    // Runs one extra query per artist through getLatestArtistAlbumArt while this
                    // cursor is still open. The nested call re-enters this object's lock.
                    audioFile.setAlbumArtUri(getLatestArtistAlbumArt(cursor.getString(cursor.getColumnIndex(ARTIST_ID))));
                    audioFile.setArtistId(cursor.getString(cursor.getColumnIndex(ARTIST_ID)));
                    audioFile.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestArtistByLetter : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per artist, grouped case-sensitively and sorted by tilde key ignoring
     * ASCII case. The inner query does not select ALBUM_ART_URI, so each entry's art comes from a
     * separate getLatestArtistAlbumArt query keyed by that row's artist id.
     */
    public synchronized List<AudioFile> getLatestArtist(){
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, " + getSqlReplaceString(ARTIST) + " AS temp_field"
                    + " FROM (SELECT " + ARTIST_ID + "," + ARTIST + "," + YEAR + " FROM "
                    + TABLE_NAME + " GROUP BY " + ARTIST+")"
                    + " ORDER BY temp_field  COLLATE NOCASE , " + ARTIST + ";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(getLatestArtistAlbumArt(cursor.getString(cursor.getColumnIndex(ARTIST_ID))));
                    audioFile.setArtistId(cursor.getString(cursor.getColumnIndex(ARTIST_ID)));
                    audioFile.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e){
            String error = "-- getLatestArtist : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per genre, grouped case-sensitively, with art and year from one row chosen
     * by SQLite. Entries are sorted by the tilde key ignoring ASCII case, then the raw genre.
     */
    public synchronized List<AudioFile> getLatestGenre() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(GENRE)
                    + " AS temp_field FROM (SELECT " + GENRE + "," + ALBUM_ART_URI+"," + YEAR
                    + " FROM " + TABLE_NAME + " GROUP BY " + GENRE + ")"
                    + " ORDER BY temp_field  COLLATE NOCASE , " + GENRE + ";";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setGenre(cursor.getString(cursor.getColumnIndex(GENRE)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestGenre : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per genre starting with the given text, ordered by plain genre name
     * ignoring ASCII case, with art and year from one row of each group.
     */
    public synchronized List<AudioFile> getLatestGenreByLetter(String letter) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT DISTINCT " + GENRE + ", * FROM " + TABLE_NAME + " WHERE " + GENRE + " LIKE ? || '%'"
                    + " GROUP BY " + GENRE + " ORDER BY " + GENRE + "  COLLATE NOCASE ";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(letter)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                    audioFile.setGenre(cursor.getString(cursor.getColumnIndex(GENRE)));
                    audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestGenreByLetter : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns one entry per distinct year text, newest first: in descending text order "2021"
     * precedes "1999". YEAR is selected twice; getColumnIndex resolves to one of the two identical
     * columns. NULL years are skipped in Java, so an all-NULL table gives an empty list.
     */
    public synchronized List<AudioFile> getLatestYear() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT " + YEAR + "," + ALBUM_ART_URI+"," + YEAR
                    + " FROM " + TABLE_NAME + " GROUP BY " + YEAR +" ORDER BY "
                    + YEAR + " COLLATE NOCASE DESC ";
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    String year = cursor.getString(cursor.getColumnIndex(YEAR));
                    if (year != null) {
                        AudioFile audioFile = new AudioFile();
                        audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
                        audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
                        audioFiles.add(audioFile);
                    }
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getLatestYear : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every song in exactly this folder. The tilde key is computed, but no ORDER BY is
     * applied, so rows come in SQLite's own order.
     */
    public synchronized List<AudioFile> getSongsByFolderOrder(String folderName) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + FILE_FOLDER + " = ?);";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(folderName)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByGenreOrder : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every song with exactly this genre, sorted by tilde key ignoring ASCII case, then by
     * display name.
     */
    public synchronized List<AudioFile> getSongsByGenreOrder(String genreName) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + GENRE + " = ?)"
                    + " ORDER BY temp_field COLLATE NOCASE, " + DISPLAY_NAME + ";";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(genreName)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByGenreOrder : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns the ten rows with the highest LAST_PLAY_TIME. Tracks never played hold 0, so when
     * fewer than ten have been played, unplayed tracks fill the remaining places.
     */
    public synchronized List<AudioFile> getSongsByRecentPlayed() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + LAST_PLAY_TIME +" DESC LIMIT 10", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByResentPlayed : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns every song ordered by play count, highest first, with no limit. Ties, such as all
     * unplayed tracks at 0, keep SQLite's own order.
     */
    public synchronized List<AudioFile> getSongsByResentViewed() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + TOTAL_VIEWS +" desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByResentViewed : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs whose favourite flag is exactly 1, most played first.
     */
    public synchronized List<AudioFile> getSongsByFavourite() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + IS_FAVOURITE +" = 1 ORDER BY " + TOTAL_VIEWS +" desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByFavourite : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns up to ten distinct art URIs whose content can still be opened. Grouping on
     * ALBUM_ART_URI picks the distinct URIs, and LIMIT caps them at ten before the check. A
     * missing URI is dropped rather than replaced, so the list can be shorter than ten even when
     * more art exists. It is never null.
     */
    public synchronized List<String> getTopAlbumArts() {
        List<String> albumArts = new ArrayList<String>();
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT " + ALBUM_ART_URI + " FROM " + TABLE_NAME + " GROUP BY " + ALBUM_ART_URI + " LIMIT 10 " + " COLLATE NOCASE", null);
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    String albumArt = cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI));
                    // The null test comes first because isAlbumArtExists parses the path, and each
                    // check opens a stream through the content resolver.
                    if(albumArt != null && isAlbumArtExists(albumArt, context)) {
                        albumArts.add(albumArt);
                    }
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getAllAlbumArts : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return albumArts;
    }

    /**
     * Reports whether the URI can be opened through the context's ContentResolver by opening and
     * then closing a stream. Only FileNotFoundException gives false. A null stream or a failed
     * close still gives true. Any other exception from openInputStream goes to the caller, and
     * getTopAlbumArts catches only SQLException.
     */
    private boolean isAlbumArtExists(String path, Context context) {
        Uri uri = Uri.parse(path);
        ContentResolver cr = context.getContentResolver();
        try {
            InputStream inputStream = cr.openInputStream(uri);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    String error = "-- isAlbumArtExists : " + e.getMessage();
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Copies all 21 stored columns from the cursor's current row into audioFile by column name.
     * Every query that feeds it must therefore select all table columns. Extra columns such as
     * temp_field are ignored. If either argument is null nothing is copied.
     */
    private void setAudioFileValues(AudioFile audioFile, Cursor cursor) {
        if (audioFile != null && cursor != null) {
            audioFile.setTrackId(cursor.getInt(cursor.getColumnIndex(TRACK_ID)));
            audioFile.setAlbumId(cursor.getInt(cursor.getColumnIndex(ALBUM_ID)));
            audioFile.setAlbum(cursor.getString(cursor.getColumnIndex(ALBUM)));
            audioFile.setAlbumKey(cursor.getString(cursor.getColumnIndex(ALBUM_KEY)));
            audioFile.setMimeType(cursor.getString(cursor.getColumnIndex(MIME_TYPE)));
            audioFile.setFilePath(cursor.getString(cursor.getColumnIndex(FILE_PATH)));
            audioFile.setFileFolder(cursor.getString(cursor.getColumnIndex(FILE_FOLDER)));
            audioFile.setFileParent(cursor.getString(cursor.getColumnIndex(FILE_PARENT)));
            audioFile.setDisplayName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));
            audioFile.setAlbumArtUri(cursor.getString(cursor.getColumnIndex(ALBUM_ART_URI)));
            audioFile.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
            audioFile.setArtistId(cursor.getString(cursor.getColumnIndex(ARTIST_ID)));
            audioFile.setArtistKey(cursor.getString(cursor.getColumnIndex(ARTIST_KEY)));
            audioFile.setArtist(cursor.getString(cursor.getColumnIndex(ARTIST)));
            audioFile.setComposer(cursor.getString(cursor.getColumnIndex(COMPOSER)));
            audioFile.setGenre(cursor.getString(cursor.getColumnIndex(GENRE)));
            audioFile.setYear(cursor.getString(cursor.getColumnIndex(YEAR)));
            audioFile.setTotalView(cursor.getInt(cursor.getColumnIndex(TOTAL_VIEWS)));
            audioFile.setLastPlayTime(cursor.getLong(cursor.getColumnIndex(LAST_PLAY_TIME)));
            audioFile.setAddedTime(cursor.getLong(cursor.getColumnIndex(ADDED_TIME)));
            audioFile.setIsFavourite(cursor.getInt(cursor.getColumnIndex(IS_FAVOURITE)));
        }
    }

    /**
     * Returns up to ten tracks with a non-zero play count, most played first. Unlike
     * getSongsByRecentPlayed, tracks never played are excluded, so the result is null when nothing
     * has been played.
     */
    public synchronized List<AudioFile> getSongsByMostPlayed() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + TOTAL_VIEWS + " != 0 ORDER BY " + TOTAL_VIEWS + " DESC LIMIT 10", null);
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByMostPlayed : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns the twenty rows with the newest ADDED_TIME, the insert time stamped by createSong or
     * carried over by updateSong.
     */
    public synchronized List<AudioFile> getSongsByRecentAdded() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + ADDED_TIME +  " desc limit 20";
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>();
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByRecentAdded : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns the songs whose path ends in mp3, sorted by tilde key ignoring ASCII case, then
     * display name. The WHERE holds only the two OR-ed path patterns, so no parentheses are
     * needed. LIKE ignores ASCII case by default, so ".MP3" paths are included. Every Exception is
     * caught.
     */
    public synchronized List<AudioFile> getTagEditListSongs() {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM " + TABLE_NAME
                    + " WHERE " + FILE_PATH + " LIKE '%.mp3' OR " + FILE_PATH + " LIKE '%MP3'"
                    + " ORDER BY temp_field COLLATE NOCASE , " + DISPLAY_NAME;
            cursor = database.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(128);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String error = "-- getTagEditListSongs : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs whose year starts with the given text and whose album id equals albumId.
     * Example: ("199", 7) returns the 1990s songs of album 7. No ORDER BY is applied. The album id
     * is inlined as a quoted literal and the year is bound.
     */
    public synchronized List<AudioFile> getSongsByYearAndAlbumId(String year, int albumId) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + YEAR
                    + " LIKE ? || '%' AND " + ALBUM_ID + " = '" + albumId + "') ;";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(year)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByYearAndAlbumId : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Returns songs whose artist equals the argument exactly and whose album id matches, in
     * SQLite's own order. The artist is bound as a parameter and the album id is inlined.
     */
    public synchronized List<AudioFile> getSongsByArtistAndAlbumId(String artist, int albumId) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + ARTIST
                    + " = ? AND " + ALBUM_ID + " = '" + albumId + "');";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(artist)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByArtistAndAlbumId " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Despite the parameter name, it matches the album by exact name, not by id, together with a
     * composer prefix. Both values are bound, in the order composer then album, to the two
     * placeholders.
     */
    public synchronized List<AudioFile> getSongsByComposerAndAlbumId(String composer, String album) {
        List<AudioFile> audioFiles = null;
        Cursor cursor = null;
        try {
            openDatabase();
            String sql = "SELECT *, "
                    + getSqlReplaceString(DISPLAY_NAME)
                    + " AS temp_field FROM (SELECT * FROM " + TABLE_NAME + " WHERE " + COMPOSER
                    + " LIKE ? || '%' AND " + ALBUM + " = ?);";
            cursor = database.rawQuery(sql, new String[]{String.valueOf(composer), String.valueOf(album)});
            if (cursor != null && cursor.moveToFirst()) {
                audioFiles = new ArrayList<AudioFile>(32);
                do {
                    AudioFile audioFile = new AudioFile();
                    setAudioFileValues(audioFile, cursor);
                    audioFiles.add(audioFile);
                } while(cursor.moveToNext());
            }
        } catch (SQLException e) {
            String error = "-- getSongsByComposerAndAlbumId : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return audioFiles;
    }

    /**
     * Adds up DURATION across all rows. It is a text column, so SQLite converts each value to a
     * number before summing. With no rows SUM gives NULL. The result is 0 when the query fails or
     * getLong throws.
     */
    public synchronized long getTotalDuration() {
        long duration = 0;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT SUM("+ DURATION + ") FROM " + TABLE_NAME, null);

            if(cursor != null && cursor.moveToFirst()) {
                try {
                    duration = cursor.getLong(0);
                } catch (Exception e) {
                    String error = "-- getTotalDuration : " + e.getMessage();
                }
            }
        } catch (SQLException e) {
            String error = "-- getTotalDuration : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return duration;
    }

    /**
     * Writes the given flag value for every row with this track id. Only 1 makes a track appear in
     * getSongsByFavourite. Example: (1, 7) marks track 7 as a favourite and (0, 7) clears it. Both
     * integers are inlined into the SQL.
     */
    public synchronized void updateSongFavourite(int isFavourite, int trackId) {
        try {
            openDatabase();
            String query = "UPDATE " + TABLE_NAME +
                    " SET "
                    + IS_FAVOURITE + " = " + isFavourite
                    + " WHERE " +  TRACK_ID + " = " + trackId;
            database.execSQL(query);
        } catch (SQLException e) {
            String error = "-- updateSongFavourite : " + e.getMessage();
        }
    }

}
