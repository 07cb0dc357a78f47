/*
 * Builds a grid of discover categories and forwards typed search text to
 * DiscoverSongsListActivity. onCreate wires views and listeners, then loadDiscoverData either
 * parses the JSON text cached in FlipBeatsGlobals.jsonDiscoverCategory on the UI thread or starts
 * DiscoverDataFetcher. The fetcher checks the endpoint's status, downloads the array off the UI
 * thread, stores the text back into that shared global and fills the grid in onPostExecute. Both
 * paths build DiscoverCategory entries from the same three keys and drop two entries when
 * dataManager reports no discover tracks. Header buttons close the screen or move to settings or
 * the player, and onResume re-checks the network each time the screen returns.
 */
package com.braridex.flipbeats.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.DiscoverCategory;
import com.braridex.flipbeats.service.JSONServiceHandler;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.DiscoverAdapter;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a grid of discover categories and a search box. Categories come from the text cached
 * in FlipBeatsGlobals.jsonDiscoverCategory, or from the network when that cache is null, empty or fails to parse.
 */
public class DiscoverSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView headerTitle;
	private TextView alertText;
	private ImageView headerRightButton;
	private AutoCompleteTextView searchInput;
	private ImageView searchButton;
	private GridView discoveryGrid;
	/**
	 * onResume keeps these two layouts opposite: exactly one of them is visible after each resume.
	 */
	private RelativeLayout noNetworkLayout, searchLayout;
	private FrameLayout searchButtonLayout;

	// Accessors used by the search listeners
	public static AutoCompleteTextView getSearchInput(DiscoverSearchActivity activity) {
		return activity.searchInput;
	}

	/**
	 * Requests focus on the given view before showing the soft input, so the input method opens
	 * for the view that now holds focus.
	 */
	public static void showKeyboardFor(DiscoverSearchActivity activity, View view) {
		activity.showKeyboard(view);
	}

	/**
	 * Runs the same check as tapping btnSearch, so empty text shows the error on the box instead
	 * of opening a search.
	 */
	public static void startSearch(DiscoverSearchActivity activity) {
		activity.launchSearch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout picks up the theme's
		// attributes.
		setTheme(ThemeUtils.getTheme(this));
		setContentView(R.layout.activity_dicover_search);
		// Views are looked up before listeners are attached, and loading comes last because both
		// load paths write to alertText and discoveryGrid.
		initViews();
		setListeners();
		hideKeyboard();
		loadDiscoverData();
	}

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.back_title);
		headerTitle = (TextView) findViewById(R.id.common_headder_title);
		alertText = (TextView) findViewById(R.id.textView_alert);
		alertText.setTypeface(CommonUtils.getTfRobotoRegFont());
		headerRightButton = (ImageView) findViewById(R.id.common_headder_right_button);
		searchButton = (ImageView) findViewById(R.id.btnSearch);
		ImageView searchButtonBackground = (ImageView) findViewById(R.id.btnSearchBg);
		discoveryGrid = (GridView) findViewById(R.id.grid_view_discovery);
		searchInput = (AutoCompleteTextView) findViewById(R.id.txtSearch);
		RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.discover_search_banner);
		searchLayout = (RelativeLayout) findViewById(R.id.discover_search_layout);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.noNetwork);
		searchButtonLayout = (FrameLayout) findViewById(R.id.btnSearchLayout);
		TextView description = (TextView) findViewById(R.id.txtDescription);
		TextView descriptionPremium = (TextView) findViewById(R.id.txtDescription_free);

		description.setTypeface(CommonUtils.getTfRobotoBoldFont());
		descriptionPremium.setTypeface(CommonUtils.getTfRobotoLightFont());
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

		// Tints the search button background with the current theme's color so it matches the rest
		// of the themed header.
		searchButtonBackground.setColorFilter(
				getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
		// The listener gets the activity itself so it can act on this screen's views.
		bannerLayout.setOnClickListener(new BannerClickListener(this));
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		headerTitle.setOnClickListener(this);
		headerRightButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		if (shouldHideSearchButton()) {
			searchButtonLayout.setVisibility(View.GONE);
		}

		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	private void loadDiscoverData() {
		// Use the cached categories when available, otherwise fetch them
		if (FlipBeatsGlobals.jsonDiscoverCategory == null || FlipBeatsGlobals.jsonDiscoverCategory.equals("")) {

			new DiscoverDataFetcher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			try {
				// A JSONException here, for example from an entry without "tracks_url", falls
				// through to the network fetch below instead of leaving the grid empty.
				parseDiscoverJson(FlipBeatsGlobals.jsonDiscoverCategory);
			} catch (JSONException e1) {
				new DiscoverDataFetcher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The back area and the header title both just finish the screen. The middle button
		// reaches this switch only after onResume has attached the listener.
		int id = v.getId();
		switch (id) {

			case R.id.back_title:
				finish();
				break;

			case R.id.common_headder_title:
				finish();
				break;

			case R.id.common_headder_right_button:
				Intent settingIntent = new Intent(this, SettingsActivity.class);
				// CommonUtils.userLeave is cleared before each navigation started from this
				// screen.
				CommonUtils.userLeave = false;
				startActivity(settingIntent);
				finish();
				break;

			case R.id.common_headder_middle_button:
				Intent intent = new Intent(this, PlayerActivity.class);
				intent.putExtra("miniPlayer", 1);
				intent.putExtra("Category", PlayerActivity.sCategory);
				CommonUtils.userLeave = false;
				startActivity(intent);
				finish();
				break;

			case R.id.btnSearch:
				launchSearch();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning after connectivity changes swaps between the
		// no-network panel and the search panel.
		if (CommonUtils.isInternetAvailable()) {
			noNetworkLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}

		// The now-playing button is shown and wired only while PlayerService.sMediaPlayer exists;
		// otherwise its visibility is left as the layout sets it.
		if (PlayerService.sMediaPlayer != null) {
			ImageView middleButton =
					(ImageView) findViewById(R.id.common_headder_middle_button);
			middleButton.setVisibility(View.VISIBLE);
			middleButton.setImageResource(R.drawable.now_playing);
			middleButton.setOnClickListener(this);
		}
	}

	/**
	 * Expects an array whose entries hold "name", "url" and
	 * "tracks_url". Any missing key throws JSONException, and the grid is left untouched.
	 */
	private void parseDiscoverJson(String response) throws JSONException {
		// Entries are collected in a local list first, so a parse failure midway never reaches the
		// adapter.
		List<DiscoverCategory> categories = new ArrayList<>();

		JSONArray array = new JSONArray(response);

		for (int i = 0; i < array.length(); i++) {

			DiscoverCategory category = new DiscoverCategory();
			JSONObject ob = array.getJSONObject(i);
			String name = ob.getString("name");
			category.setCategory(name);
			String url = ob.getString("url");
			category.setSourceURL(url);
			String tracksUrl = ob.getString("tracks_url");
			category.setTrackURL(tracksUrl);
			categories.add(category);
		}

		alertText.setVisibility(View.GONE);

		// Removing index 1 first shifts later entries down, so the second call drops what was
		// index 7 of the parsed list. The list therefore needs at least eight entries for both
		// removals.
		if (dataManager.trackCountUnderDiscoverMusic() <= 0) {
			categories.remove(1);
			categories.remove(6);
		}

		DiscoverAdapter adapter = new DiscoverAdapter(this, categories, imageLoader);
		discoveryGrid.setAdapter(adapter);
	}

	/**
	 * No rule for hiding the search button is known; it stays next to the keyboard's search action.
	 */
	private boolean shouldHideSearchButton() {
		return false;
	}

	/**
	 * Does nothing when no view holds focus, since there is then no window token to pass.
	 */
	private void hideKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private void showKeyboard(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		v.requestFocus();
		inputManager.showSoftInput(v, 0);
	}

	private void launchSearch() {
		// Any non-empty text passes, including text made only of spaces.
		if (searchInput.getText().toString().length() > 0) {
			searchInput.setError(null);

			Context context = RootApplication.getContext();
			// The intent is built from the application context but started from this activity. The
			// screen stays open, so Back from the results returns here.
			Intent searchIntent = new Intent(context, DiscoverSongsListActivity.class);
			searchIntent.putExtra("Category", 110);
			searchIntent.putExtra("HeaderTitle", searchInput.getText().toString());
			searchIntent.putExtra("isSearch", true);
			searchIntent.putExtra("search_text", searchInput.getText().toString());
			CommonUtils.userLeave = false;
			startActivity(searchIntent);
		} else {
			searchInput.setError(getResources().getString(R.string.discover_empty));
		}
	}

	/**
	 * Fetches the category list in the background and builds entries into its own list. The grid
	 * and the shared cache are touched only when the whole download and parse succeed.
	 */
	private class DiscoverDataFetcher extends AsyncTask<Void, Void, Boolean> {

		final String url = "http://api.example/flipbeats_social" +
				"/DiscoverMusic/category_url.php";
		/**
		 * Filled in doInBackground and read in onPostExecute. AsyncTask runs these in order, so
		 * the UI thread sees the finished list.
		 */
		private final List<DiscoverCategory> categories = new ArrayList<>();
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is shown before the background work starts and dismissed at the end of
			// onPostExecute on both outcomes.
			progressDialog = new ProgressDialog(DiscoverSearchActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean responseStatus;
			String response;

			try {
				URL url = new URL(this.url);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// This connection is used only for the status check. The body comes from a
				// separate request made through JSONServiceHandler.
				int responseCode;
				try {
					// The connection is disconnected in finally, so it is released even when
					// reading the status throws IOException.
					responseCode = connection.getResponseCode();
				} finally {
					connection.disconnect();
				}

				// Any status other than 200, such as a redirect or a 404, reports failure without
				// trying the second request.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					JSONServiceHandler fetcher = new JSONServiceHandler();
					response = fetcher.makeServiceCall(this.url, 1);

					if (response != null) {
						try {
							JSONArray array = new JSONArray(response);
							// The text is cached as soon as it parses as an array, before the
							// entries are read. If a later entry lacks a key, the cache still
							// holds this text, and the next loadDiscoverData parses it, throws and
							// fetches again.
							FlipBeatsGlobals.jsonDiscoverCategory = response;

							for (int i = 0; i < array.length(); i++) {
								DiscoverCategory category = new DiscoverCategory();
								JSONObject ob = array.getJSONObject(i);
								String name = ob.getString("name");
								category.setCategory(name);

								String categoryUrl = ob.getString("url");
								category.setSourceURL(categoryUrl);

								String tracksUrl = ob.getString("tracks_url");
								category.setTrackURL(tracksUrl);

								categories.add(category);
							}

							responseStatus = true;
						} catch (Exception jsonException) {
							responseStatus = false;
						}
					} else {
						responseStatus = false;
					}
				} else {
					responseStatus = false;
				}
			} catch (MalformedURLException e1) {
				responseStatus = false;
			} catch (IOException e2) {
				responseStatus = false;
			}

			return responseStatus;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// On failure only the alert text is shown; any adapter already on the grid stays in
			// place.
			if (result) {
				alertText.setVisibility(View.GONE);

				// Same removal as in parseDiscoverJson, with the same need for at least eight
				// entries.
				if (dataManager.trackCountUnderDiscoverMusic() <= 0) {
					categories.remove(1);
					categories.remove(6);
				}

				DiscoverAdapter adapter = new DiscoverAdapter(DiscoverSearchActivity.this,
						categories, imageLoader);
				discoveryGrid.setAdapter(adapter);
			} else {
				alertText.setVisibility(View.VISIBLE);
			}

			progressDialog.dismiss();
		}
	}

}
