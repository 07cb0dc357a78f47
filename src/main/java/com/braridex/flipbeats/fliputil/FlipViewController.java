package com.braridex.flipbeats.fliputil;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time and turns to the next page on an upward drag or fling,
 * to the previous one on a downward drag or fling. Only the current page, and during a drag the
 * page being turned to, are built, so adapters may report large page counts.
 * A gesture that ends without turning the page (a tap or a short drag) reports the current page
 * through onViewNotFlipped. Taps still reach the clickable children of a page as well.
 */
public class FlipViewController extends FrameLayout {

    /**
     * Told after a completed turn, or with the page still shown when a gesture turned nothing.
     */
    public interface ViewFlipListener {
        void onViewFlipped();

        void onViewNotFlipped(View currentView);
    }

    private Adapter adapter;
    private ViewFlipListener onViewFlipListener;

    private int currentPosition;
    private View currentView;
    // The page under the current one while it is dragged, and its position (-1 when none).
    private View nextView;
    private int nextPosition = -1;

    private final int touchSlop;
    private final int minimumFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downY;
    private float downX;
    private boolean dragging;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshPages();
        }

        @Override
        public void onInvalidated() {
            refreshPages();
        }
    };

    /**
     * Pages are always turned top to bottom; the flip mode every caller passes is 0 (vertical).
     */
    public FlipViewController(Context context, int flipMode) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        currentPosition = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshPages();
    }

    public void setOnViewFlipListener(ViewFlipListener onViewFlipListener) {
        this.onViewFlipListener = onViewFlipListener;
    }

    /**
     * Nothing runs between pages, so there is nothing to resume.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Rebuilds the shown page from the adapter, keeping the position when it still exists.
     */
    private void refreshPages() {
        removeAllViews();
        currentView = null;
        nextView = null;
        nextPosition = -1;
        dragging = false;
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            currentPosition = 0;
            return;
        }
        if (currentPosition >= count) {
            currentPosition = count - 1;
        }
        currentView = adapter.getView(currentPosition, null, this);
        addView(currentView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical move past the slop takes the gesture away from the page's children.
                if (startDragIfVertical(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that a child of the page took (the visualizer pages take every touch)
                // still counts as a gesture that turned nothing.
                recycleVelocityTracker();
                if (onViewFlipListener != null) {
                    onViewFlipListener.onViewNotFlipped(currentView);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent, which sees every down first, has noted where it began.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfVertical(event)) {
                    drag(event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                recycleVelocityTracker();
                if (dragging) {
                    finishDrag(event.getY() - downY, velocityY);
                } else if (onViewFlipListener != null) {
                    onViewFlipListener.onViewNotFlipped(currentView);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                if (dragging) {
                    settleBack();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean startDragIfVertical(MotionEvent event) {
        float dy = event.getY() - downY;
        float dx = event.getX() - downX;
        if (currentView != null && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Turns the current page about its middle line, 90 degrees at half the height, over the page
     * it is turning to. With no page in that direction the current page stays flat.
     */
    private void drag(float dy) {
        int target = dy < 0 ? currentPosition + 1 : currentPosition - 1;
        if (target != nextPosition) {
            if (nextView != null) {
                removeView(nextView);
                nextView = null;
            }
            nextPosition = target;
            if (target >= 0 && target < adapter.getCount()) {
                nextView = adapter.getView(target, null, this);
                addView(nextView, 0);
            }
        }
        if (nextView == null) {
            currentView.setRotationX(0);
            return;
        }
        int height = Math.max(getHeight(), 1);
        float angle = Math.max(-90f, Math.min(90f, -dy / height * 180f));
        currentView.setCameraDistance(height * 10f);
        currentView.setRotationX(angle);
    }

    /**
     * A drag past a quarter of the height, or a fling in the drag's direction, turns the page.
     */
    private void finishDrag(float dy, float velocityY) {
        dragging = false;
        boolean fling = Math.abs(velocityY) > minimumFlingVelocity && (velocityY < 0) == (dy < 0);
        if (nextView != null && (Math.abs(dy) > getHeight() / 4f || fling)) {
            removeView(currentView);
            currentView = nextView;
            currentPosition = nextPosition;
            nextView = null;
            nextPosition = -1;
            if (onViewFlipListener != null) {
                onViewFlipListener.onViewFlipped();
            }
        } else {
            settleBack();
            if (onViewFlipListener != null) {
                onViewFlipListener.onViewNotFlipped(currentView);
            }
        }
    }

    private void settleBack() {
        dragging = false;
        if (nextView != null) {
            removeView(nextView);
            nextView = null;
        }
        nextPosition = -1;
        if (currentView != null) {
            currentView.animate().rotationX(0).setDuration(150).start();
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
