package com.braridex.flipbeats.socialmedia;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that page through a ViewPager under a row of dots.
 */
public abstract class BaseViewPagerActivity extends FragmentActivity {

    public CirclePageIndicator pageIndicator;
}
