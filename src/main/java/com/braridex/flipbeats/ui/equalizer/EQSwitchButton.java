package com.braridex.flipbeats.ui.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.braridex.flipbeats.FlipBeatsGlobals;

/**
 * Two-way switch between the equalizer (checked, thumb on the left) and the reverb page (thumb on
 * the right). setChecked only moves the thumb and calls no listener. A tap calls the
 * OnCheckedChangeListener and a sideways swipe towards the other side calls the widget listener,
 * both with the state before the gesture; the listener decides the new state.
 */
public class EQSwitchButton extends CompoundButton {

    public static final int WIDTH_DP = 48;
    public static final int HEIGHT_DP = 24;

    public OnCheckedChangeListener mOnCheckedChangeListener;
    public OnCheckedChangeListener mOnCheckedChangeWidgetListener;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF mRect = new RectF();
    public final int mTouchSlop;
    public float mDownX;

    public EQSwitchButton(Context context) {
        this(context, null);
    }

    public EQSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /**
     * Kept here rather than in CompoundButton, so setChecked does not call it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    /**
     * Called by performClick on a tap.
     */
    @Override
    public void toggle() {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, isChecked());
        } else {
            super.toggle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                float dx = event.getX() - mDownX;
                if (Math.abs(dx) <= mTouchSlop) {
                    performClick();
                } else if ((dx > 0) == isChecked()) {
                    // The thumb was swiped towards the other side.
                    if (mOnCheckedChangeWidgetListener != null) {
                        mOnCheckedChangeWidgetListener.onCheckedChanged(this, isChecked());
                    } else {
                        setChecked(!isChecked());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        // Track
        mPaint.setColor(0x80888888);
        mRect.set(left, top + height / 4, right, bottom - height / 4);
        canvas.drawRoundRect(mRect, height / 4, height / 4, mPaint);
        // Thumb, on the side of the selected page
        float radius = height / 2;
        float cx = isChecked() ? left + radius : right - radius;
        mPaint.setColor(FlipBeatsGlobals.isBlackEditionActive ? Color.WHITE : 0xFF333333);
        canvas.drawCircle(cx, top + radius, radius, mPaint);
    }
}
