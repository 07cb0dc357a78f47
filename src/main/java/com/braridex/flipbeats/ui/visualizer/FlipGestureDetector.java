package com.braridex.flipbeats.ui.visualizer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports horizontal swipes (flings) to a GestureDetectorListener. Vertical or short, slow
 * movements are not reported.
 */
public class FlipGestureDetector extends GestureDetector.SimpleOnGestureListener {

    /**
     * Least horizontal distance in px and least speed in px/s of a swipe.
     */
    public static final int SWIPE_MIN_DISTANCE = 120;
    public static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public interface GestureDetectorListener {
        void onLeftToRightSwipe();

        void onRightToLeftSwipe();
    }

    public GestureDetectorListener mListener;

    public void setGestureDetectorListener(GestureDetectorListener listener) {
        mListener = listener;
    }

    /**
     * Takes every touch, so the rest of the gesture reaches onFling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || mListener == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)
                || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY) {
            return false;
        }
        if (dx > 0) {
            mListener.onLeftToRightSwipe();
        } else {
            mListener.onRightToLeftSwipe();
        }
        return true;
    }
}
