/*
 * Wraps a list of AudioFile entries; setSongs keeps the caller's list reference and getSongs hands
 * back that same reference without copying.
 */
package com.braridex.flipbeats.model;

import android.graphics.drawable.LayerDrawable;

import java.util.List;

public class SongsListActivityData {

    public List<AudioFile> songs;
    public void setAdptFrontLayoutDrawable(LayerDrawable adptFrontLayoutDrawable) {
    }
    public List<AudioFile> getSongs() {
    return songs;
    }

    public void setSongs(List<AudioFile> songs) {
        this.songs = songs;
    }
}
