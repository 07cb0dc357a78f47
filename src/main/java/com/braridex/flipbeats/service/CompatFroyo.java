package com.braridex.flipbeats.service;

import android.annotation.TargetApi;
import android.media.AudioManager;

/**
 * Class used for compatibility with Froyo devices. Its methods use APIs available from Froyo
 * (API level 8) onwards.
 */
@TargetApi(8)
public class CompatFroyo {

    /**
     * Requests lasting audio focus on the music stream. The running service's AudioFocusHelper is
     * the listener, so focus changes reach the player and the request does not take focus away
     * from the helper's own earlier request.
     *
     * @param audioManager the system audio manager
     */
    public static void requestAudioFocus(AudioManager audioManager) {
        AudioManager.OnAudioFocusChangeListener listener = PlayerService.sAudioPlayer != null
                ? PlayerService.sAudioPlayer.mAudioFocusHelper : null;
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
}
