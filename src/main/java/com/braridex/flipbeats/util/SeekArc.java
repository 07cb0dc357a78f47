/*
 * Keeps a level clamped to 0..MAX and draws it with a CircularProgressDrawable that the
 * constructor builds once, with its ring width scaled by screen density. setProgress stores the
 * level and asks for a redraw. onDraw then fits the ring inside the padding and passes the level
 * as a fraction.
 */
package com.braridex.flipbeats.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a level from 0 to 100 as an arc from the top, clockwise, over a light track.
 */
public class SeekArc extends View {

    protected static final int MAX = 100;

    private final CircularProgressDrawable ring;
    protected int progress;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new CircularProgressDrawable.Builder()
                .setRingWidth(4 * context.getResources().getDisplayMetrics().density)
                .setOutlineColor(0xFFDDDDDD)
                .setRingColor(0xFF888888)
                .create();
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, not rejected: setProgress(150) stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ring.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        // The float cast avoids integer division; a level of 37 becomes 0.37 rather than 0.
        ring.setProgress((float) progress / MAX);
        ring.draw(canvas);
    }
}
