/*
 * Holds the state shared by the flip-grid fragments: the flip controller, grid type, image
 * loaders, data manager, theme manager and drawable ids. The constructor that takes an activity
 * fills in the context, data manager and theme manager. It also picks dark or light background
 * drawables from a global flag. Subclasses call that constructor first and then set their own grid
 * drawable through the theme manager.
 */
package com.braridex.flipbeats.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.ThemeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragment extends Fragment {

	public FlipViewController flipViewController;
	public int gridType;
	/**
	 * A shared loader from ImageLoader.getInstance, kept apart from imageLoader, which subclasses
	 * set from their constructor argument.
	 */
	public final ImageLoader defaultImageLoader = ImageLoader.getInstance();
	public DisplayImageOptions displayOptions;
	public ImageLoader imageLoader;
	
	public boolean mShowingChild;
	
	public FlipBeatsDataManager dataManager;
	
	public int gridDrawableId;
	public int backgroundDrawableId;
	public int gridBackgroundDrawableId;
	
	public Context appContext;
	public Activity activity;

    public ThemeManager themeManager;

	public boolean isShowingChild() {
		return mShowingChild;
	}
	
	public void setShowingChild(boolean showingChild) {
		mShowingChild = showingChild;
	}
	
	/**
	 * Leaves every field at its default, so dataManager, themeManager and appContext stay null.
	 */
	public BaseFragment() {
	}
	
	public BaseFragment(Activity activity) {
		appContext = activity.getApplicationContext();
		this.activity = activity;
		dataManager = FlipBeatsDataManager.getInstance(appContext);
		int themeId = ThemeUtils.getTheme(appContext);
        themeManager = ThemeManager.getInstance(appContext, themeId);
        // The flag selects both drawables together, so the background and the grid background
        // always come from the same set.
        if(FlipBeatsGlobals.isBlackEditionActive)
        {
	        backgroundDrawableId = R.drawable.albums_bg_200_dark;
	        gridBackgroundDrawableId = R.drawable.albums_grid_bg_200_dark;
        }
        else
        {
            backgroundDrawableId = R.drawable.albums_bg_200;
            gridBackgroundDrawableId = R.drawable.albums_grid_bg_200;
        }
	}

}
