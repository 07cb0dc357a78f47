/*
 * Shows a tabbed social feed screen: a ViewPager whose pages come from the nested adapter, each
 * page a SocialFeedCardFragment for its tab index, with a PagerSlidingTabStrip bound to the pager.
 * onCreate applies the theme before inflating the layout, looks up the views and attaches the
 * adapter, then toggles the no-network banner, sets page spacing and tints the tab indicator with
 * the theme colour. Header clicks either close the screen or open the player or settings screen
 * and then finish this one.
 */
package com.braridex.flipbeats.socialmedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.SettingsActivity;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

public class SocialFeedActivity extends BaseFragmentActivity implements View.OnClickListener {

	public RelativeLayout layoutNoNetwork;
	public PagerSlidingTabStrip tabs;
	public ViewPager pager;
	public TextView title;
	public ImageView back, settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick up its attributes.
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_social_feed);
		initializeComponents();

		// Connectivity is checked once, at creation; nothing else in this class changes the banner
		// afterwards.
		if (Utilities.isInternetAvailable(getApplicationContext())) {
			layoutNoNetwork.setVisibility(View.GONE);
		} else {
			layoutNoNetwork.setVisibility(View.VISIBLE);
		}

		// Converts 4 dp to pixels for the current screen density, e.g. 8 px at a density of 2.0;
		// the cast drops any fraction.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());

		pager.setPageMargin(pageMargin);
		// The strip builds its tabs from the pager's adapter, so this must run after
		// initializeComponents has called setAdapter.
		tabs.setViewPager(pager);
		setThemeDrawable();
		initializeListeners();
	}

	private void initializeComponents() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		SocialFeedPageAdapter adapter = new SocialFeedPageAdapter(getSupportFragmentManager());

		title = (TextView) findViewById(R.id.common_headder_title);
		back = (ImageView) findViewById(R.id.common_headder_icon);
		ImageView nowPlaying = (ImageView) findViewById(R.id.common_headder_middle_button);
		settings = (ImageView) findViewById(R.id.common_headder_right_button);
		layoutNoNetwork = (RelativeLayout) findViewById(R.id.noNetwork);

		pager.setAdapter(adapter);
	}

	private void initializeListeners() {

		title.setOnClickListener(this);
		back.setOnClickListener(this);
		settings.setOnClickListener(this);
	}


	private void setThemeDrawable() {
		// The theme provider gives a colour resource id, which getColor turns into the ARGB value
		// the indicator needs.
		int color = getResources().getColor(themeManager.getThemeProvider().getColorTheme());
		tabs.setIndicatorColor(color);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.common_headder_title:
			finish();
			break;

		case R.id.common_headder_icon:
			finish();
			break;

		// Opens the player with miniPlayer set to 1 and the player's current static category, then
		// finishes so this screen is not left on the back stack.
		case R.id.common_headder_middle_button: {
			intent = new Intent(SocialFeedActivity.this, PlayerActivity.class);
			intent.putExtra("miniPlayer", 1);
			intent.putExtra("Category", PlayerActivity.sCategory);
			startActivity(intent);
			finish();
		}
			break;

		case R.id.common_headder_right_button:
			intent = new Intent(SocialFeedActivity.this, SettingsActivity.class);
			// CLEAR_TOP reuses a settings activity already in the task and drops the activities
			// above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;

		}
	}

	/**
	 * Supplies one page per TITLES entry; ICONS must stay index-aligned with TITLES because
	 * getPageIconResId indexes it with the same position.
	 */
	public class SocialFeedPageAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
		public final String[] TITLES = { "Twitter" };
		public final int[] ICONS = { R.drawable.social_feed_tw };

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
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
			// the position yet; the position becomes the fragment's index into its URL array.
			return SocialFeedCardFragment.getInstance(position);
		}

		@Override
		public int getPageIconResId(int position) {
			return ICONS[position];
		}

	}
}
