/*
 * Shows genres in a flip grid, shuffled into a new order each time the fragment is constructed.
 * The constructor loads the list from getGenre and picks the genres grid drawable. onCreateView
 * creates the FlipViewController, and onViewCreated attaches a GenresFragmentAdapter with grid
 * code 201.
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
import com.braridex.flipbeats.ui.adapter.GenresFragmentAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class GenreFragment extends BaseFragment {
	public List<AudioFile> mGenres;
	
	public GenreFragment() {
		super();
	}
	
	public GenreFragment(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		mGenres = dataManager.getGenre();
		setDrawables();
		// A null result stays null and skips the shuffle; the adapter receives it as is.
		if (mGenres != null) {
			// Shuffles in place, so each newly constructed fragment shows a fresh order.
			Collections.shuffle(mGenres);
		}
	}
	
	private void setDrawables() {
		gridDrawableId = themeManager.getThemeProvider().getGenresGrid();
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
		GenresFragmentAdapter adapter = new GenresFragmentAdapter(getActivity(), mGenres, 201, imageLoader,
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
