package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.PlayListDataManager;
import com.braridex.flipbeats.model.AudioFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UpdatePlaylistSongsTask extends AsyncTask<Void, Void, String> {

    public final PlayListDataManager mPlaylistDm;
    public final int mPlaylistId;
    public final Set<Integer> mCurrentSet;
    public boolean mChanges;

    /**
     * The id is narrowed to int; values above Integer.MAX_VALUE would wrap to a different playlist
     * id.
     */
    public UpdatePlaylistSongsTask(Context context, long playListId, Set<Integer> currentSet) {
        mPlaylistDm = PlayListDataManager.getInstance(context);
        mPlaylistId = (int) playListId;
        mCurrentSet = currentSet;
    }

    /* Get the playlist's track ids from the database,
     * compare them with the currently selected track ids
     * and add or remove tracks so the playlist matches the selection.
     * Returns "changed_pl" if anything was changed, otherwise null. */
    @Override
    public String doInBackground(Void... arg0) {
        //get the data from database and saved in track list
        List<AudioFile> mDatabaseTrackList = mPlaylistDm.getPlayListSongs(mPlaylistId, true);

        //make a new List with the selected track ids
        List<Integer> mCurrentTrackList = new ArrayList<>(mCurrentSet);
        List<Integer> mTrackList = new ArrayList<>();

        // get the track ids from the database list
        if (mDatabaseTrackList != null) {
            // A null database list counts as an empty playlist. Null entries are skipped.
            for (AudioFile audioFile : mDatabaseTrackList) {
                if (audioFile != null) {
                    mTrackList.add(audioFile.getTrackId());
                }
            }
        }


        //difference between the selection and the database
        List<Integer> mAddings = new ArrayList<>(mCurrentTrackList);
        // removeAll drops every equal element. Example: selection {1,2,3} and database [2,3,4]
        // give additions [1] and removals [4]. A track id stored twice and not selected is removed
        // twice.
        List<Integer> mUnkeeps = new ArrayList<>(mTrackList);
        mAddings.removeAll(mTrackList);
        mUnkeeps.removeAll(mCurrentTrackList);

        // update the playlist with addings
        for (Integer item : mAddings) {
            mPlaylistDm.addToPlayList(mPlaylistId, item);
            mChanges = true;
        }

        // also update with unkeeps
        for (Integer item : mUnkeeps) {
            mPlaylistDm.removeFromPlayList(mPlaylistId, item);
            mChanges = true;
        }

        // The marker is returned only if at least one add or remove call was made.
        if (mChanges)
            return "changed_pl";
        
        return null;
    }


}
