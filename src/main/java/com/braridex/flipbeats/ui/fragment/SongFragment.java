/*
 * Shows every song in a flip view, in shuffled order. The constructor loads the songs from
 * dataManager, shuffles them, and picks the theme's songs grid drawable. onCreateView returns a
 * bare FlipViewController. onViewCreated then gives it a SongsFragmentAdapter built from the
 * songs, the image loader and the compound image. onDestroyView drops the flip view reference.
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
import com.braridex.flipbeats.ui.adapter.SongsFragmentAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Creates the song fragment for the activity.
 */

@SuppressLint("ValidFragment")
public class SongFragment extends BaseFragment {

	public List<AudioFile> mSongs;

	public SongFragment() {}

	@SuppressLint("ValidFragment")
	public SongFragment(Activity context, ImageLoader imageLoader) {
		super(context);
		mSongs = dataManager.getSongs();
		this.imageLoader = imageLoader;
		setDrawables();
		if (mSongs != null) {

			// Shuffles the returned list in place, so each new fragment shows its own order; a
			// null list is left as is.
			Collections.shuffle(mSongs);
		}
	}

	private void setDrawables() {
		gridDrawableId = themeManager.getThemeProvider().getSongsGrid();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created empty; the adapter is attached later in onViewCreated.
		flipViewController = new FlipViewController(inflater.getContext(), 0);
		return flipViewController;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		flipViewController = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Combines the background and songs grid drawables for the adapter's items.
		DefaultCompoundImage compoundImage =
				new DefaultCompoundImage(backgroundDrawableId, gridDrawableId);
		SongsFragmentAdapter adapter =
				new SongsFragmentAdapter(getActivity(), mSongs, 200, imageLoader,
						compoundImage);
		flipViewController.setAdapter(adapter);
	}
}
