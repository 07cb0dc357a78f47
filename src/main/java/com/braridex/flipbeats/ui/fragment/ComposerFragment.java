/*
 * Shows composers in a flip grid, shuffled into a new order each time the fragment is constructed.
 * The constructor loads the list from getComposer and picks the composer grid drawable.
 * onViewCreated reuses ArtistFragmentAdapter, telling it apart with grid code 106, and attaches it
 * to the controller that onCreateView made.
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
import com.braridex.flipbeats.ui.adapter.ArtistFragmentAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class ComposerFragment extends BaseFragment {
	
	public List<AudioFile> mComposer;
	
	public ComposerFragment() {
		super();
	}
	
	public ComposerFragment(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		mComposer = dataManager.getComposer();
		setDrawables();
		// A null result stays null and skips the shuffle; the adapter receives it as is.
		if (mComposer != null) {
			// Shuffles in place, so each newly constructed fragment shows a fresh order.
			Collections.shuffle(mComposer);
		}
	}
	
	private void setDrawables() {
		gridDrawableId = themeManager.getThemeProvider().getComposerGrid();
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
		ArtistFragmentAdapter adapter = new ArtistFragmentAdapter(getActivity(), mComposer, 106, imageLoader,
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
