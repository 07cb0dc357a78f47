/*
 * Prepares the data for the songs list screen: a song list chosen by the category code passed in,
 * and a themed LayerDrawable, both stored in one SongsListActivityData. doInBackground and getData
 * perform the same two steps. doInBackground first raises its thread's priority, while getData
 * runs on the calling thread.
 */
package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.SongsListActivityData;
import com.braridex.flipbeats.model.SortedAudioData;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.theme.ThemeProvider;
import com.braridex.flipbeats.util.ThemeUtils;

import java.util.List;

/**
 * The {@code AsyncTask} responsible for preparing songs for SongListActivity.
 */
public class SongsListActivityDataLoadTask extends AsyncTask<Void, Void, SongsListActivityData> {

    public final Context mContext;
    public final SongsListActivityData mData;
    public final FlipBeatsDataManager mDataManager;
    public final ThemeProvider mThemeProvider;
    public final boolean needSongs;
    public final int mCategory;
    /**
     * Starts as the group name passed to the constructor; categories 202 and 109 replace it with
     * the title held by SortedAudioData.
     */
    public String mHeaderTitle;

    /**
     * Standard Constructor.
     *
     * @param context   The application context.
     * @param category  The category item type.
     * @param groupName The category group name.
     */
    public SongsListActivityDataLoadTask(Context context, int category, String groupName) {
        mContext = context;
        mCategory = category;

        mData = new SongsListActivityData();
        mDataManager = FlipBeatsDataManager.getInstance(mContext);

        ThemeManager themeManager = ThemeManager.getInstance(mContext, ThemeUtils.getTheme(mContext));
        mThemeProvider = themeManager.getThemeProvider();
        mHeaderTitle = groupName;
        // Set to true here, so both load paths fetch songs.
        needSongs = true;
    }

    /**
     * Prepare Layer drawable.
     *
     * @return The LayerDrawable object.
     */
    private LayerDrawable getLayerDrawable() {
        int themeData = mThemeProvider.getTouchableBg();
        // Array order is draw order, so the theme's touchable background is drawn over
        // list_front_bg.
        return new LayerDrawable(
                new Drawable[]{
                        mContext.getResources().getDrawable(R.drawable.list_front_bg),
                        mContext.getResources().getDrawable(themeData)
                });
    }

    /**
     * Prepare songs list for adapter.
     *
     * @return The songs list.
     */
    private List<AudioFile> getSongs() {
        List<AudioFile> fetchedSongList;
        SortedAudioData sortedAudioData = SortedAudioData.getInstance();

        // Maps the category code to a data manager query. 201 and 204 filter by mHeaderTitle, 203
        // takes the tag-edit list, and 200 or any unlisted code returns getSongs(true).
        switch (mCategory) {
            case 200:
                fetchedSongList = mDataManager.getSongs(true);
                break;

            case 201:
                fetchedSongList = mDataManager.getSongsByGenreOrder(mHeaderTitle, true);
                break;

            case 204:
                fetchedSongList = mDataManager.getSongsByFolderOrder(mHeaderTitle, true);
                break;

            case 203:
                fetchedSongList = mDataManager.getTagEditListSongs();
                break;

            case 202:
                // For 202 and 109, a header of "#" selects the special-character query and any
                // other header selects the letter query. 202 passes 202 as the first argument and
                // 109 passes 200. Example: category 109 with header "#" calls
                // getSongsStartsWithSpecialChars(200, true).
                mHeaderTitle = sortedAudioData.getmHeaderTitle();
                if (mHeaderTitle != null && mHeaderTitle.equalsIgnoreCase("#")) {
                    fetchedSongList = mDataManager.getSongsStartsWithSpecialChars(202, true);
                } else {
                    fetchedSongList = mDataManager.getSongsByLetter(mHeaderTitle, true, true);
                }
                break;

            case 109:
                mHeaderTitle = sortedAudioData.getmHeaderTitle();
                if (mHeaderTitle.equalsIgnoreCase("#")) {
                    fetchedSongList = mDataManager.getSongsStartsWithSpecialChars(200, true);
                } else {
                    fetchedSongList = mDataManager.getSongsByLetter(true, mHeaderTitle);
                }

                break;

            default:
                fetchedSongList = mDataManager.getSongs(true);
                break;
        }

        return fetchedSongList;
    }

    /**
     * Async task thread.
     *
     * @param params No parameters
     * @return The SongsListActivityData object.
     */
    @Override
    public SongsListActivityData doInBackground(Void... params) {
        // A nice value of -3 runs the load above the default priority of 0.
        android.os.Process.setThreadPriority(-3);
        if (needSongs) {
            List<AudioFile> songsList = getSongs();
            mData.setSongs(songsList);
        }
        // A new drawable is built on every call, after the songs are set.
        LayerDrawable layerDrawable = getLayerDrawable();
        mData.setAdptFrontLayoutDrawable(layerDrawable);
        return mData;
    }

    /**
     * Loads the songs list data on the calling thread.
     *
     * @return The SongsListActivityData object.
     */
    public SongsListActivityData getData() {
        if (needSongs) {
            List<AudioFile> songsList = getSongs();
            mData.setSongs(songsList);
        }
        LayerDrawable layerDrawable = getLayerDrawable();
        mData.setAdptFrontLayoutDrawable(layerDrawable);
        return mData;
    }
}
