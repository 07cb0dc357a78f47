package com.braridex.flipbeats.swipelistview;

/**
 * Receives what happens to the rows of a SwipeListView. Every method does nothing here, so a
 * listener overrides only those it needs.
 */
public class BaseSwipeListViewListener {

    /**
     * A row has been opened, its back showing.
     */
    public void onOpened(int position) {
    }

    /**
     * An open row has been closed.
     */
    public void onClosed() {
    }

    /**
     * The adapter's data changed; open rows are closed then.
     */
    public void onListChanged() {
    }

    /**
     * The front of a row moved under the finger.
     */
    public void onMove() {
    }

    /**
     * A swipe or long press began opening a closed row.
     */
    public void onStartOpen() {
    }

    /**
     * A swipe or a close call began closing an open row.
     */
    public void onStartClose() {
    }

    /**
     * The front of a closed row was tapped.
     */
    public void onClickFrontView(int position) {
    }

    /**
     * The back of an open row was tapped.
     */
    public void onClickBackView() {
    }

    /**
     * Rows are only ever revealed, never swiped away, so nothing calls this.
     */
    public void onDismiss() {
    }
}
