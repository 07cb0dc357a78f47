/*
 * Host stand-in for the Android media store (the system's MediaStore content provider, authority
 * "media"), which Robolectric does not have. It is not part of the app and does not go into the
 * app manifest: tests and the start register it under Robolectric.
 *
 * It keeps the external volume's audio in SQLite and serves the URIs and columns the app uses:
 *   content://media/external/audio/media[/<id>]              audio rows (query, insert, update, delete)
 *   content://media/external/audio/media/<id>/albumart       the track's album art (openFile)
 *   content://media/external/audio/albumart[/<album_id>]    album art rows, column _data (query,
 *                                                            insert, update, delete) and the picture
 *                                                            itself (openFile)
 *   content://media/external/audio/albums[/<album_id>]      albums with their album_art path (query)
 *   content://media/external/audio/playlists[/<id>]         playlists (query, insert, update, delete)
 *   content://media/external/audio/playlists/<id>/members[/<member_id>]
 *                                                            playlist members joined with their audio
 *                                                            row (query, insert, update, delete)
 * Selections and sort orders go to SQLite as given. Album and artist ids are assigned from the
 * names, as the media store does. scan(Context, File) fills it from real audio files; scanFile(Context,
 * File) drops a file that is gone, as the platform's scanner does when an app asks for a file's scan,
 * and reads one that is there again: its embedded picture becomes its album's art.
 *
 * Use under Robolectric:
 *   ShadowContentResolver.registerProviderInternal("media", MediaStoreProvider.create(context));
 *   // or: Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 *   MediaStoreProvider.scan(context, musicDir);
 */
package com.braridex.flipbeats.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.SupportedFileFormat;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.datatype.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serves the media store's external audio URIs from one SQLite database: queries, updates and
 * deletes match the URI to a table or view and narrow the caller's selection by the ids in its
 * path. Writes to audio rows pass through setAlbumAndArtistIds, so album and artist rows exist for
 * each name. scan and scanFile feed the store through the content resolver from files read with
 * jaudiotagger.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TAG = "MediaStoreProvider";

    private static final String AUDIO = "audio";
    private static final String ALBUMS = "albums";
    private static final String ARTISTS = "artists";
    private static final String ALBUM_ART = "album_art";
    private static final String ALBUM_INFO = "album_info";
    private static final String PLAYLISTS = "audio_playlists";
    private static final String PLAYLISTS_MAP = "audio_playlists_map";
    private static final String PLAYLIST_MEMBERS = "playlist_members";

    private static final Uri ALBUMART_URI = Uri.parse("content://media/external/audio/albumart");

    private static final int AUDIO_MEDIA = 1;
    private static final int AUDIO_MEDIA_ID = 2;
    private static final int AUDIO_MEDIA_ID_ALBUMART = 3;
    private static final int AUDIO_ALBUMART = 4;
    private static final int AUDIO_ALBUMART_ID = 5;
    private static final int AUDIO_ALBUMS = 6;
    private static final int AUDIO_ALBUMS_ID = 7;
    private static final int AUDIO_PLAYLISTS = 8;
    private static final int AUDIO_PLAYLISTS_ID = 9;
    private static final int AUDIO_PLAYLISTS_ID_MEMBERS = 10;
    private static final int AUDIO_PLAYLISTS_ID_MEMBERS_ID = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO_MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#", AUDIO_MEDIA_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media/#/albumart", AUDIO_MEDIA_ID_ALBUMART);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albumart", AUDIO_ALBUMART);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albumart/#", AUDIO_ALBUMART_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums", AUDIO_ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums/#", AUDIO_ALBUMS_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists", AUDIO_PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#", AUDIO_PLAYLISTS_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members", AUDIO_PLAYLISTS_ID_MEMBERS);
        MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members/#", AUDIO_PLAYLISTS_ID_MEMBERS_ID);
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "media_store_stub.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + AUDIO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, title TEXT, title_key TEXT,"
                    + " duration INTEGER, artist TEXT, artist_id INTEGER, artist_key TEXT,"
                    + " album TEXT, album_id INTEGER, album_key TEXT, composer TEXT, genre TEXT,"
                    + " track INTEGER, year INTEGER, is_music INTEGER DEFAULT 1,"
                    + " is_podcast INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                    + " is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + ALBUMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " album TEXT UNIQUE, album_key TEXT)");
            db.execSQL("CREATE TABLE " + ARTISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " artist TEXT UNIQUE, artist_key TEXT)");
            db.execSQL("CREATE TABLE " + ALBUM_ART + " (album_id INTEGER PRIMARY KEY, _data TEXT)");
            db.execSQL("CREATE TABLE " + PLAYLISTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " name TEXT, _data TEXT, date_added INTEGER, date_modified INTEGER)");
            db.execSQL("CREATE TABLE " + PLAYLISTS_MAP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " audio_id INTEGER NOT NULL, playlist_id INTEGER NOT NULL, play_order INTEGER)");
            db.execSQL("CREATE VIEW " + ALBUM_INFO + " AS SELECT " + ALBUMS + "._id AS _id,"
                    + " " + ALBUMS + ".album AS album, " + ALBUMS + ".album_key AS album_key,"
                    + " MAX(" + AUDIO + ".artist) AS artist, COUNT(" + AUDIO + "._id) AS numsongs,"
                    + " MIN(" + AUDIO + ".year) AS minyear, MAX(" + AUDIO + ".year) AS maxyear,"
                    + " " + ALBUM_ART + "._data AS album_art"
                    + " FROM " + ALBUMS + " JOIN " + AUDIO + " ON " + AUDIO + ".album_id = " + ALBUMS + "._id"
                    + " LEFT JOIN " + ALBUM_ART + " ON " + ALBUM_ART + ".album_id = " + ALBUMS + "._id"
                    + " GROUP BY " + ALBUMS + "._id");
            db.execSQL("CREATE VIEW " + PLAYLIST_MEMBERS + " AS SELECT " + PLAYLISTS_MAP + "._id AS _id,"
                    + " audio_id, playlist_id, play_order, _data, _display_name, mime_type, title,"
                    + " duration, artist, artist_id, album, album_id, composer, genre, year, is_music"
                    + " FROM " + PLAYLISTS_MAP + " JOIN " + AUDIO + " ON " + AUDIO + "._id = audio_id");
            // A deleted track leaves every playlist; a deleted playlist takes its members along.
            db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON " + AUDIO + " BEGIN"
                    + " DELETE FROM " + PLAYLISTS_MAP + " WHERE audio_id = old._id; END");
            db.execSQL("CREATE TRIGGER playlist_cleanup AFTER DELETE ON " + PLAYLISTS + " BEGIN"
                    + " DELETE FROM " + PLAYLISTS_MAP + " WHERE playlist_id = old._id; END");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper mHelper;

    /**
     * Creates a provider attached to the given context for the authority "media". It still has to
     * be registered with the content resolver, e.g. under Robolectric:
     * ShadowContentResolver.registerProviderInternal("media", MediaStoreProvider.create(context)).
     */
    public static MediaStoreProvider create(Context context) {
        MediaStoreProvider provider = new MediaStoreProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        provider.attachInfo(context, info);
        return provider;
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub, whereas the platform's media provider reports a
        // MIME type for the URIs it serves.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(match, true);
        if (table == null) {
            Log.w(TAG, "query: unknown uri " + uri);
            return null;
        }
        if (match == AUDIO_PLAYLISTS_ID_MEMBERS && sortOrder == null) {
            sortOrder = MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER;
        }
        return mHelper.getReadableDatabase().query(table, projection, where(match, selection),
                args(uri, match, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        long id;
        switch (MATCHER.match(uri)) {
            case AUDIO_MEDIA:
                if (!row.containsKey(MediaStore.Audio.Media.DATE_ADDED)) {
                    row.put(MediaStore.Audio.Media.DATE_ADDED, now);
                }
                setAlbumAndArtistIds(db, row);
                id = db.insert(AUDIO, null, row);
                return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            case AUDIO_ALBUMART:
                id = db.insertWithOnConflict(ALBUM_ART, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                return id < 0 ? null : ContentUris.withAppendedId(ALBUMART_URI,
                        row.getAsLong(MediaStore.Audio.Media.ALBUM_ID));
            case AUDIO_PLAYLISTS:
                if (!row.containsKey(MediaStore.Audio.Playlists.DATE_ADDED)) {
                    row.put(MediaStore.Audio.Playlists.DATE_ADDED, now);
                }
                row.put(MediaStore.Audio.Playlists.DATE_MODIFIED, now);
                id = db.insert(PLAYLISTS, null, row);
                return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
            case AUDIO_PLAYLISTS_ID_MEMBERS:
                row.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, Long.parseLong(uri.getPathSegments().get(3)));
                id = db.insert(PLAYLISTS_MAP, null, row);
                return id < 0 ? null : ContentUris.withAppendedId(uri, id);
            default:
                Log.w(TAG, "insert: unknown uri " + uri);
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        int match = MATCHER.match(uri);
        String table = table(match, false);
        if (table == null) {
            Log.w(TAG, "update: unknown uri " + uri);
            return 0;
        }
        if (table.equals(AUDIO)) {
            setAlbumAndArtistIds(db, row);
        } else if (table.equals(PLAYLISTS)) {
            row.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        }
        int count = db.update(table, row, where(match, selection), args(uri, match, selectionArgs));
        if (match == AUDIO_ALBUMART_ID && count == 0 && row.containsKey(MediaStore.MediaColumns.DATA)) {
            // Sets the album's picture: the row is made when the album has none yet.
            row.put(MediaStore.Audio.Media.ALBUM_ID, Long.parseLong(uri.getPathSegments().get(3)));
            count = db.insert(ALBUM_ART, null, row) < 0 ? 0 : 1;
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match, false);
        if (table == null) {
            Log.w(TAG, "delete: unknown uri " + uri);
            return 0;
        }
        // Removes only the rows, so the file behind a deleted audio row stays on disk; the
        // platform's media store also deletes the file of an audio item it deletes.
        return mHelper.getWritableDatabase().delete(table, where(match, selection), args(uri, match, selectionArgs));
    }

    /**
     * Opens an album's picture for reading: by album id (albumart/<album_id>) or by track
     * (media/<id>/albumart). An album without a picture gives FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String albumId;
        switch (MATCHER.match(uri)) {
            case AUDIO_ALBUMART_ID:
                albumId = uri.getPathSegments().get(3);
                break;
            case AUDIO_MEDIA_ID_ALBUMART:
                albumId = firstString(AUDIO, MediaStore.Audio.Media.ALBUM_ID, "_id",
                        uri.getPathSegments().get(3));
                break;
            default:
                throw new FileNotFoundException("No file at " + uri);
        }
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Album art is read-only: " + uri);
        }
        String path = albumId == null ? null
                : firstString(ALBUM_ART, MediaStore.MediaColumns.DATA, "album_id", albumId);
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Adds the audio files under dir (and its sub-folders) that are not in the store yet, reading
     * title, artist, album, year, composer, genre and duration with jaudiotagger and keeping the
     * embedded picture as the album art (a file in the cache folder). The provider must be
     * registered first. Returns the number of files added.
     */
    public static int scan(Context context, File dir) {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        File artDir = new File(context.getCacheDir(), "albumart");
        return scanDir(context.getContentResolver(), artDir, dir);
    }

    /**
     * The platform scanner's answer to a scan request for one file (ACTION_MEDIA_SCANNER_SCAN_FILE):
     * a file that is gone leaves the store (and with it every playlist); one that is there has its
     * tags read into the store again (e.g. after they were edited) and its picture becomes its
     * album's art.
     */
    public static void scanFile(Context context, File file) {
        if (file.exists()) {
            addFile(context.getContentResolver(), new File(context.getCacheDir(), "albumart"), file);
            return;
        }
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }

    private static int scanDir(ContentResolver resolver, File artDir, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        int added = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                added += scanDir(resolver, artDir, file);
            } else if (isAudioFile(file) && !isKnown(resolver, file)) {
                if (addFile(resolver, artDir, file)) {
                    added++;
                }
            }
        }
        return added;
    }

    private static boolean isAudioFile(File file) {
        String extension = extension(file);
        for (SupportedFileFormat format : SupportedFileFormat.values()) {
            if (format.getFilesuffix().equals(extension)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isKnown(ContentResolver resolver, File file) {
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private static boolean addFile(ContentResolver resolver, File artDir, File file) {
        String title = null;
        String artist = null;
        String album = null;
        String year = null;
        String composer = null;
        String genre = null;
        long duration = 0;
        byte[] picture = null;
        try {
            org.jaudiotagger.audio.AudioFile audioFile = AudioFileIO.read(file);
            AudioHeader header = audioFile.getAudioHeader();
            if (header instanceof MP3AudioHeader) {
                duration = Math.round(((MP3AudioHeader) header).getPreciseTrackLength() * 1000);
            } else if (header != null) {
                duration = header.getTrackLength() * 1000L;
            }
            Tag tag = audioFile.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                year = tag.getFirst(FieldKey.YEAR);
                composer = tag.getFirst(FieldKey.COMPOSER);
                genre = tag.getFirst(FieldKey.GENRE);
                Artwork artwork = tag.getFirstArtwork();
                if (artwork != null) {
                    picture = artwork.getBinaryData();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "scan: no tags read from " + file + ": " + e);
        }

        // Missing tags are filled as the platform's media scanner fills them.
        String name = file.getName();
        if (TextUtils.isEmpty(title)) {
            title = name.substring(0, name.lastIndexOf('.'));
        }
        if (TextUtils.isEmpty(artist)) {
            artist = MediaStore.UNKNOWN_STRING;
        }
        if (TextUtils.isEmpty(album)) {
            album = file.getParentFile().getName();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType(file));
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.COMPOSER, TextUtils.isEmpty(composer) ? null : composer);
        values.put(MediaStore.Audio.Media.GENRE, TextUtils.isEmpty(genre) ? null : genre);
        values.put(MediaStore.Audio.Media.YEAR, parseYear(year));
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        boolean known = isKnown(resolver, file);
        if (known) {
            // a file the store has: its row is read again, as the media scanner does on a scan request
            values.remove(MediaStore.Audio.Media.DATE_ADDED);
            if (resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) == 0) {
                return false;
            }
        } else if (resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) == null) {
            return false;
        }
        if (picture != null) {
            saveAlbumArt(resolver, artDir, file, picture, known);
        }
        return true;
    }

    /**
     * Keeps the picture as its album's art, unless the album already has one; a rescanned file's
     * picture (replace) becomes its album's art either way.
     */
    private static void saveAlbumArt(ContentResolver resolver, File artDir, File track, byte[] picture,
                                     boolean replace) {
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?",
                new String[]{track.getAbsolutePath()}, null);
        long albumId;
        try {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            albumId = c.getLong(0);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Uri artUri = ContentUris.withAppendedId(ALBUMART_URI, albumId);
        Cursor existing = resolver.query(artUri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            if (!replace && existing != null && existing.getCount() > 0) {
                return;
            }
        } finally {
            if (existing != null) {
                existing.close();
            }
        }
        boolean png = picture.length > 3 && (picture[0] & 0xff) == 0x89 && picture[1] == 'P';
        File artFile = new File(artDir, albumId + (png ? ".png" : ".jpg"));
        artDir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(artFile);
            try {
                out.write(picture);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "scan: album art not written to " + artFile + ": " + e);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.MediaColumns.DATA, artFile.getAbsolutePath());
        resolver.insert(ALBUMART_URI, values);
    }

    /** Album and artist ids follow the names, as in the media store. */
    private static void setAlbumAndArtistIds(SQLiteDatabase db, ContentValues row) {
        String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
        if (album != null) {
            row.put(MediaStore.Audio.Media.ALBUM_ID, idFor(db, ALBUMS, MediaStore.Audio.Media.ALBUM, album));
            row.put(MediaStore.Audio.Media.ALBUM_KEY, album.toLowerCase(Locale.ROOT));
        }
        String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
        if (artist != null) {
            row.put(MediaStore.Audio.Media.ARTIST_ID, idFor(db, ARTISTS, MediaStore.Audio.Media.ARTIST, artist));
            row.put(MediaStore.Audio.Media.ARTIST_KEY, artist.toLowerCase(Locale.ROOT));
        }
        String title = row.getAsString(MediaStore.Audio.Media.TITLE);
        if (title != null) {
            row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        }
    }

    private static long idFor(SQLiteDatabase db, String table, String column, String name) {
        Cursor c = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name},
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        values.put(column + "_key", name.toLowerCase(Locale.ROOT));
        return db.insert(table, null, values);
    }

    private String firstString(String table, String column, String keyColumn, String key) {
        Cursor c = mHelper.getReadableDatabase().query(table, new String[]{column},
                keyColumn + "=?", new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The table (for reading: the view) a URI names; null for none. Albums are read only; a playlist's members
     * are read joined with their audio rows.
     */
    private static String table(int match, boolean read) {
        switch (match) {
            case AUDIO_MEDIA:
            case AUDIO_MEDIA_ID:
                return AUDIO;
            case AUDIO_ALBUMART:
            case AUDIO_ALBUMART_ID:
                return ALBUM_ART;
            case AUDIO_ALBUMS:
            case AUDIO_ALBUMS_ID:
                return read ? ALBUM_INFO : null;
            case AUDIO_PLAYLISTS:
            case AUDIO_PLAYLISTS_ID:
                return PLAYLISTS;
            case AUDIO_PLAYLISTS_ID_MEMBERS:
            case AUDIO_PLAYLISTS_ID_MEMBERS_ID:
                return read ? PLAYLIST_MEMBERS : PLAYLISTS_MAP;
            default:
                return null;
        }
    }

    /** The key columns of the ids in a URI (its path segments 3 and 5). */
    private static String[] keys(int match) {
        switch (match) {
            case AUDIO_MEDIA_ID:
            case AUDIO_ALBUMS_ID:
            case AUDIO_PLAYLISTS_ID:
                return new String[]{"_id"};
            case AUDIO_ALBUMART_ID:
                return new String[]{"album_id"};
            case AUDIO_PLAYLISTS_ID_MEMBERS:
                return new String[]{"playlist_id"};
            case AUDIO_PLAYLISTS_ID_MEMBERS_ID:
                return new String[]{"playlist_id", "_id"};
            default:
                return new String[0];
        }
    }

    /** The caller's selection, narrowed to the rows the URI's ids name ("column=?" comes first). */
    private static String where(int match, String selection) {
        String[] keys = keys(match);
        for (int i = keys.length - 1; i >= 0; i--) {
            selection = TextUtils.isEmpty(selection) ? keys[i] + "=?" : keys[i] + "=? AND (" + selection + ")";
        }
        return selection;
    }

    /** The caller's selection arguments, the URI's ids first. */
    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        for (int i = keys(match).length - 1; i >= 0; i--) {
            selectionArgs = withArg(uri.getPathSegments().get(3 + 2 * i), selectionArgs);
        }
        return selectionArgs;
    }

    private static String[] withArg(String arg, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{arg};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = arg;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    private static Integer parseYear(String year) {
        if (year != null && year.length() >= 4) {
            try {
                return Integer.valueOf(year.substring(0, 4));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String mimeType(File file) {
        String extension = extension(file);
        switch (extension) {
            case "mp3":
                return "audio/mpeg";
            case "m4a":
            case "m4b":
            case "m4p":
            case "mp4":
                return "audio/mp4";
            case "flac":
                return "audio/flac";
            case "ogg":
                return "audio/ogg";
            case "wav":
                return "audio/x-wav";
            case "wma":
                return "audio/x-ms-wma";
            default:
                return "audio/" + extension;
        }
    }
}
