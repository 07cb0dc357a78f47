package com.braridex.flipbeats.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Hit tests and open/close animations shared by the radial menu widgets. Angles are in radians,
 * clockwise from the 3 o'clock position, the same way the wedges are laid out.
 */
public class RadialMenuHelper {

    public long animationSpeed = 0L;

    /**
     * Grows the view out of (x, y).
     */
    public void startOpenAnimation(View view, int x, int y) {
        ScaleAnimation open = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.ABSOLUTE, x, Animation.ABSOLUTE, y);
        open.setDuration(animationSpeed);
        view.startAnimation(open);
    }

    /**
     * Shrinks the view from (x, y) towards the source point (xSource, ySource).
     */
    public void startCloseAnimation(View view, int x, int y, int xSource, int ySource) {
        // Asked for on every draw while the centre is pressed; one run at a time.
        if (view.getAnimation() != null && !view.getAnimation().hasEnded()) {
            return;
        }
        ScaleAnimation close = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.ABSOLUTE, xSource != 0 ? xSource : x,
                Animation.ABSOLUTE, ySource != 0 ? ySource : y);
        close.setDuration(animationSpeed);
        view.startAnimation(close);
    }

    /**
     * Keeps the speed for later animations and replays the opening at that speed.
     */
    public void setAnimationSpeed(View view, int x, int y, long speed) {
        animationSpeed = speed;
        startOpenAnimation(view, x, y);
    }

    public boolean isPointInCircle(int pointX, int pointY, int centerX, int centerY, int radius) {
        double dx = pointX - centerX;
        double dy = pointY - centerY;
        return dx * dx + dy * dy <= (double) radius * radius;
    }

    /**
     * True when the point lies between the two radii and inside [start, start + span].
     */
    public boolean isPointInWedge(int pointX, int pointY, int centerX, int centerY, int innerRadius,
                                  int outerRadius, double startRadians, double spanRadians) {
        double dx = pointX - centerX;
        double dy = pointY - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < innerRadius || distance > outerRadius) {
            return false;
        }
        double angle = Math.atan2(dy, dx);
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        return angle >= startRadians && angle <= startRadians + spanRadians;
    }
}
