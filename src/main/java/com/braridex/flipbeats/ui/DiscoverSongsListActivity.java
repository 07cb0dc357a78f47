/*
 * Shows a scrolling list of tracks in one of three modes chosen from the launching intent: a
 * keyword search, a category track URL, or the stored discovered tracks when the search text is "I
 * Discovered". onCreate reads the extras, wraps a static SongAdapter in a fade-in adapter and
 * calls loadTracks, which starts the matching AsyncTask. Each task builds AudioFile objects in
 * doInBackground, then on the main thread appends them to the adapter and calls showResults to
 * hide the spinner. onScroll calls loadTracks again when the last row comes into view, and the two
 * network fetchers move the shared offset forward by 30 after each page.
 */
package com.braridex.flipbeats.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.JSONServiceHandler;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.ui.adapter.SongAdapter;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.component.RotateImageView;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header buttons and its own scroll listener for paging.
 */
public class DiscoverSongsListActivity extends BaseFragmentActivity implements View.OnClickListener, AbsListView.OnScrollListener {


    /**
     * Set from the "search_text" extra in onCreate and used both as the search query and to pick
     * the discover mode in loadTracks; being static, a later instance's onCreate overwrites it for
     * any earlier instance still alive.
     */
    public static String searchText;


    private String headerTitle;
    private ImageView rightButton;
    private TextView titleView;
    private LinearLayout backLayout;
    private ListView songListView;
    private RelativeLayout progressLayout;
    /**
     * Scratch fields that the fetchers overwrite for every JSON track before copying them into an
     * AudioFile, so afterwards they hold the values of the last track parsed.
     */
    private String streamUrl;
    private int duration;
    private String trackId;
    private String title;
    private String artworkUrl;
    private String genre;
    private boolean streamable;
    private boolean downloadable;
    private String downloadUrl;
    private RotateImageView playStreamButton;
    /**
     * Read from the "isSearch" extra; when true, loadTracks always uses SearchFetcher whatever the
     * search text is.
     */
    private boolean isSearch = false;
    /**
     * Base URL from the "track_url" extra, to which CategoryFetcher appends limit and offset
     * parameters starting with "&".
     */
    private static String trackUrl;
    /**
     * Paging offset for the network fetchers: starts at 0 and grows by 30 after every search or
     * category page, whether or not that page returned tracks; DiscoverFetcher leaves it alone.
     */
    private int offset = 0;
    /**
     * Rebuilt with an empty list in each onCreate, so a new activity starts with no rows even
     * though the field is static.
     */
    private static SongAdapter songAdapter;
    /**
     * Filled by DiscoverFetcher only; onPreExecute resets it on the main thread before each run.
     */
    private List<AudioFile> tracks;
    /**
     * First visible position at the last paging trigger; it starts at -1 so the first trigger
     * always passes, and it keeps repeated scroll callbacks at the same position from loading the
     * same page twice.
     */
    private int lastFirstVisible = -1;

    /**
     * Adds the mini player only when the service is running and its static media player exists;
     * replace keeps the container to one fragment, and commitAllowingStateLoss lets the commit go
     * ahead even after state has been saved.
     */
    private void addMiniPlayer(Context context) {
        if (!CommonUtils.isMyServiceRunning(context)) {
            return;
        }

        if (PlayerService.sMediaPlayer == null) {
            return;
        }

        MiniPlayer miniPlayerFragment = new MiniPlayer(110, 110);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_all_song_mini_player_container, miniPlayerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

//    Layout bining starts here

    private void bindViews() {
        // Must run after setContentView, because these lookups need the inflated layout.
        songListView = (ListView) findViewById(R.id.allSongListView);
        titleView = (TextView) findViewById(R.id.common_headder_title);
        backLayout = (LinearLayout) findViewById(R.id.back_title);
        rightButton = (ImageView) findViewById(R.id.common_headder_right_button);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        playStreamButton = (RotateImageView) findViewById(R.id.btnPlayStream);
//        Change the color according to theme
        playStreamButton.setColorFilter(getResources().getColor(themeManager.getThemeProvider().getColorTheme()));
        // Registering this activity as scroll listener is what drives paging in onScroll.
        songListView.setOnScrollListener(this);
        // The progress layout and spinning button stay visible until the first fetcher finishes
        // and calls showResults.
        progressLayout.setVisibility(View.VISIBLE);
        playStreamButton.setVisibility(View.VISIBLE);
        playStreamButton.startAnimation();
    }

    /**
     * The middle header button gets its listener in onResume instead, and only when a player
     * exists.
     */
    private void bindListeners() {
        backLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Checks isSearch first, so a search for the text "I Discovered" still searches. The discover
     * branch fetches only while the adapter is empty, so paging and reloads add nothing once those
     * tracks are in. For example, isSearch false and search text "Rock" starts a CategoryFetcher
     * at the current offset.
     */
    private void loadTracks() {
        titleView.setText(headerTitle);
        if (isSearch) {
            new SearchFetcher(searchText, offset).execute();
        } else if (searchText.equalsIgnoreCase("I Discovered")) {
            if (songAdapter.getCount() == 0)
                new DiscoverFetcher().execute();
        } else {
            new CategoryFetcher().execute();
        }
    }

    /**
     * Runs from each fetcher's onPostExecute on the main thread. The count is checked over the
     * whole adapter, so once earlier pages hold rows, a later empty page shows no toast.
     */
    private void showResults() {
        progressLayout.setVisibility(View.GONE);
        playStreamButton.setVisibility(View.GONE);
        playStreamButton.stopAnimation();
        // A toast appears when the list holds no tracks.
        if (songAdapter != null && songAdapter.getCount() > 0) {
            songAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getApplicationContext(), "No Result Found", Toast.LENGTH_SHORT).show();
        }
    }


    //    settings click launch this
    private void openSettings() {

        // userLeave is cleared before leaving, and finish removes this list, so backing out of
        // Settings does not return here.
        Intent intent = new Intent(this, SettingsActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
        finish();
    }

    /**
     * Reloads the tracks when request 2 comes back without RESULT_OK.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent result) {
        // RESULT_OK returns early, so only a cancelled or other non-OK result for request 2
        // triggers a reload; other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 2:
                loadTracks();
                break;

            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_title:
                finish();
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;
            // This button is only made visible and clickable in onResume when a media player
            // exists.
            case R.id.common_headder_middle_button:
                // Opens the full player with the miniPlayer flag and the current static category,
                // then finishes this list as openSettings does.
                intent = new Intent(this, PlayerActivity.class);
                intent.putExtra("miniPlayer", 1);
                intent.putExtra("Category", PlayerActivity.sCategory);
                CommonUtils.userLeave = false;
                startActivity(intent);
                finish();
                break;
        }
    }

//    Life cycle methods

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it, and bindViews
        // below relies on the inflated views.
        setTheme(ThemeUtils.getTheme(this));
        setContentView(R.layout.activity_discover_songlist);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        bindViews();
        bindListeners();
        Intent intent = getIntent();
        headerTitle = intent.getStringExtra("HeaderTitle");
        isSearch = intent.getBooleanExtra("isSearch", false);
        searchText = intent.getStringExtra("search_text");
        trackUrl = intent.getStringExtra("track_url");
        // The adapter must exist before loadTracks runs, because the discover branch reads its
        // count; imageLoader comes from the base activity.
        songAdapter = new SongAdapter(this, new ArrayList<AudioFile>(), imageLoader);

        // The list gets the animation wrapper, while the fetchers add rows to songAdapter itself
        // and showResults notifies that inner adapter.
        AlphaInAnimationAdapter trackAdapter = new AlphaInAnimationAdapter(songAdapter);
        trackAdapter.setAbsListView(songListView);
        songListView.setAdapter(trackAdapter);
        loadTracks();
        addMiniPlayer(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playStreamButton.setVisibility(View.GONE);
        playStreamButton.stopAnimation();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        boolean b = true;
        // Volume up is always consumed by returning true, and the dialog appears only when
        // sound health is on. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SoundHealth.getSoundHealth(this)) {
                String sound_health_title = Utilities.getResourceValue(this, R.string.sound_health);
                String sound_health_message = Utilities.getResourceValue(this, R.string.sound_health_msg);

                Message.alertMsg(this, sound_health_title, sound_health_message);
            }
        } else {
            b = super.onKeyUp(keyCode, event);
        }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a media player the header play button is left as it is and gets no click
        // listener.
        if (PlayerService.sMediaPlayer == null) {
            return;
        }
        ImageView playImage = (ImageView) findViewById(R.id.common_headder_middle_button);
        playImage.setVisibility(View.VISIBLE);
        playImage.setImageResource(R.drawable.now_playing);
        playImage.setOnClickListener(this);
    }

    /**
     * fetching the tracks for search keyword
     */
//    For Search track behaiviour
    class SearchFetcher extends AsyncTask<Void, Void, Void> {
        /**
         * Configuration endpoint that returns a JSON array of named entries, one of which may give
         * the search tracks URL.
         */
        final String baseUrl = getString(R.string.service_discover_php);
        private final String query;
        private final int offset;
        String requestUrl = "";
        private final List<AudioFile> found = new ArrayList<>();


        /**
         * Query and offset are captured when the task is created, so later changes to the activity
         * offset do not change this page's URL.
         */
        SearchFetcher(String query, int offset) {
            this.query = query;
            this.offset = offset;
            // This URL is the fallback. If the config request below finds an entry named "Search",
            // doInBackground replaces it. The query is URL-encoded.
            requestUrl = "http://api.soundcloud.com/tracks.json?client_id=YOUR_SOUNDCLOUD_CLIENT_ID&q=" + Uri.encode(query) + "&limit=30&offset=" + offset;
        }

        /**
         * Makes two requests in order: the configuration first, then the tracks. If the first
         * fails or has no "Search" entry, the fallback URL from the constructor is used. For
         * example, query "lo fi" at offset 30 ends the URL with "&q=lo%20fi&limit=30&offset=30".
         */
        @Override
        protected Void doInBackground(Void... voids) {

            JSONServiceHandler http = new JSONServiceHandler();
            String jsonStr = http.makeServiceCall(baseUrl, 1);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject searchObject = jsonArray.getJSONObject(i);
                        String search = searchObject.getString("name");
                        // If several entries match, the last one sets the URL.
                        if ("Search".equalsIgnoreCase(search)) {
                            String tracks = searchObject.getString("tracks_url");
                            requestUrl = tracks + "&q=" + Uri.encode(query) + "&limit=30&offset=" + offset;
                        }
                    }
                } catch (Exception e) {
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
                }
            }
            jsonStr = http.makeServiceCall(requestUrl, 1);

            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AudioFile track = new AudioFile();
                        JSONObject c = jsonArray.getJSONObject(i);

                        // getString throws when "streamable" is missing, and the catch below then
                        // ends the loop; tracks already in found are kept and still shown.
                        if (c.getString("streamable").equals("true")) {
                            streamable = c.optBoolean("streamable");
                            if (streamable) {
                                streamUrl = c.optString("stream_url");
                                trackId = c.optString("id");
                                title = c.optString("title");
                                // "empty" marks a track with no artwork key so the adapter can
                                // tell it apart from a real URL.
                                if (c.has("artwork_url"))
                                    artworkUrl = c.optString("artwork_url");
                                else

                                    artworkUrl = "empty";
                                genre = c.optString("genre");
                                downloadable = c.optBoolean("downloadable");

                                if (c.has("download_url"))
                                    downloadUrl = c.optString("download_url");
                                else

                                    downloadUrl = "";

                                // optInt gives 0 when duration is missing, so such tracks show as
                                // "0".
                                duration = c.optInt("duration");
                                // The numeric track id serves as both track and album id; a
                                // non-numeric id throws and the catch ends parsing for this
                                // response.
                                track.setTrackId(Integer.parseInt(trackId));
                                track.setAlbumId((long) Integer.parseInt(trackId));
                                track.setFilePath(streamUrl);
                                track.setDisplayName(title);
                                track.setAlbumArtUri(artworkUrl);
                                track.setDuration(String.valueOf(duration));
                                track.setGenre(genre);
                                track.setDownloadUrl(downloadUrl);
                                track.setIsStreamable(streamable ? 1 : 0);
                                track.setIsDownloadable(downloadable ? 1 : 0);
                                found.add(track);
                            }
                        }
                    }
                } catch (Exception ue) {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The qualified name reaches the activity's offset, since this task's own offset field
            // hides it; 30 matches the limit sent, so offset 0 becomes 30 for the next scroll.
            DiscoverSongsListActivity.this.offset = DiscoverSongsListActivity.this.offset + 30;
            songAdapter.addTracks(found);
            showResults();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    class CategoryFetcher extends AsyncTask<Void, Void, Void> {
        String requestUrl = "";
        private final List<AudioFile> found = new ArrayList<>();

        CategoryFetcher() {
            // Uses the activity's offset at creation time; for example offset 60 appends
            // "&limit=30&offset=60" to trackUrl.
            requestUrl = trackUrl + "&limit=30&offset=" + offset;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            JSONServiceHandler http = new JSONServiceHandler();
            String jsonStr = http.makeServiceCall(requestUrl, 1);
            if (jsonStr != null) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tracks = jsonObj.getJSONArray("collection");
                    for (int i = 0; i < tracks.length(); i++) {
                        AudioFile track = new AudioFile();
                        JSONObject c = tracks.getJSONObject(i);
                        JSONObject jTrack = c.getJSONObject("track");

                        if (jTrack.getString("streamable").equals("true")) {
                            streamable = jTrack.optBoolean("streamable");
                            if (streamable) {
                                trackId = jTrack.optString("id");
                                title = jTrack.optString("title");
                                // The stream URL here is built by adding "/stream" to the track's
                                // uri, unlike the search path, which reads "stream_url".
                                streamUrl = jTrack.optString("uri") + "/stream";
                                if (jTrack.has("artwork_url"))

                                    artworkUrl = jTrack.optString("artwork_url");
                                else

                                    artworkUrl = "empty";
                                genre = jTrack.optString("genre");
                                // optString returns an empty string when the key is missing, the
                                // same value the search path sets by hand.
                                downloadUrl = jTrack.optString("download_url");
                                downloadable = jTrack.optBoolean("downloadable");
                                duration = jTrack.optInt("duration");
                                track.setTrackId(Integer.parseInt(trackId));
                                track.setAlbumId((long) Integer.parseInt(trackId));
                                track.setFilePath(streamUrl);
                                track.setDisplayName(title);
                                track.setAlbumArtUri(artworkUrl);
                                track.setDuration(String.valueOf(duration));
                                track.setGenre(genre);
                                track.setDownloadUrl(downloadUrl);
                                track.setIsStreamable(streamable ? 1 : 0);
                                track.setIsDownloadable(downloadable ? 1 : 0);
                                found.add(track);
                            }
                        }

                    }
                } catch (JSONException e) {
                    Log.i("Discover", "doInBackground: ");
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
//            Used for add paging offset
            offset = offset + 30;
            songAdapter.addTracks(found);
            showResults();

        }
    }

    /*
    Loads the discovered tracks.
    * */

    class DiscoverFetcher extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {

            // getDiscoverMusic is called with true, and the result is appended to whatever the
            // adapter already holds.
            tracks = dataManager.getDiscoverMusic(true);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            songAdapter.addTracks(tracks);
            showResults();
        }

        /**
         * Starting each run from a fresh list keeps the tracks of an earlier run from being
         * appended a second time.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tracks = new ArrayList<>();
        }
    }

//    Paging desires
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Scroll callbacks can arrive before onCreate has built the adapter.
        if (songAdapter == null)
            return;

        // When every row fits on screen, including an empty list where both counts are 0, there is
        // nothing further to page to.
        if (visibleItemCount >= totalItemCount)
            return;

        // Still releated to this friking paging function
        if ((firstVisibleItem + visibleItemCount) != totalItemCount)
            return;

        // Repeated callbacks at the same position, as at 22 in the example, are ignored until the
        // list grows and the end moves, for example to 52 once 60 rows are loaded.
        if (firstVisibleItem == lastFirstVisible)
            return;

        lastFirstVisible = firstVisibleItem;

        loadTracks();
    }
}
