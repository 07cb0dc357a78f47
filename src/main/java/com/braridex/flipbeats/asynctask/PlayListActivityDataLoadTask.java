/*
 * Builds the data for the playlists screen. Four fixed song queries and the user's playlists are
 * read from FlipBeatsDataManager and turned into Playlist entries. These are merged into one
 * ordered list with separator rows and stored, with a themed LayerDrawable, in one
 * PlayListActivityData. doInBackground and getData run the same steps in the same order:
 * setPlayLists, preparePlaylists, then setLayerDrawable. The collection fields are only ever
 * appended to, so each instance should be loaded once; a second run would add every entry again.
 */
package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayListActivityData;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@code AsyncTask} responsible for preparing data to be shown in PlayListsActivity spined.
 */
public class PlayListActivityDataLoadTask extends AsyncTask<Void, Void, PlayListActivityData> {

    /**
     * Playlist types
     */
    public static final String PL_TYPE_DEFAULT = "default";
    /**
     * Type given to header rows that carry a name but no songs; they divide the user playlists
     * from the built-in ones.
     */
    public static final String PL_TYPE_SEPERATOR = "seperator";
    public final Context mContext;
    public final FlipBeatsDataManager mDataManager;
    public final ThemeManager mThemeManager;
    /**
     * mDefaultLists holds the built-in playlists and mUserPlayLists the non-empty user playlists;
     * preparePlaylists merges both, in order, into mAllLists.
     */
    public final List<Playlist> mDefaultLists;
    public final List<Playlist> mUserPlayLists;
    public final List<Playlist> mAllLists;
    public final PlayListActivityData mData;
    /**
     * Filled at the start of each load; when one of these four lists is null, its built-in
     * playlist is left out.
     */
    public List<AudioFile> mRecentlyPlayed;
    public List<AudioFile> mFavourites;
    public List<AudioFile> mMostPlayed;
    public List<AudioFile> mRecentlyAdded;

    /**
     * Constructor.
     *
     * @param context The application context.
     */
    public PlayListActivityDataLoadTask(Context context) {
        mContext = context;
        mData = new PlayListActivityData();
        mDataManager = FlipBeatsDataManager.getInstance(mContext);
        mThemeManager = ThemeManager.getInstance(mContext, ThemeUtils.getTheme(mContext));
        mDefaultLists = new ArrayList<Playlist>();
        mUserPlayLists = new ArrayList<Playlist>();
        mAllLists = new ArrayList<Playlist>();
        // mAllLists is handed to mData while still empty, and the later steps add to this same
        // list without calling setAllPlaylists again.
        mData.setAllPlaylists(mAllLists);
    }

    /**
     * Prepare playlists according to the types.
     */
    private void preparePlaylists() {
        // Each of the four blocks builds one built-in playlist with a name from a string resource,
        // a fixed key and PL_TYPE_DEFAULT, using its first song's album art as the image. The
        // order of the blocks sets the display order.
        if (mRecentlyPlayed != null) {
            Playlist currentPlaylist = new Playlist();
            currentPlaylist.setPlaylistName(Utilities.getResourceValue(mContext, R.string.recently_played));
            currentPlaylist.setSongs(mRecentlyPlayed);
            currentPlaylist.setDefaultPlaylistType("recently_played");
            currentPlaylist.setType(PL_TYPE_DEFAULT);
            currentPlaylist.setImage(mRecentlyPlayed.get(0).getAlbumArtUri());
            mDefaultLists.add(currentPlaylist);
        }
        if (mFavourites != null) {
            Playlist currentPlaylist = new Playlist();
            currentPlaylist.setPlaylistName(Utilities.getResourceValue(mContext, R.string.favourites));
            currentPlaylist.setSongs(mFavourites);
            currentPlaylist.setDefaultPlaylistType("favourites");
            currentPlaylist.setType(PL_TYPE_DEFAULT);
            currentPlaylist.setImage(mFavourites.get(0).getAlbumArtUri());
            mDefaultLists.add(currentPlaylist);
        }
        if (mMostPlayed != null) {
            Playlist currentPlaylist = new Playlist();
            currentPlaylist.setPlaylistName(Utilities.getResourceValue(mContext, R.string.most_played));
            currentPlaylist.setSongs(mMostPlayed);
            currentPlaylist.setDefaultPlaylistType("most_played");
            currentPlaylist.setType(PL_TYPE_DEFAULT);
            currentPlaylist.setImage(mMostPlayed.get(0).getAlbumArtUri());
            mDefaultLists.add(currentPlaylist);
        }
        if (mRecentlyAdded != null) {
            Playlist currentPlaylist = new Playlist();
            currentPlaylist.setPlaylistName(Utilities.getResourceValue(mContext, R.string.recently_added));
            currentPlaylist.setSongs(mRecentlyAdded);
            currentPlaylist.setDefaultPlaylistType("recently_added");
            currentPlaylist.setType(PL_TYPE_DEFAULT);
            currentPlaylist.setImage(mRecentlyAdded.get(0).getAlbumArtUri());
            mDefaultLists.add(currentPlaylist);
        }

        // Playlist separators
        Playlist currentPlaylistMyPl = new Playlist();
        currentPlaylistMyPl.setPlaylistName(Utilities.getResourceValue(mContext, R.string.my_play_lists));
        currentPlaylistMyPl.setType(PL_TYPE_SEPERATOR);

        Playlist currentPlaylistDefaultPl = new Playlist();
        currentPlaylistDefaultPl.setPlaylistName(Utilities.getResourceValue(mContext, R.string.def_play_lists));
        currentPlaylistDefaultPl.setType(PL_TYPE_SEPERATOR);

        // The "my playlists" separator is added only when a user playlist exists, but the default
        // separator is always added. Example: two user playlists, with only recently played and
        // favourites loaded, give six entries: my separator, U1, U2, default separator, recently
        // played, favourites. With no user playlists, the list starts at the default separator.
        if (mUserPlayLists.size() != 0) {
            mAllLists.add(currentPlaylistMyPl);
        }
        mAllLists.addAll(mUserPlayLists);
        mAllLists.add(currentPlaylistDefaultPl);
        mAllLists.addAll(mDefaultLists);
    }

    /**
     * Prepare Layer Drawable.
     */
    private void setLayerDrawable() {
        // LayerDrawable draws its layers in array order, so the theme's touchable background is
        // drawn over list_front_bg.
        int themeData = mThemeManager.getThemeProvider().getTouchableBg();
        LayerDrawable selectableItemHighLight = new LayerDrawable(
                new Drawable[]{
                        mContext.getResources().getDrawable(R.drawable.list_front_bg),
                        mContext.getResources().getDrawable(themeData)
                });
        mData.setLayerDrawable(selectableItemHighLight);
    }

    /**
     * Prepare user playlists.
     */
    private void setPlayLists() {
        // A playlist is kept only if it is non-null and its song query returns at least one song;
        // each kept playlist gets its songs and the type "user playlists".
        List<Playlist> standarePlayLists = mDataManager.getPlayLists();
        if (standarePlayLists != null && standarePlayLists.size() > 0) {
            for (Playlist item : standarePlayLists) {
                if (item != null) {
                    List<AudioFile> songs = mDataManager.getPlayListSongs(item.getPlaylistId(), true);
                    if (songs != null && songs.size() > 0) {
                        item.setType("user playlists");
                        item.setSongs(songs);
                        mUserPlayLists.add(item);
                    }
                }
            }
        }
    }

    /**
     * Async task thread.
     *
     * @param params No parameters
     * @return The PlayListActivityData object
     * @see com.braridex.flipbeats.model.PlayListActivityData
     */
    @Override
    public PlayListActivityData doInBackground(Void... params) {
        // A nice value of 9 runs the load below the default priority of 0.
        android.os.Process.setThreadPriority(9);
        mRecentlyPlayed = mDataManager.getSongsByRecentPlayed(true);
        mFavourites = mDataManager.getSongsByFavourite(true);
        mMostPlayed = mDataManager.getSongsByMostPlayed(true);
        mRecentlyAdded = mDataManager.getSongsByRecentAdded(true);
        // setPlayLists must run before preparePlaylists, which reads mUserPlayLists to decide
        // whether to add the first separator.
        setPlayLists();
        preparePlaylists();
        // If building the drawable runs out of memory, the error is caught and the playlists are
        // still returned.
        try {
            setLayerDrawable();
        } catch (OutOfMemoryError oom) {
            String message = "Out of Memory error: " + oom.toString();
        }
        return mData;
    }

    /**
     * Loads the playlist data on the calling thread.
     *
     * @return The PlayListActivityData object
     */
    public PlayListActivityData getData() {
        // Runs the same steps as doInBackground with the no-argument query overloads and without
        // changing thread priority, so it blocks the thread that calls it.
        mRecentlyPlayed = mDataManager.getSongsByRecentPlayed();
        mFavourites = mDataManager.getSongsByFavourite();
        mMostPlayed = mDataManager.getSongsByMostPlayed();
        mRecentlyAdded = mDataManager.getSongsByRecentAdded();

        setPlayLists();
        preparePlaylists();
        try {
            setLayerDrawable();
        } catch (OutOfMemoryError oom) {
            String message = "Out of Memory error: " + oom.toString();
        }
        return mData;
    }
}
