package com.braridex.flipbeats;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SQLiteDataBaseHelper;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.tageditor.TagInfoEditorHelper;

/** Robolectric gives every test a new application and database; the app's singletons keep the old ones. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() {
        FlipBeatsDataManager.mInstance = null;
        SQLiteDataBaseHelper.instance = null;
        SongsDbAdapter.instance = null;
        PresetsDbAdapter.instance = null;
        LyricsDbAdapter.instance = null;
        PlaylistDbAdapter.instance = null;
        PlaylistSongsDbAdapter.instance = null;
        DiscoverDbAdapter.instance = null;
        SoundCloudDbAdapter.instance = null;
        TagInfoEditorHelper.mInstance = null;
    }
}
