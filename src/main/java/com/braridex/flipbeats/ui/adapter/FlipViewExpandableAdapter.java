/*
 * Base for expandable list adapters: it builds the image-loading listener and display options
 * through abstract hooks and picks text, header and row background resource ids by whether the
 * black edition is active.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.widget.BaseExpandableListAdapter;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class FlipViewExpandableAdapter extends BaseExpandableListAdapter {

    public Activity activity;
    public ImageLoadingListener loadingListener;
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    /**
     * These hold resource ids, not resolved colors; callers pass them to getColor or getDrawable.
     */
    public final int textColorId;
    public final int disableColorId;
    public final int frontBgResId;

    public FlipViewExpandableAdapter() {
        // The hooks run before any subclass field is assigned, and the global flag is read only
        // here, so a later edition switch does not affect this adapter.
        initLoadingListener();
        initDisplayOptions();
        if (FlipBeatsGlobals.isBlackEditionActive) {
            textColorId = R.color.color_app_text_color_dark;
            disableColorId = R.color.color_app_disable_color_dark;
            frontBgResId = R.drawable.list_front_bg_dark;

        } else {
            textColorId = R.color.color_app_text_color;
            disableColorId = R.color.color_app_disable_color;
            frontBgResId = R.drawable.list_front_bg;
        }
    }

    public abstract void initLoadingListener();

    public abstract void initDisplayOptions();
}
