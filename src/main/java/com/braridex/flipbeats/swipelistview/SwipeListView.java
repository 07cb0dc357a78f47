/*
 * Tracks each row's open state in openedRows by adapter position and turns touches into swipes of
 * the row's front view. onInterceptTouchEvent starts a gesture and decides when a horizontal move
 * becomes a swipe, onTouchEvent drags the front with moveFront, and finishSwipe picks open or
 * close. open and close record the state and settle animates the front. layoutChildren reapplies
 * the recorded state to recycled rows, and any change to the adapter's data clears it.
 */
package com.braridex.flipbeats.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braridex.flipbeats.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A ListView whose rows hold a front view (R.id.front) over a back view (R.id.back). A horizontal
 * swipe slides the front aside to show the back; a tap on the front of a closed row reports
 * onClickFrontView. Rows whose front is missing or hidden do not swipe.
 * The list that last opened a row is kept so that closeOpenedItems can be called on the class.
 */
public class SwipeListView extends ListView {

    /**
     * Sides a row may open to; SWIPE_MODE_NONE matches neither branch of allows, so no row opens.
     */
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /**
     * Swiping to that side opens the row; SWIPE_ACTION_NONE leaves that side shut.
     */
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_NONE = 1;

    /**
     * Cleared when that list leaves the window, after which the static close calls do nothing.
     */
    private static SwipeListView sOpenedList;

    private BaseSwipeListViewListener swipeListViewListener;
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft;
    private float offsetRight;
    private long animationTime = 250L;
    private boolean swipeOpenOnLongPress = true;

    // Open rows by position: -1 opened to the left, 1 opened to the right.
    private final SparseIntArray openedRows = new SparseIntArray();
    /**
     * Fronts whose settle animation is running; layoutChildren leaves them alone so they are not
     * snapped mid-slide.
     */
    private final Set<View> animatingFronts = new HashSet<View>();

    private final int touchSlop;
    /**
     * Both are in pixels scaled for the screen; the fling speed is in pixels per second.
     */
    private final int minimumFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int downPosition;
    /**
     * Front of the row under the finger at ACTION_DOWN, or null when no row or no visible front is
     * there; null stops swipes, taps and long presses.
     */
    private View downFront;
    /**
     * The front's translation at down, so dragging an open row continues from where it sits.
     */
    private float downTranslation;
    private boolean moved;
    private boolean scrolling;
    private boolean swiping;
    private boolean longPressed;

    private ListAdapter observedAdapter;
    /**
     * Whether dataSetObserver is registered now, so it is never added or removed twice across
     * setAdapter and attach or detach.
     */
    private boolean observerRegistered;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            listChanged();
        }

        @Override
        public void onInvalidated() {
            listChanged();
        }
    };

    private final Runnable longPressOpen = new Runnable() {
        @Override
        public void run() {
            // Runs after the long-press timeout unless a move or the gesture's end removed it. It
            // only opens a closed row, to the left when allowed, else to the right; longPressed
            // then blocks the tap at ACTION_UP and any swipe.
            if (downFront != null && openedRows.get(downPosition) == 0) {
                int direction = allows(-1) ? -1 : allows(1) ? 1 : 0;
                if (direction != 0) {
                    longPressed = true;
                    if (swipeListViewListener != null) {
                        swipeListViewListener.onStartOpen();
                    }
                    open(downPosition, direction);
                }
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Closes every open row of the list that last opened one.
     */
    public static void closeOpenedItems() {
        if (sOpenedList != null) {
            // -1 is never an adapter position, so no row is spared.
            sOpenedList.closeRows(-1);
        }
    }

    /**
     * Closes every open row except the one at position.
     */
    public static void closeOpenedItems(int position) {
        if (sOpenedList != null) {
            sOpenedList.closeRows(position);
        }
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    /**
     * Width in px of the front that stays in view when a row is open to the left.
     */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter stops notifying this list before the new one is observed.
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        observerRegistered = adapter != null;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Stored positions belong to the old data.
        openedRows.clear();
        super.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observation removed on detach resumes when the list is attached again.
        if (observedAdapter != null && !observerRegistered) {
            observedAdapter.registerDataSetObserver(dataSetObserver);
            observerRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (observedAdapter != null && observerRegistered) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
            observerRegistered = false;
        }
        if (sOpenedList == this) {
            sOpenedList = null;
        }
    }

    /**
     * Recycled rows get the front position of the row they now show.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.front);
            // && binds tighter than ||: the front being dragged is skipped only during a swipe,
            // animating fronts always.
            if (front == null || front == downFront && swiping || animatingFronts.contains(front)) {
                continue;
            }
            // A closed row reads 0 from openedRows and gets 0; e.g. a 400 px front opened to the
            // left with offsetLeft 0 gets -400.
            float target = openTranslation(front, openedRows.get(first + i));
            if (front.getTranslationX() != target) {
                // Stops any leftover animation before the front jumps to its place.
                front.animate().cancel();
                front.setTranslationX(target);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                // Returning true takes the gesture from the row's children; later events arrive at
                // onTouchEvent.
                if (checkSwipeStart(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A child of the row took this tap; the row is told of it as well.
                trackVelocity(event);
                if (!moved && !longPressed) {
                    tap(event.getX());
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                endGesture();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                // Reached after interception, or when no child took the down event; in that case
                // the swipe can start here.
                if (swiping || checkSwipeStart(event)) {
                    // The offset is measured from the down point, not from the last move.
                    moveFront(event.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                if (swiping) {
                    // Units of 1000 give pixels per second, the same unit as minimumFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    finishSwipe(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    endGesture();
                    return true;
                }
                if (!moved && !longPressed) {
                    tap(event.getX());
                }
                endGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // A cancelled swipe slides the front back to the row's recorded state.
                    settle(downPosition, openedRows.get(downPosition));
                }
                endGesture();
                break;
        }
        // Events that are not part of a swipe still reach ListView, so scrolling and item clicks
        // keep working.
        return super.onTouchEvent(event);
    }

    private void beginGesture(MotionEvent event) {
        // Clears what a previous gesture left behind, including a pending long press.
        endGesture();
        downX = event.getX();
        downY = event.getY();
        // INVALID_POSITION when the finger is not over a row.
        downPosition = pointToPosition((int) downX, (int) downY);
        downFront = downPosition == INVALID_POSITION ? null : frontAt(downPosition);
        if (downFront != null) {
            downTranslation = downFront.getTranslationX();
            if (swipeOpenOnLongPress) {
                postDelayed(longPressOpen, ViewConfiguration.getLongPressTimeout());
            }
        }
        trackVelocity(event);
    }

    private void endGesture() {
        removeCallbacks(longPressOpen);
        swiping = false;
        moved = false;
        scrolling = false;
        longPressed = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * A move that is mostly horizontal and past the slop starts a swipe, unless the list already
     * scrolls or the row cannot open that way.
     */
    private boolean checkSwipeStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Past the slop on either axis the touch counts as moved: no tap at up and no long press.
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
            moved = true;
            removeCallbacks(longPressOpen);
        }
        if (swiping || scrolling || longPressed || downFront == null) {
            return false;
        }
        // Ties go to scrolling; e.g. dx 20 and dy 20 with a slop of 8 mark the gesture as a
        // scroll, and it never swipes.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            scrolling = true;
            return false;
        }
        int direction = dx < 0 ? -1 : 1;
        // An open row may start a swipe whichever way the finger goes; a closed row only toward an
        // allowed side.
        boolean canMove = openedRows.get(downPosition) != 0 || allows(direction);
        if (Math.abs(dx) > touchSlop && canMove) {
            swiping = true;
            // Stops parent views from intercepting the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A copy of the event as ACTION_CANCEL ends ListView's own handling of the touch, such
            // as a started scroll or a pressed row.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (swipeListViewListener != null) {
                if (openedRows.get(downPosition) == 0) {
                    swipeListViewListener.onStartOpen();
                } else {
                    swipeListViewListener.onStartClose();
                }
            }
            return true;
        }
        return false;
    }

    private void moveFront(float dx) {
        // Clamps to the open places of allowed sides and to 0 for the others; e.g. a front 400
        // wide, both sides allowed, offsets 0: a drag of +100 from -400 gives -300.
        float min = allows(-1) ? openTranslation(downFront, -1) : 0;
        float max = allows(1) ? openTranslation(downFront, 1) : 0;
        float translation = Math.max(min, Math.min(max, downTranslation + dx));
        downFront.setTranslationX(translation);
        if (swipeListViewListener != null) {
            swipeListViewListener.onMove();
        }
    }

    /**
     * The row opens when its front has gone half way, or on a fling toward the open side.
     */
    private void finishSwipe(float velocityX, float velocityY) {
        float translation = downFront.getTranslationX();
        // The side is taken from where the front sits now, not from the fling.
        int direction = translation < 0 ? -1 : translation > 0 ? 1 : 0;
        boolean open;
        if (direction == 0) {
            open = false;
        } else if (Math.abs(velocityX) > minimumFlingVelocity && Math.abs(velocityX) > Math.abs(velocityY)) {
            // Opens when the fling goes toward the side the front sits on; e.g. a front at -50
            // flung right closes.
            open = (velocityX < 0) == (direction < 0);
        } else {
            // E.g. a front 400 wide with offset 0: at -250 it has passed 200 and opens; at -150 it
            // closes.
            open = Math.abs(translation) > Math.abs(openTranslation(downFront, direction)) / 2;
        }
        if (open) {
            open(downPosition, direction);
        } else {
            close(downPosition);
        }
    }

    private void tap(float x) {
        if (downFront == null) {
            return;
        }
        // A closed row counts any tap as on its front.
        if (openedRows.get(downPosition) == 0) {
            if (swipeListViewListener != null) {
                swipeListViewListener.onClickFrontView(downPosition);
            }
            return;
        }
        // Where the slid front now shows; a tap inside it closes the row, and a tap anywhere else
        // in the row is a tap on the back.
        float left = downFront.getLeft() + downFront.getTranslationX();
        if (x >= left && x < left + downFront.getWidth()) {
            if (swipeListViewListener != null) {
                swipeListViewListener.onStartClose();
            }
            close(downPosition);
        } else if (swipeListViewListener != null) {
            swipeListViewListener.onClickBackView();
        }
    }

    private void open(int position, int direction) {
        // Replaces any stored direction; sOpenedList then points here so the static close calls
        // reach this list.
        openedRows.put(position, direction);
        sOpenedList = this;
        settle(position, direction);
        if (swipeListViewListener != null) {
            swipeListViewListener.onOpened(position);
        }
    }

    private void close(int position) {
        // onClosed is only reported for a row that was open, though the front slides back either
        // way.
        boolean wasOpen = openedRows.get(position) != 0;
        openedRows.delete(position);
        settle(position, 0);
        if (wasOpen && swipeListViewListener != null) {
            swipeListViewListener.onClosed();
        }
    }

    private void closeRows(int exceptPosition) {
        // Walks backward because close deletes the entry, which would shift the indices still to
        // come.
        for (int i = openedRows.size() - 1; i >= 0; i--) {
            int position = openedRows.keyAt(i);
            if (position != exceptPosition) {
                if (swipeListViewListener != null) {
                    swipeListViewListener.onStartClose();
                }
                close(position);
            }
        }
    }

    /**
     * Slides the front of a visible row to its open or closed place.
     */
    private void settle(int position, int direction) {
        final View front = frontAt(position);
        // A row off screen only changes state; layoutChildren places its front when it shows
        // again.
        if (front == null) {
            return;
        }
        animatingFronts.add(front);
        front.animate().translationX(openTranslation(front, direction)).setDuration(animationTime)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animatingFronts.remove(front);
                    }
                }).start();
    }

    private void listChanged() {
        openedRows.clear();
        if (swipeListViewListener != null) {
            swipeListViewListener.onListChanged();
        }
    }

    private boolean allows(int direction) {
        if (direction < 0) {
            return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_LEFT)
                    && swipeActionLeft == SWIPE_ACTION_REVEAL;
        }
        return (swipeMode == SWIPE_MODE_BOTH || swipeMode == SWIPE_MODE_RIGHT)
                && swipeActionRight == SWIPE_ACTION_REVEAL;
    }

    private float openTranslation(View front, int direction) {
        if (direction < 0) {
            // E.g. a front 400 wide and offsetLeft 50 give -350, leaving 50 px of the front
            // showing.
            return -(front.getWidth() - offsetLeft);
        }
        if (direction > 0) {
            return front.getWidth() - offsetRight;
        }
        return 0;
    }

    private View frontAt(int position) {
        // Positions are adapter positions; child indexes start at the first visible one.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        View front = row.findViewById(R.id.front);
        return front != null && front.getVisibility() == VISIBLE ? front : null;
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained on first use and recycled in endGesture, so each gesture has a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
}
