/*
 * Shows the intro pages as dots by colouring the two paints it inherits from CirclePageIndicator
 * grey, then passes every page event of the pager on to one optional listener. Each override calls
 * the superclass first, so the dots have moved before that listener hears of the event.
 */
package com.braridex.flipbeats.socialmedia;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The dots of the intro screen, in grey, passing the pager's page events on to the screen.
 */
public class IntroCirclePageIndicator extends CirclePageIndicator {

    /**
     * Set by the intro screen; while it is null the events stop at the indicator.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public IntroCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Opaque light grey for the other pages, dark grey for the current one.
        pagePaint.setColor(0xFFBBBBBB);
        currentPaint.setColor(0xFF555555);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
