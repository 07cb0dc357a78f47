/*
 * Adapter for a dialog that shows Item tiles and acts on the tapped tile. In discover mode, a tap
 * either opens the startup fragment (songs), or turns discover on when trend tracks are already
 * stored, or first downloads trending tracks in a background task. Otherwise the tapped item fills
 * the first slot with id 9 among the first four entries of DashBoardCustomizeActivity's static
 * item list. That layout is then saved under keys "0" to "3" in the "Fragments" preferences. Both
 * paths dismiss the dialog; the discover path also sets the "discover" preferences and the
 * application's recreate flag.
 */
package com.braridex.flipbeats.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.Item;
import com.braridex.flipbeats.service.JSONServiceHandler;
import com.braridex.flipbeats.ui.DashBoardCustomizeActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardAddItemAdapter extends FlipBeatsBaseAdapter {
    /**
     * Tiles shown in the dialog; a null list yields one unbound placeholder tile instead of the
     * items.
     */
    private final List<Item> mItems;
    /**
     * Multiplier on the tile count, settable from outside; it defaults to 1 so each item appears
     * once.
     */
    private int repeatCount = 1;
    private boolean isDiscoverMode = false;
    /**
     * Handle on the "discover" preferences, where the discover-on flag and last update time are
     * stored.
     */
    private SharedPreferences mShardPrefDiscover;
    private final Activity mActivity;
    private final Dialog mDialog;
    /**
     * Chooses between the songs startup fragment and the trending-music path when in discover
     * mode.
     */
    private boolean isSong = false;

    public DashboardAddItemAdapter(Activity activity, List<Item> items, Dialog dialog, boolean mDiscoverMode, boolean isSong) {
        super(activity);
        mItems = items;
        mActivity = activity;
        mDialog = dialog;
        isDiscoverMode = mDiscoverMode;
        this.isSong = isSong;
        // The application context is used so the preferences handle does not depend on the
        // activity instance.
        mShardPrefDiscover = mActivity.getApplicationContext().getSharedPreferences("discover", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // The count is the list size, or 1 when the list is null, multiplied by repeatCount; for
        // example 5 items with repeatCount 3 report 15 tiles.
        int count = 0;
        if (mItems != null) {
            count = mItems.size();
        } else {
            count = 1;
        }
        return count * repeatCount;
    }

    @Override
    public Object getItem(int i) {

        // The position indexes mItems directly, with no wrap by list size.
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new tile is inflated on every call, so the recycled view passed in is never reused.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (mItems != null) {
            view = inflater.inflate(R.layout.custom_tiles, viewGroup, false);
            RelativeLayout background = (RelativeLayout) view.findViewById(R.id.custome_tile_bg);
            TextView name = (TextView) view.findViewById(R.id.txt_topview_detail);
            ImageView imagetView = (ImageView) view.findViewById(R.id.img_topview_icon);
            name.setText(mItems.get(position).getActualName());
            imagetView.setImageResource(mItems.get(position).getDrawable());
            name.setTypeface(CommonUtils.getTfRobotoLightFont());
            // textColor, bgColor and context are not declared here and come from the base adapter.
            name.setTextColor(textColor);
            background.setBackgroundColor(bgColor);
        } else {
            // With no items the plain tile is returned at once, so it gets no text, colours or
            // click listener.
            return inflater.inflate(R.layout.custom_tiles, viewGroup, false);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItems.get(position).getId();
                // This is the live static list owned by DashBoardCustomizeActivity; the
                // non-discover branch edits it in place so the activity sees the change.
                List<Item> mCurrentItems = DashBoardCustomizeActivity.mItems;
                if (isDiscoverMode) {
                    if (mDialog != null && mDialog.isShowing()) {

                        if (isSong) {
                            // The startup fragment is shown only when the global flag says it has
                            // not been opened yet.
                            if (!FlipBeatsGlobals.isDiscoverStartupOpened) {
                                ((DashBoardCustomizeActivity)mActivity).showStartUpFragment();
                            }
                        } else {
                            // When trend tracks are already stored, discover is switched on at
                            // once without a network call.
                            if (dataManager.trackCountUnderTrendMusic() > 0) {
                                mShardPrefDiscover.edit().putBoolean("discover_on", true).apply();
                                updateFlipUI(true);
                            } else {
                                if (CommonUtils.isInternetAvailable()) {
                                    // The offset is reset to 0 before the fetch because the task
                                    // appends it to the tracks URL, so the first page is
                                    // requested.
                                    RootApplication.setTrendMusicOffset(0);
                                    TrendingMusicFetcher trendingMusicFetcher = new TrendingMusicFetcher();
                                    trendingMusicFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    Toast.makeText(mActivity, RootApplication.getAppContext().getResources().getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                        // The dialog is dismissed right after starting the fetch; the task shows
                        // its own progress dialog.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                    }
                } else {
                    // Replace the first empty slot (id 9) with the selected item
                    if (mCurrentItems.get(0).getId() == 9) {
                        // Remove then add at the same index keeps the list length and the order of
                        // the other slots; if none of slots 0 to 3 has id 9, the list is left
                        // unchanged.
                        mCurrentItems.remove(0);
                        mCurrentItems.add(0, mItems.get(position));
                    } else if (mCurrentItems.get(1).getId() == 9) {
                        mCurrentItems.remove(1);
                        mCurrentItems.add(1, mItems.get(position));
                    } else if (mCurrentItems.get(2).getId() == 9) {
                        mCurrentItems.remove(2);
                        mCurrentItems.add(2, mItems.get(position));
                    } else if (mCurrentItems.get(3).getId() == 9) {
                        mCurrentItems.remove(3);
                        mCurrentItems.add(3, mItems.get(position));
                    }

                    // All four slot names are written back, even when no slot was replaced, so the
                    // stored layout always mirrors the first four list entries.
                    SharedPreferences mSharedPreferenceFramgents = context.getSharedPreferences("Fragments", Context.MODE_PRIVATE);
                    mSharedPreferenceFramgents.edit().putString("0", mCurrentItems.get(0).getName()).apply();
                    mSharedPreferenceFramgents.edit().putString("1", mCurrentItems.get(1).getName()).apply();
                    mSharedPreferenceFramgents.edit().putString("2", mCurrentItems.get(2).getName()).apply();
                    mSharedPreferenceFramgents.edit().putString("3", mCurrentItems.get(3).getName()).apply();
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    DashBoardCustomizeActivity instance = DashBoardCustomizeActivity.getInstance();
                    // The activity's current items are reloaded, its deleted flag is cleared, and
                    // then it is told to redraw.
                    DashBoardCustomizeActivity.getCurrentFragmentsItems();
                    DashBoardCustomizeActivity.mFlipDeleted = false;
                    instance.updateItem();
                }
            }
        });


        return view;
    }

    /**
     * Writes one of two fixed four-slot layouts to the "Fragments" preferences; every caller here
     * passes true, so the Songs, Albums, Folder, Playlist layout is used.
     */
    private void updateFlipUI(boolean isFirst) {
        SharedPreferences mSharedPreferenceFramgents = mActivity.getApplicationContext().getSharedPreferences("Fragments", Context.MODE_PRIVATE);
        if (isFirst) {
            mSharedPreferenceFramgents.edit().putString("0", "Songs").apply();
            mSharedPreferenceFramgents.edit().putString("1", "Albums").apply();
            mSharedPreferenceFramgents.edit().putString("2", "Folder").apply();
            mSharedPreferenceFramgents.edit().putString("3", "Playlist").apply();
        } else {
            mSharedPreferenceFramgents.edit().putString("0", "Albums").apply();
            mSharedPreferenceFramgents.edit().putString("1", "Artist").apply();
            mSharedPreferenceFramgents.edit().putString("2", "Folder").apply();
            mSharedPreferenceFramgents.edit().putString("3", "Playlist").apply();
        }

        RootApplication mRootApplication = (RootApplication) mActivity.getApplicationContext();
        // Asks the application to rebuild the main layout so the new slot names take effect.
        mRootApplication.setRecreateMainLayout(true);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Two-step download: read the service index to find the Discover tracks URL, then fetch that
     * URL and store each streamable track through the data manager.
     */
    private class TrendingMusicFetcher extends AsyncTask<Void, Void, Void> {
        private final String serviceUrl = RootApplication.getAppContext().getString(R.string.service_discover_php);
        private String tracksUrl;
        private ProgressDialog mProgressDialog;

        @Override
        protected Void doInBackground(Void... voids) {
            FlipBeatsDataManager fubuDataManager = FlipBeatsDataManager.getInstance(mActivity.getApplicationContext());

            // Creating service handler class instance
            JSONServiceHandler serviceHandler = new JSONServiceHandler();

            // Making a request to url and getting response
            String jsonStr = serviceHandler.makeServiceCall(serviceUrl, 1);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only the entry named Discover, in any letter case, is used; if several
                        // match, the last one wins. Its URL is built from tracks_url, then the
                        // limit string, then the current offset.
                        if ("Discover".equalsIgnoreCase(jsonObject.getString("name"))) {
                            tracksUrl = jsonObject.getString("tracks_url") + RootApplication.getAppContext().getString(R.string.trending_music_limit) + RootApplication.getTrendMusicOffset();
                        }
                    }
                } catch (Exception exception) {
                    // A parse failure is reported and leaves tracksUrl null, so the second request
                    // is skipped.
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(exception));
                }
            }
            // The second call runs only when a Discover entry was found and gave a non-empty URL.
            if (tracksUrl != null && !"".equals(tracksUrl)) {
                // Making a request to url and getting response
                String trackStr = serviceHandler.makeServiceCall(tracksUrl, 1);
                if (trackStr != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(trackStr);
                        JSONArray tracks = jsonObject.getJSONArray("collection");
                        for (int i = 0; i < tracks.length(); i++) {
                            JSONObject trackObject = tracks.getJSONObject(i);
                            JSONObject track = trackObject.getJSONObject("track");
                            if (track.optBoolean("streamable")) {
                                // The stream address is the track's uri with "/stream" appended.
                                String streamUrl = track.optString("uri") + "/stream";
                                String trackId = track.optString("id");
                                String title = track.optString("title");
                                String genre = track.optString("genre");
                                String imageUrl = track.optString("artwork_url");
                                // The last nine characters of the artwork URL are replaced with
                                // "crop.jpg", for example "art-large.jpg" becomes "art-crop.jpg".
                                // URLs of nine characters or fewer are stored as "empty".
                                if (null != imageUrl && imageUrl.length() > 9) {
                                    imageUrl = imageUrl.substring(0, imageUrl.length() - 9) + "crop.jpg";
                                } else {
                                    imageUrl = "empty";
                                }
                                String downloadUrl = track.optString("download_url");
                                int duration = track.optInt("duration");
                                boolean isDownloadable = track.optBoolean("downloadable");
                                fubuDataManager.setTrendingMusic(trackId, title, genre, imageUrl, streamUrl, downloadUrl, isDownloadable, duration, true);
                            }
                        }
                    } catch (Exception exception) {
                        // One bad track aborts the rest of the loop, but tracks stored before it
                        // stay saved.
                        FlipBeatsErrorReporter.sendReport(new FlipBeatsException(exception));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("Fetching Data");
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs whether or not the fetch stored any tracks: discover is switched on, the layout
            // is rewritten and the update time is recorded in milliseconds.
            mShardPrefDiscover.edit().putBoolean("discover_on", true).apply();
            updateFlipUI(true);
            mShardPrefDiscover = mActivity.getApplicationContext().getSharedPreferences("discover", Context.MODE_PRIVATE);
            mShardPrefDiscover.edit().putLong("discover_update_songs_v1", System.currentTimeMillis()).apply();
            mProgressDialog.dismiss();
        }
    }
}
