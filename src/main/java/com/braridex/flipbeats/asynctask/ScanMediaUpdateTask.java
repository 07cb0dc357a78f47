/*
 * Brings the song database in line with a media scan. ScanMediaHelper returns lists keyed
 * "deleted", "added" and "to_update". Deleted tracks are removed by track id. Then each
 * "to_update" entry is updated if its track id is already stored, or created if not.
 */
package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.helper.ScanMediaHelper;
import com.braridex.flipbeats.model.AudioFile;

import java.util.List;
import java.util.Map;

/**
 * The {@code AsyncTask} responsible for scanning audio files.
 * Any previously deleted or added songs detected and update the database.
 */

public class ScanMediaUpdateTask extends AsyncTask<Void, String, Object> {

    public final Context mContext;
    public final FlipBeatsDataManager mDataManager;

    /**
     * Standard Constructor.
     *
     * @param context The application context
     */
    public ScanMediaUpdateTask(Context context) {
        mContext = context;
        mDataManager = FlipBeatsDataManager.getInstance(mContext);
    }

    /**
     * Async task thread.
     *
     * @param params No parameters
     * @return {@code null}
     */
    @Override
    public Long doInBackground(Void... params) {
        Map<String, List<AudioFile>> audioFiles = ScanMediaHelper.getInstance(mContext).getAddedDeletedAudioFilesMap();

        List<AudioFile> deletedList = audioFiles.get("deleted");
        List<AudioFile> addedList = audioFiles.get("added");
        List<AudioFile> toUpdateList = audioFiles.get("to_update");

        // All writes are skipped unless something was deleted or added. For example, empty
        // "deleted" and "added" lists with three "to_update" entries write nothing. The "added"
        // list is used only in this check.
        if ((deletedList != null && deletedList.size() > 0) || (addedList != null && addedList.size() > 0)) {
            if (deletedList != null) {
                for (AudioFile item : deletedList) {
                    if (item != null) {
                        mDataManager.deleteSong(item.getTrackId());
                    }
                }
            }

            if (toUpdateList != null) {
                for (AudioFile item : toUpdateList) {
                    if (item != null) {
                        AudioFile dbFile = mDataManager.getSong(item.getTrackId());
                        if (dbFile != null) {
                            mDataManager.updateSong(item, true);
                        } else {
                            mDataManager.createSong(item, true);
                        }
                    }
                }
            }
        }
        // The result is always null, so onPostExecute receives no value.
        return null;
    }

}
