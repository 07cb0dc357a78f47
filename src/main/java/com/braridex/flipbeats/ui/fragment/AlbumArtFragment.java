/*
 * Shows a flip-page view for the track now playing. One of two adapters supplies the pages, chosen
 * by the grid type code. The constructor fixes the grid type, image loader, theme id and grid
 * drawable. onCreateView then builds the FlipViewController, and onViewCreated gives it the
 * adapter and a flip listener, so those two must run in that order. When a gesture ends without
 * turning the page, a visualizer page opens its full-screen view. Pause, resume and view teardown
 * are passed on to the controller and the image loader.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.AlbumArtAdapter;
import com.braridex.flipbeats.ui.adapter.FlipViewBaseAdapter;
import com.braridex.flipbeats.ui.adapter.StreamAlbumArtAdapter;
import com.braridex.flipbeats.ui.visualizer.VisualView;
import com.braridex.flipbeats.ui.visualizer.WaveVisualizer;
import com.braridex.flipbeats.util.ThemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class AlbumArtFragment extends BaseFragment {

    public static AlbumArtFragment instance = null;
    
    /**
     * Theme id, read once at construction and handed to whichever adapter onViewCreated builds; it
     * stays 0 when the no-argument constructor is used.
     */
    public int mThemeID = 0;

    // Picks the grid drawable that matches the grid type code
    private void setDrawables() {
        // Codes 200 and 109 and any unlisted code all get the songs grid, and 110 and 111 share
        // the trending grid; for example, a code of 300 lands in the default branch.
        switch (gridType) {
            case 102:
                gridDrawableId = themeManager.getThemeProvider().getPlaylistGrid();
                break;
            case 204:
                gridDrawableId = themeManager.getThemeProvider().getFolderGrid();
                break;
            case 200:
                gridDrawableId = themeManager.getThemeProvider().getSongsGrid();
                break;
            case 201:
                gridDrawableId = themeManager.getThemeProvider().getGenresGrid();
                break;
            case 105:
                gridDrawableId = themeManager.getThemeProvider().getAlbumsGrid();
                break;
            case 106:
                gridDrawableId = themeManager.getThemeProvider().getComposerGrid();
                break;
            case 107:
                gridDrawableId = themeManager.getThemeProvider().getYearGrid();
                break;
            case 108:
                gridDrawableId = themeManager.getThemeProvider().getArtistGrid();
                break;
            case 109:
                gridDrawableId = themeManager.getThemeProvider().getSongsGrid();
                break;
            case 110:
                gridDrawableId = themeManager.getThemeProvider().getTrendingSongsGrid();
                break;
             case 111:
                gridDrawableId = themeManager.getThemeProvider().getTrendingSongsGrid();
                break;   
            default:
                gridDrawableId = themeManager.getThemeProvider().getSongsGrid();
                break;

        }
    }

    public AlbumArtFragment() {
        super();
    }

    /**
     * super(activity) must run first because it sets appContext and themeManager, which the theme
     * lookup and setDrawables both read.
     */
    public AlbumArtFragment(Activity activity, int gridType, ImageLoader imageLoader) {
        super(activity);
        this.gridType = gridType;
        this.imageLoader = imageLoader;
        mThemeID = ThemeUtils.getTheme(appContext);
        setDrawables();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flipViewController = new FlipViewController(inflater.getContext(), 0);
        return flipViewController;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DefaultCompoundImage defaultCompoundImage = new DefaultCompoundImage(backgroundDrawableId, gridDrawableId);
        FlipViewBaseAdapter adapter = null;
       
        // Codes 110 and 111 get the stream adapter, and every other code gets the plain album art
        // adapter; both receive the same arguments.
        if(gridType == 110 || gridType == 111 )
        adapter = new StreamAlbumArtAdapter(getActivity(), PlayerService.getCurrentTrack(), gridType, imageLoader, mThemeID,
                defaultCompoundImage,gridDrawableId);
        else
        adapter = new AlbumArtAdapter(getActivity(), PlayerService.getCurrentTrack(), gridType, imageLoader, mThemeID,
                defaultCompoundImage, gridDrawableId);
        
        flipViewController.setAdapter(adapter);
        flipViewController.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {

            @Override
            public void onViewFlipped() {
            }

			@Override
			public void onViewNotFlipped(View currentView) {
						// Runs when a gesture ends on the current page without flipping it; only
						// the two visualizer view types react, and any other page does nothing.
						if (currentView != null && currentView instanceof VisualView) {
								((VisualView) currentView).showFullScreenView();

						} else if (currentView != null && currentView instanceof WaveVisualizer) {
								((WaveVisualizer) currentView).showFullScreenView();

						}
			}

        });

    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Dropping the reference lets the old view be collected; the next onCreateView makes a new
    	// controller.
    	flipViewController = null;
    	if(imageLoader != null) {
    		// Stops the image loader's work now that the views it was filling are gone.
    		imageLoader.stop();
    	}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Passes the lifecycle call to the controller, which must already have been built by
    	// onCreateView.
    	flipViewController.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	flipViewController.onPause();
    }
}
