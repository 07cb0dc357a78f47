package com.braridex.flipbeats.ui.fragment;

import android.app.Activity;

import com.braridex.flipbeats.R;

/**
 * Intro page 2. Its "next" moves the pager of the intro screen on.
 */
public class IntroFragment2 extends IntroPageFragment {

    /**
     * The page reaches the intro screen through getActivity once attached, so it keeps no
     * reference to the activity given here.
     */
    public static IntroFragment2 getInstance(Activity activity) {
        return new IntroFragment2();
    }

    @Override
    int getTextId() {
        return R.string.intro_page2;
    }
}
