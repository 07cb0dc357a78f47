/*
 * Draws a progress ring as a Drawable that can only be made through its Builder, because the
 * constructor is private. The two paints share one stroke width and differ only in colour.
 * setProgress stores the fraction and calls invalidateSelf so the host redraws, and draw turns
 * that fraction into a sweep angle. The ring is fitted into a square centred in the bounds, so
 * bounds that are not square still give a circle rather than an oval.
 */
package com.braridex.flipbeats.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring: a full outline circle, and over it an arc from the top, clockwise, covering the
 * progress (0 to 1) of the circle. The "progress" property can be animated.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    /**
     * draw multiplies this by 360 degrees, so 0.25 gives a 90 degree sweep.
     */
    private float progress;

    private CircularProgressDrawable(float ringWidth, int outlineColor, int ringColor) {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(ringWidth);
        outlinePaint.setColor(outlineColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Strokes are centred on the path, so shrinking the square by half the stroke width keeps
        // the ring's outer edge inside the bounds. For example, bounds of 100x60 with width 10
        // give size 60 and centre (50, 30), and the rect becomes (25, 5, 75, 55), a 50 px box.
        float inset = ringPaint.getStrokeWidth() / 2;
        ringBounds.set(getBounds());
        float size = Math.min(ringBounds.width(), ringBounds.height());
        float centerX = ringBounds.centerX();
        float centerY = ringBounds.centerY();
        ringBounds.set(centerX - size / 2 + inset, centerY - size / 2 + inset,
                centerX + size / 2 - inset, centerY + size / 2 - inset);
        canvas.drawOval(ringBounds, outlinePaint);
        // An angle of -90 is 12 o'clock, because Canvas angles run clockwise from 3 o'clock.
        // useCenter false draws an open arc, not a pie slice.
        canvas.drawArc(ringBounds, -90f, 360f * progress, false, ringPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        outlinePaint.setAlpha(alpha);
        ringPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        outlinePaint.setColorFilter(colorFilter);
        ringPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * TRANSLUCENT, because only the stroked ring is painted and the rest of the bounds stays
     * see-through.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Setters can be called in any order. create reads the values once, so later calls do not
     * change a drawable that was already made.
     */
    public static class Builder {
        private float ringWidth;
        private int outlineColor;
        private int ringColor;
        private boolean theme;

        public Builder setRingWidth(float ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        /**
         * A themed ring draws its outline in the ring colour as well.
         */
        public Builder isTheme(boolean theme) {
            this.theme = theme;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public CircularProgressDrawable create() {
            // A colour left unset is 0, which is fully transparent. A ringWidth left at 0 draws a
            // one-pixel hairline stroke.
            return new CircularProgressDrawable(ringWidth, theme ? ringColor : outlineColor, ringColor);
        }
    }
}
