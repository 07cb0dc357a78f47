/*
 * Intro screen made of a ViewPager with a circle page indicator, a combined description text and
 * one button that closes the screen. initializeComponents connects the pager to
 * TestFragmentAdapter and to the indicator, sets the fonts, and colours the background with the
 * current theme's startup colour; initializelisteners then attaches the button's click handler.
 */
package com.braridex.flipbeats.socialmedia;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;

public class SocialMediaStartupFragment extends BaseViewPagerActivity implements View.OnClickListener {

    public TextView btnPositive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtils.getTheme(getApplicationContext()));

        setContentView(R.layout.activity_startup);

        initializeComponents();
        initializelisteners();
    }

    private void initializeComponents() {
        TestFragmentAdapter mAdapter = new TestFragmentAdapter(getSupportFragmentManager());
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        TextView txtTitle = (TextView) findViewById(R.id.txtDialogTitle);
        btnPositive = (TextView) findViewById(R.id.btnPositive);
        TextView btnDesSocial = (TextView) findViewById(R.id.description_discover);

        txtTitle.setTypeface(CommonUtils.getTfRobotoLightFont());
        btnDesSocial.setTypeface(CommonUtils.getTfRobotoLightFont());
        // The two strings are joined with a single space, e.g. "A" and "B" become "A B".
        String msg = getResources().getString(R.string.discover_msg) + " "
                + getResources().getString(R.string.discover_msg_free);
        btnDesSocial.setText(msg);

        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setSnap(true);

        int theme = ThemeUtils.getTheme(getApplicationContext());
        // Looks up the manager for the same theme id that onCreate applied, so the background
        // matches the active theme.
        ThemeManager themeManger = ThemeManager.getInstance(getApplicationContext(), theme);

        int color = getResources().getColor(themeManger.getThemeProvider().getStartupColorTheme());

        RelativeLayout backGroundLayout = (RelativeLayout) findViewById(R.id.pager_layout);
        backGroundLayout.setBackgroundColor(color);

    }

    private void initializelisteners() {
        btnPositive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnPositive: {
                // The button only closes this screen; nothing is saved first.
                finish();

            }
            break;

        }

    }

}
