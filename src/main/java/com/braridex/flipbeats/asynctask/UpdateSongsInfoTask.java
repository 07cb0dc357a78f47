/*
 * Asks the data manager, on a background thread, to update the view record for one track by its
 * id. A null file does nothing, and any exception from the update is caught and dropped, so
 * callers get no failure signal.
 */
package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.model.AudioFile;

public class UpdateSongsInfoTask extends AsyncTask<Void, Void, Void> {

    public static final String TAG = UpdateSongsInfoTask.class.getName();
    public final FlipBeatsDataManager mDataManager;
    public final AudioFile mFile;

    public UpdateSongsInfoTask(Context context, AudioFile file) {
        mFile = file;
        mDataManager = FlipBeatsDataManager.getInstance(context);
    }

    @Override
    public Void doInBackground(Void... arg0) {
        if (mFile != null) {
            try {
                // The true flag is passed on to updateSongViews together with the track id.
                mDataManager.updateSongViews(mFile.getTrackId(), true);
            } catch (Exception e) {
                String message = "DoInBackground : " + e.getMessage();
            }
        }
        return null;
    }
}
