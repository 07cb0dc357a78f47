/*
 * Callback reporting that an item moved from one position to another.
 */
package com.braridex.flipbeats.ui;

public interface OnRearrangeListener {
    void onRearrange(int fromPosition, int toPosition);
}
