/*
 * Shows a paged introduction with a circle indicator and two buttons, as an activity built on
 * BaseViewPagerActivity. Either button sets FlipBeatsGlobals.isDiscoverStartupOpened and closes
 * the screen. The positive one also stores discover_on as false in the "discover" preferences and
 * rewrites the saved tab order through saveFragmentOrder, which flags RootApplication to rebuild
 * the main layout.
 */
package com.braridex.flipbeats.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.socialmedia.BaseViewPagerActivity;
import com.braridex.flipbeats.socialmedia.CirclePageIndicator;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

public class DiscoverStartupFragment extends BaseViewPagerActivity implements View.OnClickListener {

	private TextView negativeButton , positiveButton;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_discover_startup);
		setupViews();
		bindClickListeners();
	}

	/**
	 * Writes tab names under position keys "0" to "3" in the "Fragments" preferences. With true
	 * the first two slots become Songs and Albums, with false Albums and Artist, while Folder and
	 * Playlist stay third and fourth.
	 */
	private void saveFragmentOrder(boolean isPartyShuffle) {

		SharedPreferences sharedPref2 = getApplicationContext().getSharedPreferences("Fragments", Context.MODE_PRIVATE);

		if(isPartyShuffle){
			// Each key is committed by its own apply(), which writes in memory at once and to disk
			// in the background.
			sharedPref2.edit().putString("0", "Songs").apply();
			sharedPref2.edit().putString("1", "Albums").apply();
			sharedPref2.edit().putString("2", "Folder").apply();
			sharedPref2.edit().putString("3", "Playlist").apply();
		} else {
			sharedPref2.edit().putString("0", "Albums").apply();
			sharedPref2.edit().putString("1", "Artist").apply();
			sharedPref2.edit().putString("2", "Folder").apply();
			sharedPref2.edit().putString("3", "Playlist").apply();
		}
		// The cast needs the application class to be RootApplication; the flag tells it to rebuild
		// the main layout with the new order.
		RootApplication rootApplication = (RootApplication)getApplicationContext();
		rootApplication.setRecreateMainLayout(true);
	}

	private void setupViews() {
		StartupPagerAdapter mAdapter = new StartupPagerAdapter(getSupportFragmentManager());
		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		negativeButton = (TextView) findViewById(R.id.btnNegative);
		positiveButton = (TextView) findViewById(R.id.btnPositive);

		TextView dialogTitle = (TextView) findViewById(R.id.txtDialogTitle);
		TextView dialogContent = (TextView) findViewById(R.id.description_discover);
		RelativeLayout pagerLayout = (RelativeLayout) findViewById(R.id.pager_layout);

		dialogTitle.setTypeface(CommonUtils.getTfRobotoRegFont());
		dialogContent.setTypeface(CommonUtils.getTfRobotoRegFont());
		mPager.setAdapter(mAdapter);

		// Hands the indicator to the base activity's pageIndicator field before binding it to the
		// pager.
		this.pageIndicator = mIndicator;
		mIndicator.setViewPager(mPager);
		mIndicator.setSnap(true);

		// Uses the same theme as setTheme in onCreate, so the pager background color matches the
		// rest of the screen.
		ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext(), ThemeUtils.getTheme(getApplicationContext()));
		pagerLayout.setBackgroundColor(getResources().getColor(themeManager.getThemeProvider().getStartupColorTheme()));
	}

	private void bindClickListeners(){
		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	@Override public void onClick(View v) {

		switch(v.getId()){
			case R.id.btnNegative :
				// Marked as opened on both buttons, so declining also counts as having seen the
				// startup screen.
				FlipBeatsGlobals.isDiscoverStartupOpened = true;
				finish();
				break;

			case R.id.btnPositive :
				FlipBeatsGlobals.isDiscoverStartupOpened = true;
				SharedPreferences btnSharedPref = getApplicationContext().getSharedPreferences("discover", Context.MODE_PRIVATE);
				// Stores discover_on as false and switches to the order with Albums and Artist
				// before leaving.
				btnSharedPref.edit().putBoolean("discover_on", false).apply();
				saveFragmentOrder(false);
				finish();
				break;

		}
	}

}
