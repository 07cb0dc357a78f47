/*
 * Base for visualizer renderers: each render overload sizes its point buffer to four floats per
 * input byte, then passes the data to the subclass's onRender for that type.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Renderer {

    public float[] mPoints;
    public float[] fftPoints;


    public final void render(Canvas canvas, AudioData data, Rect rect) {
        // The buffer is replaced only when too small and is otherwise reused, so 256 audio bytes
        // need 1024 floats.
        if (mPoints == null || mPoints.length < data.audioBytes.length * 4) {
            mPoints = new float[data.audioBytes.length * 4];
        }
        onRender(canvas, data, rect);
    }

    public final void render(Canvas canvas, FFTData data, Rect rect) {
        if (fftPoints == null || fftPoints.length < data.fftBytes.length * 4) {
            fftPoints = new float[data.fftBytes.length * 4];
        }
        onRender(canvas, data, rect);
    }

    public abstract void onRender(Canvas canvas, AudioData data, Rect rect);
    public abstract void onRender(Canvas canvas, FFTData data, Rect rect);
}
