/*
 * Lists social accounts from resource arrays and connects or disconnects them. Each account's
 * connected state is a boolean in the SocialAccountPref preferences, keyed by provider.toString().
 * Four providers are handled locally: Google Plus just flips its flag, and three app-based
 * providers flip theirs only when their app package is installed, otherwise opening a store page.
 * Any other provider goes through the shared SocialAuthAdapter with a login or sign-out action,
 * and CommonUtils.oAuthProcess makes the back key do nothing while it is set. A receiver
 * registered in onResume and removed in onPause resets the list on ACTION_MAIN broadcasts.
 */
package com.braridex.flipbeats.socialmedia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialauth.SocialAuthAdapter;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.adapter.SocialAccountsListAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

/**
 * The Recycle lint suppression covers the TypedArray obtained in initializeComponents, which is
 * handed to the list adapter rather than recycled here.
 */
@SuppressLint("Recycle")
public class SocialMedia extends BaseFragmentActivity implements View.OnClickListener {

	public static int pos;
	public static final String TAG = "SocialMedia";
	public SocialAccountsListAdapter socialAccountListAdapter;
	public ImageView back, nowPlaying;
	public TextView title;
	public BroadcastReceiver mReceiver;
	public SharedPreferences mShrdPrefDiscover;

	/**
	 * Static accessor that lets the anonymous receiver in onResume reach the adapter of a given
	 * instance.
	 */
	public static SocialAccountsListAdapter getSocialAccountListAdapter(SocialMedia socialMedia) {
		return socialMedia.socialAccountListAdapter;
	}

	public boolean isUrgentStop = false;

	public RelativeLayout layoutNoNetwork;

	public RelativeLayout layoutSocialMedia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_social_media);

		initializeComponents();
		initializeListeners();

		// The now-playing button is shown only when the device is online and PlayerService already
		// holds a player instance.
		if (Utilities.isInternetAvailable(getApplicationContext())) {
			layoutNoNetwork.setVisibility(View.GONE);
			layoutSocialMedia.setVisibility(View.VISIBLE);
			if (PlayerService.sMediaPlayer != null) {
				nowPlaying.setVisibility(View.VISIBLE);
				nowPlaying.setImageResource(R.drawable.now_playing);
				nowPlaying.setOnClickListener(this);
			}
		} else {
			layoutNoNetwork.setVisibility(View.VISIBLE);
			layoutSocialMedia.setVisibility(View.GONE);
		}
	}

	private void initializeComponents() {
		final ListView lstViewSocialAccounts = (ListView) findViewById(R.id.lstViewSocialAccounts);
		title = (TextView) findViewById(R.id.common_headder_title);
		back = (ImageView) findViewById(R.id.common_headder_icon);
		nowPlaying = (ImageView) findViewById(R.id.common_headder_middle_button);

		TextView txtDes = (TextView) findViewById(R.id.txtDescription);
		TextView txtAppDes = (TextView) findViewById(R.id.txtDescription_free);
		TextView txtAccounts = (TextView) findViewById(R.id.txtAccounts);
		txtAccounts.setTypeface(CommonUtils.getTfRobotoLightFont());
		txtDes.setTypeface(CommonUtils.getTfRobotoRegFont());
		txtAppDes.setTypeface(CommonUtils.getTfRobotoBoldFont());
		// The name and image arrays go to the adapter together, so they must be the same length
		// and in the same order. The 100 is also the value refreshData gets on the no-app and
		// broadcast paths, while the OAuth path passes the tapped position.
		String[] socialAccountList = Utilities.getResourceStringArray(SocialMedia.this, R.array.social_account_list);
		TypedArray socialAccountListImages = getResources().obtainTypedArray(R.array.social_account_list_image);
		socialAccountListAdapter = new SocialAccountsListAdapter(socialAccountList, socialAccountListImages, this, 100);
		lstViewSocialAccounts.setAdapter(socialAccountListAdapter);

		layoutNoNetwork = (RelativeLayout) findViewById(R.id.noNetwork);
		layoutSocialMedia = (RelativeLayout) findViewById(R.id.social_media_layout);

		// Mode 0 is MODE_PRIVATE; onResume reads the discover_on flag from this file.
		mShrdPrefDiscover = getApplicationContext().getSharedPreferences("discover", 0);

	}

	private void initializeListeners() {

		title.setOnClickListener(this);
		back.setOnClickListener(this);
		nowPlaying.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.common_headder_title:
			onBackPressed();
			break;

		case R.id.common_headder_icon:
			onBackPressed();
			break;

		case R.id.common_headder_middle_button: {
			intent = new Intent(SocialMedia.this, PlayerActivity.class);
			intent.putExtra("miniPlayer", 1);
			intent.putExtra("Category", PlayerActivity.sCategory);
			startActivity(intent);
			finish();
		}
			break;

		}
	}

	/**
	 * Connect path for a tapped row, pos being its list position. The local branches commit the
	 * flag synchronously with commit() and show a toast; the no-app branches reset the list with
	 * refreshData(100) before sending the user to the store.
	 */
	public void initializeSocialAccount(SocialAuthAdapter.Provider provider, int pos) {

		if (provider == SocialAuthAdapter.Provider.GOOGLEPLUS) {
			SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
			preferenceEditor.putBoolean(provider.toString(), true);
			preferenceEditor.commit();
			Toast.makeText(getApplicationContext(), "Google Plus connected", Toast.LENGTH_SHORT).show();

		} else if (provider == SocialAuthAdapter.Provider.INSTAGRAM) {
			// The installed check is by package name; if the app is missing, the stored flag stays
			// unchanged.
			if (applicationInstalledOrNot("com.instagram.android")) {
				SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
				preferenceEditor.putBoolean(provider.toString(), true);
				preferenceEditor.commit();
				Toast.makeText(getApplicationContext(), "Instagram connected", Toast.LENGTH_SHORT).show();
			} else {
				socialAccountListAdapter.refreshData(100);
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.instagram.android"));
				startActivity(i);
			}

		} else if (provider == SocialAuthAdapter.Provider.PINTEREST) {
			if (applicationInstalledOrNot("com.pinterest")) {
				SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
				preferenceEditor.putBoolean(provider.toString(), true);
				preferenceEditor.commit();
				Toast.makeText(getApplicationContext(), "Pinterest connected", Toast.LENGTH_SHORT).show();
			} else {
				socialAccountListAdapter.refreshData(100);
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.pinterest"));
				startActivity(i);
			}

		} else if (provider == SocialAuthAdapter.Provider.TUMBLR) {
			if (applicationInstalledOrNot("com.tumblr")) {
				SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
				preferenceEditor.putBoolean(provider.toString(), true);
				preferenceEditor.commit();
				Toast.makeText(getApplicationContext(), "Tumblr connected", Toast.LENGTH_SHORT).show();
			} else {
				socialAccountListAdapter.refreshData(100);
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.tumblr"));
				startActivity(i);
			}

		} else {
			try {
				// Here refreshData receives the tapped position rather than 100.
				socialAccountListAdapter.refreshData(pos);
				// Set before authorize so that onBackPressed ignores the back key during login;
				// within this class it is cleared again only in the catch below.
				CommonUtils.oAuthProcess = true;
				RootApplication.socialAuthAdapter.authorize(SocialMedia.this, provider, "Login", "", 0);

			} catch (Exception e) {
				String message = "-- initializeSocialAccount : " + e.getMessage();
				CommonUtils.oAuthProcess = false;
				// On failure the flag is reset so back works again, and the toast names the
				// provider through its toString.
				Toast.makeText(getApplicationContext(), "" + provider + " connection failed", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Disconnect path that mirrors initializeSocialAccount: the four local providers just clear
	 * their flag, with no installed-app check.
	 */
	public void signOutSocialAccount(SocialAuthAdapter.Provider provider) {

		if (provider == SocialAuthAdapter.Provider.GOOGLEPLUS) {

			SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
			preferenceEditor.putBoolean(provider.toString(), false);
			preferenceEditor.commit();
			Toast.makeText(getApplicationContext(), "Google Plus disconnected", Toast.LENGTH_SHORT).show();

		} else if (provider == SocialAuthAdapter.Provider.INSTAGRAM) {
			SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
			preferenceEditor.putBoolean(provider.toString(), false);
			preferenceEditor.commit();
			Toast.makeText(getApplicationContext(), "Instagram disconnected", Toast.LENGTH_SHORT).show();

		} else if (provider == SocialAuthAdapter.Provider.PINTEREST) {
			SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
			preferenceEditor.putBoolean(provider.toString(), false);
			preferenceEditor.commit();
			Toast.makeText(getApplicationContext(), "Pinterest disconnected", Toast.LENGTH_SHORT).show();

		} else if (provider == SocialAuthAdapter.Provider.TUMBLR) {
			SharedPreferences.Editor preferenceEditor = getSharedPreferences("SocialAccountPref", 0).edit();
			preferenceEditor.putBoolean(provider.toString(), false);
			preferenceEditor.commit();
			Toast.makeText(getApplicationContext(), "Tumblr disconnected", Toast.LENGTH_SHORT).show();

		} else {
			try {
				// For remote providers, authorize runs with the SignOut action first; the stored
				// flag then decides whether signOut runs and the flag is cleared. If the flag was
				// already false, nothing more happens and no toast is shown.
				RootApplication.socialAuthAdapter.authorize(SocialMedia.this, provider, "SignOut", "", 0);
				SharedPreferences preferences = getSharedPreferences("SocialAccountPref", 0);
				boolean state = preferences.getBoolean(provider.toString(), false);
				if (state) {
					RootApplication.socialAuthAdapter.signOut(SocialMedia.this, provider.toString());
					SharedPreferences.Editor preferenceEditor = preferences.edit();
					preferenceEditor.putBoolean(provider.toString(), false);
					preferenceEditor.commit();
					Toast.makeText(getApplicationContext(), "" + provider + " disconnected", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "" + provider + " sign out failed", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Redraws the list from the adapter's current data without rebuilding it.
	 */
	public void refreshAdapter() {
		socialAccountListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// While an OAuth login is marked as in progress, pressing back does nothing at all.
		if (!CommonUtils.oAuthProcess) {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * becomes false; GET_ACTIVITIES only adds to the returned info and does not change the check.
	 */
	private boolean applicationInstalledOrNot(String packagename) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the receiver created in the matching onResume; every resume creates a new
		// receiver, so the two calls must stay paired.
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		final IntentFilter theFilter = new IntentFilter();
		// ACTION_MAIN broadcasts reset the list through refreshData(100).
		theFilter.addAction(Intent.ACTION_MAIN);

		this.mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, final Intent intent) {
				getSocialAccountListAdapter(SocialMedia.this).refreshData(100);
			}
		};
		registerReceiver(mReceiver, theFilter);

		Boolean isChecked = mShrdPrefDiscover.getBoolean("discover_on", false);

	}

	/**
	 * Rewrites tab slots "0" to "3" in the Fragments preferences: true gives Songs, Albums,
	 * Folder, Playlist and false gives Albums, Artist, Folder, Playlist. Each put is committed on
	 * its own editor, so it makes four synchronous writes, and then the application is flagged to
	 * recreate its main layout.
	 */
	private void updateFlipUI(boolean isAlternativeLibrary) {

		SharedPreferences mPrefereneEditorFrag = getApplicationContext().getSharedPreferences("Fragments", 0);

		if (isAlternativeLibrary) {
			mPrefereneEditorFrag.edit().putString("0", "Songs").commit();
			mPrefereneEditorFrag.edit().putString("1", "Albums").commit();
			mPrefereneEditorFrag.edit().putString("2", "Folder").commit();
			mPrefereneEditorFrag.edit().putString("3", "Playlist").commit();

		} else {
			mPrefereneEditorFrag.edit().putString("0", "Albums").commit();
			mPrefereneEditorFrag.edit().putString("1", "Artist").commit();
			mPrefereneEditorFrag.edit().putString("2", "Folder").commit();
			mPrefereneEditorFrag.edit().putString("3", "Playlist").commit();

		}

		((RootApplication) getApplicationContext()).setRecreateMainLayout(true);

	}
}
