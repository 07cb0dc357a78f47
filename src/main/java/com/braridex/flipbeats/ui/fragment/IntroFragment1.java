package com.braridex.flipbeats.ui.fragment;

import android.app.Activity;

import com.braridex.flipbeats.R;

/**
 * Intro page 1. Its "next" moves the pager of the intro screen on.
 */
public class IntroFragment1 extends IntroPageFragment {

    /**
     * The page reaches the intro screen through getActivity once attached, so it keeps no
     * reference to the activity given here.
     */
    public static IntroFragment1 getInstance(Activity activity) {
        return new IntroFragment1();
    }

    @Override
    int getTextId() {
        return R.string.intro_page1;
    }
}
