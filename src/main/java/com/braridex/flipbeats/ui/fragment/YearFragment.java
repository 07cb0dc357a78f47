/*
 * Shows year entries in a flip view, in shuffled order. The constructor loads them from
 * dataManager, shuffles them, and picks the theme's year grid drawable. onCreateView returns a
 * bare FlipViewController. onViewCreated then gives it an ArtistFragmentAdapter built from the
 * year list, the image loader and the compound image. onDestroyView drops the flip view reference.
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

/**
 * Creates the year fragment for the activity.
 */
@SuppressLint("ValidFragment")
public class YearFragment extends BaseFragment {

	public List<AudioFile> mYear;

	public YearFragment() {}

	@SuppressLint("ValidFragment")
	public YearFragment(Activity activity, ImageLoader imageLoader) {
		super(activity);
		this.imageLoader = imageLoader;
		mYear = dataManager.getYear();
		setDrawables();
		if (mYear != null) {
			// Shuffles the returned list in place, so each new fragment shows its own order; a
			// null list is skipped.
			Collections.shuffle(mYear);
		}
	}

	private void setDrawables() {
		gridDrawableId = themeManager.getThemeProvider().getYearGrid();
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
		DefaultCompoundImage compoundImage =
				new DefaultCompoundImage(backgroundDrawableId, gridDrawableId);
		// The artist adapter is reused here to show the year list.
		ArtistFragmentAdapter adapter =
				new ArtistFragmentAdapter(getActivity(), mYear, 107, imageLoader,
						compoundImage);
		flipViewController.setAdapter(adapter);
	}
}
