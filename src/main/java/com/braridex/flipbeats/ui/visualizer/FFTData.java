/*
 * Wraps one block of FFT bytes, keeping the caller's array without copying.
 */
package com.braridex.flipbeats.ui.visualizer;

public class FFTData {
    public final byte[] fftBytes;

    public FFTData(byte[] bytes) {
        fftBytes = bytes;
    }
}
