/*
 * Displays a remote page in a WebView inside a FlipViewBaseFragment subclass, choosing one of
 * three URLs from string resources by screen size and device manufacturer. initialize must run
 * before the settings calls in onCreate because it assigns the WebView and its client. A
 * RotateImageView spinner inside a progress layout starts when the screen is created. The client
 * shows that layout when a page starts and hides it when the page finishes. Links tapped in the
 * page go to an outside viewer, WebView pause and resume follow the activity, and onDestroy blanks
 * the page and stops the spinner.
 */
package com.braridex.flipbeats.appspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.FlipViewBaseFragment;
import com.braridex.flipbeats.ui.component.RotateImageView;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

public class WhatsHotActivity extends FlipViewBaseFragment implements View.OnClickListener{

	/**
	 * Threshold in dp for the shorter screen side; below it isSmartPhone reports a phone.
	 */
	public static final int TABLET_MIN_DP_WEIGHT = 450;
	public RotateImageView imgRotateView;
	public RelativeLayout rlLlProgress;
	public WebView wvMobileAppspace;
	
	/**
	 * Static accessor the anonymous WebViewClient uses to reach the progress layout of the
	 * enclosing instance.
	 */
	public static RelativeLayout getRlLlProgress(WhatsHotActivity activity){
		return activity.rlLlProgress;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_whatshot);
		initialize();
		wvMobileAppspace.getSettings().setLoadWithOverviewMode(true);
		wvMobileAppspace.getSettings().setUseWideViewPort(true);
		wvMobileAppspace.getSettings().setSupportZoom(false);
		wvMobileAppspace.getSettings().setDisplayZoomControls(false);
		// JavaScript is on for the loaded page, which is why the method carries the lint
		// suppression.
		wvMobileAppspace.getSettings().setJavaScriptEnabled(true);
		wvMobileAppspace.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		wvMobileAppspace.getSettings().setPluginState(WebSettings.PluginState.ON);
		wvMobileAppspace.setWebChromeClient(new WebChromeClient());
		// Loading comes last so every setting above already applies to the first page.
		setWebView();
	}

	private void initialize() {
		rlLlProgress = (RelativeLayout) findViewById(R.id.progress_layout);
		imgRotateView = (RotateImageView) findViewById(R.id.btnPlayStream);
		// The tint colour comes from the theme provider of themeManager, inherited from the base
		// class.
		imgRotateView.setColorFilter(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
		wvMobileAppspace = (WebView) findViewById(R.id.mobile_appspace_webivew);
		// The progress layout tracks page loading: visible from onPageStarted until
		// onPageFinished.
		wvMobileAppspace.setWebViewClient(new AppWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);				
				getRlLlProgress(WhatsHotActivity.this).setVisibility(View.GONE);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				getRlLlProgress(WhatsHotActivity.this).setVisibility(View.VISIBLE);
			}
		});
		ImageView imgBack = (ImageView) findViewById(R.id.common_headder_icon);
		TextView txtTitle = (TextView) findViewById(R.id.common_headder_title);
		imgBack.setOnClickListener(this);
		txtTitle.setOnClickListener(this);
		imgRotateView.setVisibility(View.VISIBLE);
		imgRotateView.startAnimation();
	} 
	
	public static boolean isAmazonDevice() {
		// Exact, case-sensitive match on Build.MANUFACTURER.
		return Build.MANUFACTURER.equals("Amazon");
	}
	
	public static boolean isSmartPhone(Activity activity){
    	boolean isSmartPhone;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int heightPixels = displaymetrics.heightPixels;
		int widthPixels = displaymetrics.widthPixels;
		// Uses the shorter side so orientation doesn't matter. 1080x1920 px at density 3.0 gives
		// 360 dp, under 450, so it counts as a phone; 1600x2560 at 2.0 gives 800 dp, so it does
		// not.
		float dp = widthPixels < heightPixels ? widthPixels/displaymetrics.density : heightPixels / displaymetrics.density;
		isSmartPhone = dp < TABLET_MIN_DP_WEIGHT;
		return isSmartPhone;
    }
	
	public class AppWebViewClient extends WebViewClient {
		private AppWebViewClient() {
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Loads the URL in this view and also launches it with an ACTION_VIEW intent;
			// returning true means WebView does not load it on its own.
			Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			CommonUtils.userLeave = false;
			startActivity(in);
			return true;
		}
	}

	private void setWebView() {
		// The phone check comes first, so a phone-sized device from any manufacturer gets the
		// phone URL, and the manufacturer URL applies only to larger screens. Each URL is loaded
		// only when the resource lookup returns non-null.
		if(isSmartPhone(this)){
			String url = Utilities.getResourceValue(this,R.string.hot_of_this_week_phone);
			if(url!=null){
				wvMobileAppspace.loadUrl(url);
			}
		}else if(isAmazonDevice()){
			String url = Utilities.getResourceValue(this,R.string.hot_of_this_week_amazon);
			if(url!=null){
				wvMobileAppspace.loadUrl(url);
			}
		}else{
			String url = Utilities.getResourceValue(this,R.string.hot_of_this_week_tab);
			if(url!=null){
				wvMobileAppspace.loadUrl(url);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_headder_icon:
			finish();
			break;
		case R.id.common_headder_title:
			finish();
			break;
		}
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		if(wvMobileAppspace!=null){
			// Replacing the remote page with a blank one stops its content once the screen is
			// gone.
			wvMobileAppspace.loadUrl("about:blank");
		}
		imgRotateView.setVisibility(View.GONE);
		imgRotateView.stopAnimation();
	}

	@Override
    public void onPause() {
        super.onPause();
        if(wvMobileAppspace!=null){
            // Pauses WebView processing while the screen is hidden; onResume restarts it.
            wvMobileAppspace.onPause();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		wvMobileAppspace.onResume();
	}

	/**
	 * Required by the base class; this screen has nothing to set up here.
	 */
	@Override
	public void initDisplayOptions() {

	}

	@Override
	public void initLoadingListener() {

	}
}
