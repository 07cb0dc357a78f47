/*
 * Shows every album in a flip grid, shuffled into a new order each time the fragment is
 * constructed. The constructor loads the list from the data manager and picks the albums grid
 * drawable. onCreateView creates the FlipViewController, and onViewCreated attaches an
 * AlbumsFragmentAdapter with grid code 105.
 */
package com.braridex.flipbeats.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.DefaultCompoundImage;
import com.braridex.flipbeats.ui.adapter.AlbumsFragmentAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class AlbumFragment extends BaseFragment {
	
	public List<AudioFile> mAlbums;
	
	public AlbumFragment() {
		super();
	}
	
	public AlbumFragment(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		// A null result stays null and skips the shuffle; the adapter receives it as is.
		mAlbums = dataManager.getAllAlbums();
		setDrawables();
		if (mAlbums != null) {
			// Shuffles in place, so each newly constructed fragment shows the albums in a fresh
			// order.
			Collections.shuffle(mAlbums);
		}
	}
	
	private void setDrawables() {
		gridDrawableId = themeManager.getThemeProvider().getAlbumsGrid();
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
        AlbumsFragmentAdapter adapter = new AlbumsFragmentAdapter(getActivity(), mAlbums, 105, imageLoader,
                defaultCompoundImage);
		flipViewController.setAdapter(adapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the controller so that the next onCreateView builds a new one.
		flipViewController = null;
	}
}
