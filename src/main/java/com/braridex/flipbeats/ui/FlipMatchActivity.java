package com.braridex.flipbeats.ui;

/**
 * Settings tile "Flip Match": the deep scan's album-art match, run over the plain scan of songs
 * without art (SongsManager.getAudiowithoutArt, see UpdateFlipMatchSongsData).
 */
public class FlipMatchActivity extends DeepScanMediaActivity {
}
