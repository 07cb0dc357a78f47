/*
 * Adds nothing to StartupPagerAdapter beyond passing the FragmentManager up, so its pages come
 * from there.
 */
package com.braridex.flipbeats.socialmedia;

import android.support.v4.app.FragmentManager;

import com.braridex.flipbeats.ui.StartupPagerAdapter;

/**
 * The discover startup pages, for SocialMediaStartupFragment.
 */
public class TestFragmentAdapter extends StartupPagerAdapter {

    public TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
