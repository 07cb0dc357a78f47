/*
 * Keeps the discover search box responsive as the user types, clearing its error and holding the
 * keyboard open.
 */
package com.braridex.flipbeats.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Discover search box: typing clears the "empty search" error and keeps the keyboard up.
 */
public class SearchTextWatcher implements TextWatcher {

    public final DiscoverSearchActivity mActivity;

    public SearchTextWatcher(DiscoverSearchActivity activity) {
        mActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only non-empty text clears the error. Emptying the box leaves the error and the keyboard
        // as they are.
        if (s.length() > 0) {
            DiscoverSearchActivity.getSearchInput(mActivity).setError(null);
            DiscoverSearchActivity.showKeyboardFor(mActivity, DiscoverSearchActivity.getSearchInput(mActivity));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
