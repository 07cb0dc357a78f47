package com.braridex.flipbeats;

import android.os.AsyncTask;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SQLiteDataBaseHelper;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.service.PlayerService;

import java.util.concurrent.ThreadPoolExecutor;

/** Robolectric gives every test a new application and database; the app's singletons keep the old ones. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        // a background task the last test left running would make the singletons again from its old context
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        FlipBeatsDataManager.mInstance = null;
        SQLiteDataBaseHelper.instance = null;
        SongsDbAdapter.instance = null;
        PresetsDbAdapter.instance = null;
        LyricsDbAdapter.instance = null;
        PlaylistDbAdapter.instance = null;
        PlaylistSongsDbAdapter.instance = null;
        DiscoverDbAdapter.instance = null;
        SoundCloudDbAdapter.instance = null;
        PlayerService.sAudioPlayer = null;
        PlayerService.sMediaPlayer = null;
    }
}
