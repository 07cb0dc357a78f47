/*
 * Runs the intro walkthrough: a ViewPager of IntroFragmentAdapter pages tied to a circle
 * indicator, under a title bar whose color follows the selected page. Selecting position 3 hides
 * the indicator and shows the done label, and clicking that label closes the activity.
 * moveToNextPage lets callers advance one page with a smooth scroll.
 */
package com.braridex.flipbeats.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.socialmedia.BaseViewPagerActivity;
import com.braridex.flipbeats.socialmedia.IntroCirclePageIndicator;
import com.braridex.flipbeats.ui.adapter.IntroFragmentAdapter;
import com.braridex.flipbeats.util.CommonUtils;

public class IntroActivity extends BaseViewPagerActivity {
    public IntroCirclePageIndicator indicator;

    public LinearLayout layoutTitle;
    public ViewPager mPager;
    public TextView txtGotIt;

    public void moveToNextPage() {
        // Smooth-scrolls one page forward; ViewPager clamps the index, so nothing moves on the
        // last page.
        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initializeComponents();
    }

    private void initializeComponents() {
        IntroFragmentAdapter FragmentAdapter = new IntroFragmentAdapter(getSupportFragmentManager(),
                IntroActivity.this);

        txtGotIt = (TextView) findViewById(R.id.textView_done);
        TextView txtDialogTitle = (TextView) findViewById(R.id.txtDialogTitle);

        mPager = (ViewPager) findViewById(R.id.view_pager);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutDialogTitle);
        indicator = (IntroCirclePageIndicator) findViewById(R.id.circle_indicator);

        mPager.setAdapter(FragmentAdapter);
        indicator.setViewPager(mPager);
        indicator.setSnap(true);
        // Keeps up to four pages on each side of the current one alive, so swiping back does not
        // recreate their fragments.
        mPager.setOffscreenPageLimit(4);

        txtGotIt.setTypeface(CommonUtils.getTfRobotoBoldFont());
        txtDialogTitle.setTypeface(CommonUtils.getTfRobotoLightFont());

        txtGotIt.setTextColor(getApplicationContext().getResources().getColor(R.color.color_theme_green));
        // Starting color of the title bar; the page listener is attached after the adapter is set,
        // so this blue stays until a page is selected, and returning to page 0 later gives purple
        // instead.
        layoutTitle.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color_theme_blue));

        txtGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done label simply closes the intro.
                finish();
            }
        });

        // Page changes are observed through the indicator, which was bound to the pager above.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Positions 0 to 2 only recolor the title, keep the indicator and hide the done
                // label; any position other than 0 to 3 changes nothing.
                switch (position) {
                    case 0:
                        layoutTitle.setBackgroundColor(getApplicationContext().getResources()
                                .getColor(R.color.color_theme_purple1));
                        indicator.setVisibility(View.VISIBLE);
                        txtGotIt.setVisibility(View.GONE);
                        break;
                    case 1:
                        layoutTitle.setBackgroundColor(getApplicationContext().getResources()
                                .getColor(R.color.color_listview_item_divider_light_green));
                        indicator.setVisibility(View.VISIBLE);
                        txtGotIt.setVisibility(View.GONE);
                        break;
                    case 2:
                        layoutTitle.setBackgroundColor(getApplicationContext().getResources()
                                .getColor(R.color.color_theme_yellow));
                        indicator.setVisibility(View.VISIBLE);
                        txtGotIt.setVisibility(View.GONE);
                        break;
                    // On the last handled page the indicator becomes INVISIBLE, so it keeps its
                    // space in the layout, and the done label appears.
                    case 3:
                        layoutTitle.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.color_black));
                        indicator.setVisibility(View.INVISIBLE);
                        txtGotIt.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
}
