package com.braridex.flipbeats.ui;

import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.model.AudioFile;

import java.util.List;

/**
 * Settings tile "Flip Match": the deep scan's album-art match, run over the plain scan of songs
 * without art (SongsManager.getAudiowithoutArt).
 */
public class FlipMatchActivity extends DeepScanMediaActivity {

    @Override
    protected List<AudioFile> songsWithoutArt(SongsManager songsManager, SongsManager.SongsManagerAsyncIface task) {
        return songsManager.getAudiowithoutArt(getApplicationContext(), getProgressBar(this), task);
    }
}
