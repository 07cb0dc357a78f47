/*
 * Adds image-loading hooks to FlipBeatsBaseAdapter: both constructors call initLoadingListener and
 * then initDisplayOptions right after the superclass constructor, so overrides run before any
 * field the subclass sets in its own constructor.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class FlipViewBaseAdapter extends FlipBeatsBaseAdapter {

    public ImageLoadingListener loadingListener;
    public DisplayImageOptions displayOptions;

    public FlipViewBaseAdapter(Activity activity) {
        super(activity);
        initialize();
    }

    private void initialize() {
        initLoadingListener();
        initDisplayOptions();
    }

    public FlipViewBaseAdapter(Context context) {
        super(context);
        initialize();
    }

    public abstract void initLoadingListener();

    public abstract void initDisplayOptions();
}
