/*
 * Adds touch input to SeekArc. Each down, move and up position is turned into an angle around the
 * view centre and then into a level, which is stored through setProgress. A listener, if one is
 * set, hears start of tracking on down, each changed level with fromUser true, and stop on up or
 * cancel. Every listener call is guarded by a null check, so the view also works with no listener.
 */
package com.braridex.flipbeats.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SeekArc the user sets by touch: the angle of the finger round the centre, clockwise from the
 * top, gives the level. Levels set in code are not reported to the listener.
 */
public class SeekArc2 extends SeekArc {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc2 seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc2 seekArc);

        void onStopTrackingTouch(SeekArc2 seekArc);
    }

    private OnSeekArcChangeListener onSeekArcChangeListener;

    public SeekArc2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener onSeekArcChangeListener) {
        this.onSeekArcChangeListener = onSeekArcChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Up stores the final position, then falls through to report the stop, just as
                // cancel does.
                setProgressFromTouch(event.getX(), event.getY());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true for every action keeps this view as the gesture's target, so the move and
        // up events keep arriving.
        return true;
    }

    private void setProgressFromTouch(float x, float y) {
        // Screen y grows downwards, so atan2(dx, centreY - y) measures clockwise from the top. A
        // touch right of the centre at the same height gives 90 degrees, which is level 25.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            // The left half gives negative angles. A touch left of the centre gives -90, which
            // becomes 270 and so level 75.
            angle += 360;
        }
        // Rounding maps angles just left of the top to 100. For example, 359 degrees gives 99.7,
        // which rounds to 100, while the top itself gives 0.
        int touched = (int) Math.round(angle * MAX / 360);
        // Moves that round to the same level make no listener call, so the listener hears only
        // real changes.
        if (touched == progress) {
            return;
        }
        setProgress(touched);
        if (onSeekArcChangeListener != null) {
            onSeekArcChangeListener.onProgressChanged(this, progress, true);
        }
    }
}
