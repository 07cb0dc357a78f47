/*
 * Feeds the startup pager its pages, one per entry of PAGE_IMAGES. Each page is a
 * StartupPageFragment that holds its drawable id in its arguments and shows that image scaled to
 * fit.
 */
package com.braridex.flipbeats.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braridex.flipbeats.R;

/**
 * Pages of the discover startup screens (DiscoverStartupFragment, socialmedia.SocialMediaStartupFragment):
 * one picture per page, under the circle indicator.
 */
public class StartupPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the page count, so two pages; adding a drawable here adds a page.
     */
    public static final int[] PAGE_IMAGES = {R.drawable.trending_songs_grid,
            R.drawable.cover_default_trending_music};

    public StartupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount()-1, so the index stays within the
        // array.
        return StartupPageFragment.newInstance(PAGE_IMAGES[position]);
    }

    @Override
    public int getCount() {
        return PAGE_IMAGES.length;
    }

    public static class StartupPageFragment extends Fragment {

        public static StartupPageFragment newInstance(int imageId) {
            StartupPageFragment fragment = new StartupPageFragment();
            Bundle arguments = new Bundle();
            // The id is stored in the arguments bundle, which the fragment keeps when it is
            // recreated; a constructor field would not survive that.
            arguments.putInt("image", imageId);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Reads back the id stored by newInstance. A fragment built any other way has no
            // arguments to read.
            imageView.setImageResource(getArguments().getInt("image"));
            return imageView;
        }
    }
}
