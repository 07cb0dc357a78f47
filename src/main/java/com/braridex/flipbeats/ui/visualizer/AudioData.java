/*
 * Wraps one block of raw audio bytes, keeping the caller's array without copying.
 */
package com.braridex.flipbeats.ui.visualizer;

public class AudioData {
    public final byte[] audioBytes;

    public AudioData(byte[] bytes) {
        audioBytes = bytes;
    }
}
