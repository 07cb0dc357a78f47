package com.braridex.flipbeats.ui.visualizer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draw loop of a WaveVisualizer: paints a frame on the locked canvas about every
 * MainThread.mFramePeriod ms, then fetches the next data. Lint flags calling onDraw directly; this
 * thread calls it to paint the canvas it has locked.
 */
@SuppressLint("WrongCall")
public class MainThreadWave extends Thread {

    public final SurfaceHolder surfaceHolder;
    public final WaveVisualizer wavePanel;
    public volatile boolean running;

    public MainThreadWave(SurfaceHolder surfaceHolder, WaveVisualizer wavePanel) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.wavePanel = wavePanel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            long beginTime = System.currentTimeMillis();
            try {
                // lockCanvas returns null while the surface is not ready; that frame is skipped.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    synchronized (surfaceHolder) {
                        wavePanel.update();
                        wavePanel.onDraw(canvas);
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        String message = "-- " + e.getMessage();
                    }
                }
            }
            long sleepTime = MainThread.mFramePeriod - (System.currentTimeMillis() - beginTime);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
            }
            wavePanel.getData();
        }
    }
}
