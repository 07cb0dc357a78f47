package com.braridex.flipbeats.swipelistview;

/**
 * The swipe settings every list screen applies to its SwipeListView: rows open to either side
 * until the front has gone, and a long press opens a row as well. Offsets are in dp.
 */
public class SettingsManager {

    private static SettingsManager instance;

    private final int swipeMode = SwipeListView.SWIPE_MODE_BOTH;
    private final int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
    private final int swipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
    private final float swipeOffsetLeft = 0f;
    private final float swipeOffsetRight = 0f;
    private final long swipeAnimationTime = 250L;
    private final boolean swipeOpenOnLongPress = true;

    private SettingsManager() {
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public int getSwipeActionLeft() {
        return swipeActionLeft;
    }

    public int getSwipeActionRight() {
        return swipeActionRight;
    }

    public float getSwipeOffsetLeft() {
        return swipeOffsetLeft;
    }

    public float getSwipeOffsetRight() {
        return swipeOffsetRight;
    }

    public long getSwipeAnimationTime() {
        return swipeAnimationTime;
    }

    public boolean isSwipeOpenOnLongPress() {
        return swipeOpenOnLongPress;
    }
}
