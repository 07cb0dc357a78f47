/*
 * Animates by redrawing itself: each onDraw while spinning paints one frame and asks for the next
 * with postInvalidateOnAnimation. The rotation therefore runs at the display's frame rate and ends
 * on the first draw after the flag is cleared. The arc sits in the largest square that fits inside
 * the padding, centred in the space left over.
 */
package com.braridex.flipbeats.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A quarter arc going round while something loads, from spin until stopSpinning.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelBounds = new RectF();
    private boolean spinning;
    /**
     * Moves 6 degrees per frame, so a full turn takes 60 frames, about one second at 60 fps.
     */
    private float startAngle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFF888888);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // Reset so the next spin starts at 12 o'clock. The invalidate then draws the view with no
        // arc.
        startAngle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning) {
            return;
        }
        float inset = barPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        wheelBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(wheelBounds, startAngle - 90, 90, false, barPaint);
        // The modulo keeps the angle within 0..354; for example, 354 + 6 = 360 wraps to 0.
        startAngle = (startAngle + 6) % 360;
        postInvalidateOnAnimation();
    }
}
