/*
 * Spins its image a full turn each second with even speed until stopAnimation clears the
 * animation.
 */
package com.braridex.flipbeats.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An image that turns round its centre, once a second, as a loading sign until stopped.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // The pivots are half of the view's own width and height, so the image turns about its
        // centre.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000L);
        rotation.setInterpolator(new LinearInterpolator());
        // The spin repeats with no end; only stopAnimation, through clearAnimation, halts it.
        rotation.setRepeatCount(Animation.INFINITE);
        startAnimation(rotation);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
