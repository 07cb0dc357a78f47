package com.braridex.flipbeats.start;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's Visualizer with the device's capture size range, which its own shadow leaves to the
 * native code (null). Registered for every test in robolectric.properties.
 */
@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }
}
