/*
 * Linear interpolation: lerp(2, 6, 0.5) gives 2 + 0.5 × 4 = 4.
 */
package com.braridex.flipbeats.ui.visualizer;

public class Utils {

    public static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
