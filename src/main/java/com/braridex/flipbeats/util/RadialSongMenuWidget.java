package com.braridex.flipbeats.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

/**
 * Half-ring pie of icon wedges (the player's share / lyrics / tag editor menu and the settings
 * choices). Wedge layout, hit testing and animation come from RadialTimerMenuWidget. The owner
 * removes the pie on any touch, so an entry fires on ACTION_DOWN.
 */
public class RadialSongMenuWidget extends RadialTimerMenuWidget {

    public int outlineAlpha = 255;

    /**
     * @param menuSize diameter of the ring in pixels
     */
    public RadialSongMenuWidget(Context context, int menuSize) {
        super(context, null);
        MaxSize = menuSize / 2;
        MinSize = MaxSize / 3;
        MaxIconSize = (MaxSize - MinSize) / 2;
        MinIconSize = MaxIconSize / 2;
    }

    /**
     * The ring is centred in the space the pie is given.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCenterLocation(w / 2, h / 2);
    }

    public void setOutlineColor(int color, int alpha) {
        outlineColor = color;
        outlineAlpha = alpha;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(3);
        for (int i = 0; i < Wedges.length; i++) {
            // Until entries are added the single wedge slot is empty.
            if (Wedges[i] == null) {
                continue;
            }
            mPaint.setColor(defaultColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(Wedges[i], mPaint);
            mPaint.setColor(outlineColor);
            mPaint.setAlpha(outlineAlpha);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(Wedges[i], mPaint);
            if (menuEntries.get(i).getIcon() != 0) {
                Drawable icon = getResources().getDrawable(menuEntries.get(i).getIcon());
                icon.setBounds(iconRect[i]);
                icon.draw(canvas);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            double span = Math.PI / wedgeQty;
            for (int i = 0; i < menuEntries.size(); i++) {
                if (helper.isPointInWedge((int) evt.getX(), (int) evt.getY(), xPosition, yPosition,
                        MinSize, MaxSize, i * span, span)) {
                    menuEntries.get(i).menuActiviated();
                    break;
                }
            }
        }
        return true;
    }
}
