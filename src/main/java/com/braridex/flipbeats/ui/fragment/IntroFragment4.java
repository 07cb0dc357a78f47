package com.braridex.flipbeats.ui.fragment;

import com.braridex.flipbeats.R;

/**
 * The last intro page. It has no "next": the intro screen shows its own "got it" here.
 */
public class IntroFragment4 extends IntroPageFragment {

    public static IntroFragment4 getInstance() {
        return new IntroFragment4();
    }

    @Override
    int getTextId() {
        return R.string.intro_page4;
    }

    @Override
    boolean hasNext() {
        return false;
    }
}
