/*
 * Renderer that draws FFT data as a row of vertical lines and ignores plain audio data. For each
 * sampled bin it turns a real and imaginary byte pair into a decibel-like value. It writes that
 * line's four coordinates into the inherited fftPoints array, then draws every line in one
 * drawLines call.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BarGraphRenderer extends Renderer {
    public final int mDivisions;
    public final Paint mPaint;
    public final boolean mTop;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        super();
        mDivisions = divisions;
        mPaint = paint;
        mTop = top;
    }

    @Override
    public void onRender(Canvas canvas, AudioData data, Rect rect) {
        // Do nothing, we only display FFT data
    }

    @Override
    public void onRender(Canvas canvas, FFTData data, Rect rect) {
        for (int i = 0; i < data.fftBytes.length / mDivisions; i++) {
            fftPoints[i * 4] = i * 4 * mDivisions;
            fftPoints[i * 4 + 2] = i * 4 * mDivisions;
            byte rfk = data.fftBytes[mDivisions * i];
            byte ifk = data.fftBytes[mDivisions * i + 1];
            // Squared magnitude of the real/imaginary pair. For example 3 and 4 give 25, so
            // dbValue = 10*log10(25) = 13 and the bar length is 13*2-10 = 16.
            float magnitude = (rfk * rfk + ifk * ifk);
            int dbValue = (int) (10 * Math.log10(magnitude));

            // With mTop the lines hang down from y 0; otherwise they rise the same length from the
            // bottom of rect.
            if (mTop) {
                fftPoints[i * 4 + 1] = 0;
                fftPoints[i * 4 + 3] = (dbValue * 2 - 10);
            } else {
                fftPoints[i * 4 + 1] = rect.height();
                fftPoints[i * 4 + 3] = rect.height() - (dbValue * 2 - 10);
            }
        }
        canvas.drawLines(fftPoints, mPaint);
    }
}
