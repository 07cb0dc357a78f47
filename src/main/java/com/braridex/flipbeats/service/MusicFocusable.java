package com.braridex.flipbeats.service;

/**
 * This interface acts as a callback for audio focus changes
 *
 */
public interface MusicFocusable {

    /**
     * Called by the {@code AudioFocusHelper} when it loses focus.
     *
     * @param canDuck If true, indicates the focus loss is transient and the entity
     *                losing focus is allowing the listener to duck its level while it
     *                takes over audio focus. Otherwise, the focus is lost and playback
     *                should stop.
     */
    void onLostAudioFocus(boolean canDuck);

    /**
     * Called by the {@code AudioFocusHelper} when it gains focus.
     */
    void onGainedAudioFocus();
}
