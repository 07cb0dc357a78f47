package com.braridex.flipbeats.ui.visualizer;

import android.media.audiofx.Visualizer;

import com.braridex.flipbeats.service.PlayerService;

/**
 * Reads the audio the player is playing through the visualizer PlayerService keeps on its media
 * player session (PlayerService.visualizer, created when RECORD_AUDIO is granted). Type 1 reads
 * the FFT, type 0 the waveform. Until that visualizer exists, or while stopped, the data is
 * silence.
 */
public class GrabAudio {

    public static final int TYPE_WAVEFORM = 0;
    public static final int TYPE_FFT = 1;

    public final int mType;
    /**
     * Length of the arrays getFormattedData returns.
     */
    public final int mSize;
    public volatile boolean mRunning = false;

    public GrabAudio(int type, int size) {
        mType = type;
        mSize = size;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    /**
     * Only stops reading; the visualizer belongs to PlayerService, which releases it.
     */
    public void release() {
        mRunning = false;
    }

    /**
     * Returns mSize values, each scaled by multiplier / divisor. FFT values are the signed
     * real/imaginary bytes as the visualizer gives them; waveform values are centred on 0
     * (-128..127). Values past the visualizer's capture size are 0.
     */
    public int[] getFormattedData(int multiplier, int divisor) {
        int[] data = new int[mSize];
        Visualizer visualizer = PlayerService.visualizer;
        if (!mRunning || visualizer == null) {
            return data;
        }
        byte[] bytes;
        try {
            bytes = new byte[visualizer.getCaptureSize()];
            if (mType == TYPE_FFT) {
                visualizer.getFft(bytes);
            } else {
                visualizer.getWaveForm(bytes);
            }
        } catch (IllegalStateException e) {
            // The service released this visualizer; read silence until it makes a new one.
            return data;
        }
        int count = Math.min(mSize, bytes.length);
        for (int i = 0; i < count; i++) {
            int value = (mType == TYPE_FFT) ? bytes[i] : (bytes[i] & 0xFF) - 128;
            data[i] = value * multiplier / divisor;
        }
        return data;
    }
}
