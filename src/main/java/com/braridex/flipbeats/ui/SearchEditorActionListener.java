/*
 * Starts the discover search from the search box's keyboard action.
 */
package com.braridex.flipbeats.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Discover search box: the keyboard's search (or done) action starts the search.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final DiscoverSearchActivity mActivity;

    public SearchEditorActionListener(DiscoverSearchActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action. Any other action returns false and falls back to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            DiscoverSearchActivity.startSearch(mActivity);
            return true;
        }
        return false;
    }
}
