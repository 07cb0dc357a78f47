package com.braridex.flipbeats;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SQLiteDataBaseHelper;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.helper.SplashScreenHelper;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.equalizer.EqualizerFragmentHelper;
import com.braridex.flipbeats.ui.equalizer.FlipBeatsEqualizer;
import com.braridex.flipbeats.ui.equalizer.PresetsManager;
import com.braridex.flipbeats.ui.equalizer.ReverbFragment;
import com.braridex.flipbeats.ui.equalizer.ReverbFragmentHelper;

import org.jaudiotagger.tag.TagOptionSingleton;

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
        resetEffects();
    }

    /** The player's audio effects live in statics of the service and of the equalizer screens. */
    private static void resetEffects() {
        PlayerService.sAudioPlayer = null;
        PlayerService.sMediaPlayer = null;
        PlayerService.sEqualizer = null;
        PlayerService.sBaseBooster = null;
        PlayerService.sSurroundSound = null;
        PlayerService.sPresetReverb = null;
        PlayerService.sEnvironmentalReverb = null;
        PlayerService.mEqBand = null;
        FlipBeatsEqualizer.mInstance = null;
        PresetsManager.mInstance = null;
        EqualizerFragmentHelper.mInstance = null;
        ReverbFragmentHelper.mInstance = null;
        ReverbFragment.mInstance = null;
        // the trial date is read through it, from the preferences of the application it was made with
        SplashScreenHelper.mInstance = null;
        // the tag editor puts the tag library in its Android mode
        TagOptionSingleton.getInstance().setToDefault();
    }
}
