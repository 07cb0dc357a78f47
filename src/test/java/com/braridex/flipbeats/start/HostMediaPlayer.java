package com.braridex.flipbeats.start;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's MediaPlayer, but a player with no track yet answers its length and position with 0 and lets a seek
 * pass without effect, as a phone's does, where Robolectric's own shadow reads the missing track's length and fails.
 * Registered for every test in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return getMediaInfo() == null ? 0 : super.getCurrentPosition();
    }

    @Implementation
    @Override
    protected void seekTo(long msec, int mode) {
        if (getMediaInfo() != null) {
            super.seekTo(msec, mode);
        }
    }
}
