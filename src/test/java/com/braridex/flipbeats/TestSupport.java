package com.braridex.flipbeats;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SQLiteDataBaseHelper;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.service.MediaButtonReceiver;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.util.CommonUtils;

import java.util.ArrayList;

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
        resetPlayer();
    }

    /** The player's state lives in statics of the service and the screens. */
    private static void resetPlayer() {
        PlayerService.sAudioPlayer = null;
        PlayerService.sMediaPlayer = null;
        PlayerService.sEqualizer = null;
        PlayerService.visualizer = null;
        PlayerService.sTracks = new ArrayList<>(256);
        PlayerService.sTempTracks = new ArrayList<>(256);
        PlayerService.sCurrentSongIndex = 0;
        PlayerService.mPlayNextIndex = -1;
        PlayerService.mPlayerStatus = PlayerService.PLAYER_STATUS_PLAY;
        PlayerService.sIsShuffle = false;
        PlayerService.sIsRepeat = false;
        PlayerService.isNotificationVisible = false;
        PlayerServiceHelper.mInstance = null;
        PlayerActivity.sCategory = 0;
        MediaButtonReceiver.sInCall = false;
        CommonUtils.isPause = false;
        CommonUtils.userLeave = true;
        CommonUtils.soundHealthAlert = false;
    }
}
