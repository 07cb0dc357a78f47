/*
 * Lays child views out as a two-column grid of square tiles and lets the user reorder them by
 * dragging. onMeasure sizes every child to half the inner width and sets the height to the rows
 * needed. onLayout places each child by its index. The grid takes every touch: onTouchEvent
 * records the pressed slot, and once the finger passes the touch slop it starts a drag. While
 * dragging it reorders the child views live, so layout shifts the other tiles. On release it
 * resets the tile and reports the net move. The down, drag and grab fields carry the gesture
 * between events.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Square tiles, two to a row, in the order of its child views. Dragging a tile carries it under
 * the finger and moves it to the slot it is over, the other tiles closing up; on release the move
 * is reported to the OnRearrangeListener. A tap reports the tile to the OnItemClickListener, with
 * no AdapterView.
 */
public class DraggableGridView extends ViewGroup {

    /**
     * Shared by onMeasure, onLayout, indexAt and the drag translation, so changing it reshapes
     * every one of them together.
     */
    private static final int COLUMNS = 2;

    private AdapterView.OnItemClickListener onItemClickListener;
    private OnRearrangeListener onRearrangeListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Slot pressed at ACTION_DOWN, or -1 when the press missed every tile.
     */
    private int downIndex = -1;
    /**
     * Current slot of the dragged tile, or -1 when no drag is running.
     */
    private int dragIndex = -1;
    /**
     * Finger offset inside the tile at the press, kept so the tile does not jump to put its corner
     * under the finger.
     */
    private float grabX;
    private float grabY;
    /**
     * Set once the slop is passed and kept for the rest of the gesture, so the release can no
     * longer count as a tap.
     */
    private boolean moved;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
        this.onRearrangeListener = onRearrangeListener;
    }

    /**
     * Same formula as onMeasure but from the laid-out width, so it is 0 before the first layout.
     */
    private int getTileSize() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1000 with left and right padding of 20 gives tiles of (1000 - 40) / 2 =
        // 480.
        int tile = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(tileSpec, tileSpec);
        }
        // Rounds up, so 5 tiles need 3 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows * tile + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int tile = getTileSize();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * tile;
            int top = getPaddingTop() + (i / COLUMNS) * tile;
            getChildAt(i).layout(left, top, left + tile, top + tile);
        }
    }

    /**
     * The slot under a point, or -1 when there is no tile there.
     */
    private int indexAt(float x, float y) {
        int tile = getTileSize();
        // A zero tile size before layout would divide by zero below.
        if (tile <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return -1;
        }
        // With padding 20 and tile 480, x = 700 gives column (680) / 480 = 1.
        int column = (int) (x - getPaddingLeft()) / tile;
        int row = (int) (y - getPaddingTop()) / tile;
        int index = row * COLUMNS + column;
        // Rejects points in the right padding and empty slots: with 3 tiles, row 1 column 1 gives
        // index 3, which returns -1.
        return column < COLUMNS && index < getChildCount() ? index : -1;
    }

    /**
     * Tiles never get the touch: the grid handles taps and drags itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downIndex = indexAt(x, y);
                dragIndex = -1;
                moved = false;
                // Returning false on a miss means this grid gets no further events for the
                // gesture.
                return downIndex != -1;
            case MotionEvent.ACTION_MOVE:
                if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    moved = true;
                    startDrag();
                }
                // startDrag may leave dragIndex at -1 when there is no tile at downIndex.
                if (dragIndex != -1) {
                    drag(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragIndex != -1) {
                    drop();
                } else if (!moved && downIndex != -1 && onItemClickListener != null) {
                    // There is no AdapterView, so null is passed, and the slot serves as both
                    // position and id.
                    onItemClickListener.onItemClick(null, getChildAt(downIndex), downIndex, downIndex);
                }
                downIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still resets the tile and reports the move made so far.
                if (dragIndex != -1) {
                    drop();
                }
                downIndex = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDrag() {
        View tile = getChildAt(downIndex);
        if (tile == null) {
            return;
        }
        dragIndex = downIndex;
        // Offset from the tile's laid-out corner, which drag subtracts again after each reorder.
        grabX = downX - tile.getLeft();
        grabY = downY - tile.getTop();
        tile.setAlpha(0.7f);
        // Keeps a scrolling parent from taking over the gesture once the drag starts.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void drag(float x, float y) {
        int target = indexAt(x, y);
        View tile = getChildAt(dragIndex);
        if (target != -1 && target != dragIndex) {
            // Removing and re-adding the view moves it to the target index and requests a layout
            // that shifts the others. For example, dragging slot 0 to slot 3 moves tiles 1 to 3
            // back one slot each.
            removeViewAt(dragIndex);
            addView(tile, target);
            dragIndex = target;
        }
        int size = getTileSize();
        // The translation is measured from the tile's new slot origin, so the tile stays under the
        // finger whatever slot it now occupies.
        tile.setTranslationX(x - grabX - (getPaddingLeft() + (dragIndex % COLUMNS) * size));
        tile.setTranslationY(y - grabY - (getPaddingTop() + (dragIndex / COLUMNS) * size));
    }

    private void drop() {
        View tile = getChildAt(dragIndex);
        tile.setTranslationX(0);
        tile.setTranslationY(0);
        tile.setAlpha(1f);
        // Only the net move from the pressed slot to the final one is reported, not each step on
        // the way.
        int from = downIndex;
        int to = dragIndex;
        dragIndex = -1;
        if (from != to && onRearrangeListener != null) {
            onRearrangeListener.onRearrange(from, to);
        }
    }
}
