package com.braridex.flipbeats.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.braridex.flipbeats.util.Utilities;

/**
 * The AsyncTask to store files for unlocking.
 */
public class StoreUnlockFilesTask extends AsyncTask<Void, Void, Void> {

    public final Context mContext;

    /**
     * Constructor.
     *
     * @param context The application context
     */
    public StoreUnlockFilesTask(Context context) {
        this.mContext = context;
    }

    /**
     * Async task thread.
     *
     * @param params No parameters
     * @return Null
     */
    @Override
    public Void doInBackground(Void... params) {
        Utilities.storeFiles(mContext);
        return null;
    }
}
