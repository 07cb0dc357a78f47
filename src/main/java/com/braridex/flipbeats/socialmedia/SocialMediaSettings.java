/*
 * Reuses the social feed layout to show a four-tab pager in which each tab is a
 * SocialFeedCardFragment for its index. The tab strip is bound once the adapter is attached, and
 * its indicator is tinted with the theme colour.
 */
package com.braridex.flipbeats.socialmedia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.util.ThemeUtils;

public class SocialMediaSettings extends BaseFragmentActivity {

    public PagerSlidingTabStrip tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getTheme(getApplicationContext()));
        setContentView(R.layout.activity_social_feed);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        SocialFeedPageAdapter adapter = new SocialFeedPageAdapter(getSupportFragmentManager());

        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(adapter);
        // setViewPager must follow setAdapter because the strip builds its tabs from the adapter's
        // titles.
        tabs.setViewPager(pager);
        setThemeDrawable();
    }

    public class SocialFeedPageAdapter extends FragmentPagerAdapter {
        /**
         * Each index from 0 to 3 goes to SocialFeedCardFragment as its URL position, so the
         * resource URL array needs at least four entries for every tab to load.
         */
        public final String[] TITLES = {"Facebook", "Twitter", "Google Plus", "Instagram"};

        public SocialFeedPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return SocialFeedCardFragment.getInstance(position);
        }
    }

    private void setThemeDrawable() {

        tabs.setIndicatorColor(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
    }

}
