/*
 * Runs a render loop on its own thread for one of two visualizer views, picked by which
 * constructor built it. Each pass locks the holder's canvas, calls update then onDraw on the view,
 * sleeps out the rest of mFramePeriod milliseconds, runs extra updates without drawing when a
 * frame overran, posts the canvas, then calls getData. The loop lasts while running is true, so
 * setRunning(true) must come before start or run returns at once.
 */
package com.braridex.flipbeats.ui.visualizer;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

@SuppressLint("WrongCall")
public class MainThread extends Thread {



    public static final String TAG = MainThread.class.getSimpleName();


    public final static int MAX_FRAME_SKIPS = 5;
    /**
     * Target milliseconds per frame; it is static, so the full-screen constructor's refreshRate
     * replaces it for every instance.
     */
    public static int mFramePeriod = 48;

    public final SurfaceHolder surfaceHolder;
    public VisualView dPanel;
    public FullScreenVisualView dFullPanel;
    public boolean running;
    public boolean isFullView = false;

    public MainThread(SurfaceHolder surfaceHolder, VisualView dPanel) {
        super();
        this.surfaceHolder = surfaceHolder;
        this.dPanel = dPanel;

    }

    public MainThread(SurfaceHolder surfaceHolder, FullScreenVisualView dPanel, int refreshRate) {
        super();
        isFullView = true;
        this.surfaceHolder = surfaceHolder;
        this.dFullPanel = dPanel;
        mFramePeriod = refreshRate;

    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        Canvas canvas;

        long beginTime;
        long timeDiff;
        int sleepTime;
        int framesSkipped;

        while (running) {
            canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (surfaceHolder) {
                    beginTime = System.currentTimeMillis();
                    framesSkipped = 0;
                    if (canvas != null) {
                        if (isFullView){
                            dFullPanel.update();
                            dFullPanel.onDraw(canvas);
                        } else {
                            dPanel.update();
                            dPanel.onDraw(canvas);
                        }
                    }
                    timeDiff = System.currentTimeMillis() - beginTime;
                    // Time left in the frame: with a 48 ms period, a 20 ms draw leaves 28 ms to
                    // sleep, while a 130 ms draw gives -82.
                    sleepTime = (int) (mFramePeriod - timeDiff);

                    if (sleepTime > 0) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {

                        }
                    }

                    // Catch up on missed frames by updating without drawing
                    while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                        if (isFullView){
                            dFullPanel.update();
                        } else {
                            dPanel.update();
                        }
                        // Each extra update pays back one period, so -82 becomes -34 then 14 and
                        // two updates run; framesSkipped caps this at MAX_FRAME_SKIPS per pass.
                        sleepTime += mFramePeriod;
                        framesSkipped++;
                    }
                }
            } finally {
                // Posting in finally keeps a throw from update or onDraw from leaving the canvas
                // locked; a null canvas from lockCanvas is not posted.
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        String message = "-- " + e.getMessage();
                    }
                }
            }

            if (isFullView){
                dFullPanel.getData();
            } else {
                dPanel.getData();
            }
        }
    }
}
