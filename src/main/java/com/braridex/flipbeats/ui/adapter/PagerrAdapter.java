package com.braridex.flipbeats.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments. Being a FragmentPagerAdapter, each page stays registered under
 * the tag "android:switcher:<pager id>:<position>".
 */
public class PagerrAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public PagerrAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
