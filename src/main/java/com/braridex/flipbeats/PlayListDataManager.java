package com.braridex.flipbeats;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Manages the playlists stored in the MediaStore.
 */

public class PlayListDataManager {

    public static volatile PlayListDataManager mInstance;
    public final FlipBeatsDataManager mDataManager;
    public final String[] mPrjPlayList = new String[]{
            MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATE_ADDED,
    };
    public final String[] mPrjPlayListSongs = new String[]{
            MediaStore.Audio.Playlists.Members._ID,
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE
    };
    public static final String TAG = "PlayListDataManager";

    public final Context mContext;

    /**
     * Creates the manager; callers normally go through getInstance
     *
     * @param context application context
     */
    public PlayListDataManager(Context context) {
        mContext = context;
        mDataManager = FlipBeatsDataManager.getInstance(context);
    }

    /**
     * Retrieve an instance of PlayListDataManager
     */
    public static synchronized PlayListDataManager getInstance(Context context) {
        // Keeps the first context it was built with; a later context is used only when the stored
        // one is null.
        if (mInstance == null || mInstance.mContext == null) {
            mInstance = new PlayListDataManager(context);
        }

        return mInstance;
    }

    /**
     * Playlist names (lower case) that are hidden from the playlist views.
     */
    public static final List<String> INVALID_PLAY_LISTS = new ArrayList<String>();

    static {
        INVALID_PLAY_LISTS.add("quick list");
    }

    private boolean isInvalidPlayList(String name) {
        // Matching ignores case by lower-casing with the default locale, so INVALID_PLAY_LISTS
        // entries must be lower case. A null name is never hidden.
        return name != null && INVALID_PLAY_LISTS.contains(name.toLowerCase(Locale.getDefault()));
    }

    /**
     * Retrieves the playlist list
     *
     * @return A list of playlists
     */
    public List<Playlist> getPlaylists() {
        // Stays null when the query yields no cursor; with no rows an empty list is returned.
        List<Playlist> playlistList = null;
        Playlist playlist;
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor c = mContext.getContentResolver().query(uri, mPrjPlayList, null, null, null);

        if (c != null) {
            // Capacity counts hidden playlists too, so it may exceed the final size.
            playlistList = new ArrayList<>(c.getCount());
            String name;

            for (int index = 0; index < c.getCount(); index++) {
                c.moveToPosition(index);

                name = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (!isInvalidPlayList(name)) {
                    playlist = createPlaylistInstance(
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID)),
                            name,
                            c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.DATE_ADDED)));

                    playlistList.add(playlist);
                }
            }

            c.close();
        }
        return playlistList;
    }

    /**
     * Creates a playlist entity instance
     *
     * @param id          playlist Id
     * @param name        playlist name
     * @param createdTime playlist createdTime
     * @return Playlist instance
     */
    private Playlist createPlaylistInstance(int id, String name, String createdTime) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistId(id);

        playlist.setPlaylistName(name);
        // A missing or non-numeric DATE_ADDED throws NumberFormatException, which is caught,
        // leaving the created time at the Playlist default.
        try {
            playlist.setCreatedTime(Long.parseLong(createdTime));
        } catch (NumberFormatException e) {
            String message = "-- createPlaylistInstance : " + e.getMessage();
        }

        return playlist;
    }

    /**
     * Adds an item to a playlist
     *
     * @param playListId Playlist ID
     * @param id         Item ID to be added to the playlist
     */
    public synchronized Uri addToPlayList(long playListId, int id) {
        final String[] countProjection = new String[]{"count(*)"};

        Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);

        Cursor cursor = mContext.getContentResolver().query(playListUri, countProjection, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            final int base = cursor.getInt(0);
            // Play order is the current member count, so the song is appended after 3 members
            // at 3. If the count query returns no cursor, the row is inserted without a play
            // order.
            contentValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base);

            cursor.close();
        }

        return mContext.getContentResolver().insert(playListUri, contentValues);
    }

    /**
     * Creates a play list
     *
     * @param playListName PlayList Name
     */
    public long createPlayList(String playListName) {
        // Zero is returned for a null name, an existing name, or an insert that gives no parsable
        // id.
        long id = 0;

        if (playListName != null) {
            // Unlike the hidden-list check, this comparison is exact and case-sensitive, and
            // hidden playlists count as existing.
            if (!checkPlayListNameExist(playListName)) {
                Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Audio.Playlists.NAME, playListName);

                Uri insertUri = mContext.getContentResolver().insert(uri, contentValues);

                // A null insert result or one without a trailing id throws here and is caught,
                // leaving the id at 0.
                try {
                    id = ContentUris.parseId(insertUri);
                } catch (Exception e) {
                    String message = "createPlayList : " + e.toString();
                }
            } else {
                // The toast shows the name followed by the "already in use" resource text.
                String msg = Utilities.getResourceValue(mContext, R.string.already_in_use);
                Toast.makeText(mContext, playListName + " " + msg,
                        Toast.LENGTH_SHORT).show();
            }
        }

        return id;
    }

    /*
     * This method use to check the same play list name is already exist
     */
    private boolean checkPlayListNameExist(String playListName) {
        boolean isExits = false;

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Cursor c = mContext.getContentResolver().query(uri, mPrjPlayList, null, null, null);

        if (c != null) {
            for (int index = 0; index < c.getCount(); index++) {
                boolean res = c.moveToPosition(index);

                if (res) {
                    String name = c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    if (name.equals(playListName)) {
                        isExits = true;
                        break;
                    }
                }
            }
            c.close();
        }

        return isExits;
    }


    /**
     * Retrieves the songs of a playlist
     *
     * @param playListId Playlist Id
     * @param loadAll    Load all song information
     * @return List of songs in a playlist
     */
    public List<AudioFile> getPlayListSongs(int playListId, boolean loadAll) {
        // Stays null when there is no cursor or no member rows, not an empty list.
        List<AudioFile> AudioFiles = null;
        AudioFile AudioFile;
        Uri uri =
                MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);

        Cursor c = mContext.getContentResolver().query(uri, mPrjPlayListSongs, null, null, null);

        if (c != null) {
            if (c.getCount() != 0 && c.moveToFirst()) {
                AudioFiles = new ArrayList<>();

                do {
                    // song is the ID of the  audio file
                    int play_listFileId =
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists.Members._ID));

                    int song =
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));

                    // Members whose song cannot be loaded are skipped, so the list can be shorter
                    // than the member count.
                    AudioFile = mDataManager.getSong(song, loadAll);

                    if (AudioFile != null) {
                        AudioFile.setPlayListFileId(play_listFileId);
                        AudioFiles.add(AudioFile);
                    }

                } while (c.moveToNext());
            }

            c.close();
        }

        return AudioFiles;
    }

    /**
     * Removes a song from a playlist
     *
     * @param playlistId Playlist Id
     * @param songId     Song Id
     */
    public synchronized int removeFromPlayList(long playlistId, int songId) {
        int deletedItems = 0;
        try {
            Uri uri =
                    MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

            final String songIdString = String.valueOf(songId);

            // Deletes every member row with this audio id, so a song added more than once is
            // removed in one call.
            final String whereClause = MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?";
            final String[] whereArgs = new String[]{songIdString};
            deletedItems = mContext.getContentResolver().delete(uri, whereClause, whereArgs);

        } catch (Exception e) {
            String message = "-- removeFromPlayList : " + e.getMessage();
        }
        // Zero when nothing matched or the delete threw.
        return deletedItems;
    }

    /**
     * Returns a playlist given the play list ID
     *
     * @param playListId PlaylistID
     * @param allItems   All items
     * @return Playlist instance
     */
    public Playlist getPlaylist(int playListId, boolean allItems) {

        List<AudioFile> audioFiles;
        // Null when no playlist has this id or its name is in INVALID_PLAY_LISTS.
        Playlist playlist = null;
        final String selection = MediaStore.Audio.Playlists._ID + " = " + playListId;

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Cursor c = mContext.getContentResolver().query(uri, mPrjPlayList, selection, null, null);

        if (c != null) {
            if (c.getCount() != 0 && c.moveToFirst()) {
                String playlistName =
                        c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME));

                if (!isInvalidPlayList(playlistName)) {
                    int id =
                            c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    String createdTime =
                            c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.DATE_ADDED));

                    // Songs may be null if the playlist has no loadable members.
                    audioFiles = getPlayListSongs(id, allItems);

                    playlist = createPlaylistInstance(id, playlistName, createdTime);

                    playlist.setSongs(audioFiles);
                }
            }
            c.close();
        }

        return playlist;
    }

    /**
     * Removes a playlist given the Playlist ID
     *
     * @param playlistId Playlist Id
     * @return Number of items deleted
     */
    public int deletePlaylist(int playlistId) {
        int deletedItems;
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        final String whereClause = MediaStore.Audio.Playlists._ID + " = " + playlistId;
        // Returns 0 when no playlist has this id.
        deletedItems = mContext.getContentResolver().delete(uri, whereClause, null);
        return deletedItems;
    }

    /**
     * Renames a playlist
     *
     * @param playlistId Playlist Id
     * @param name       Playlist Name
     * @return Number of affected items
     */
    public int renamePlaylist(int playlistId, String name) {
        int effectedItems;

        // No duplicate-name check is done here, unlike createPlayList.
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Audio.Playlists.NAME, name);
        final String whereClause = MediaStore.Audio.Playlists._ID + " = " + playlistId;
        effectedItems =
                mContext.getContentResolver().update(uri, contentValues, whereClause, null);

        return effectedItems;
    }
}
