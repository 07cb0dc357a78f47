/*
 * Runs a two-phase scan of the device's audio behind a splash screen and progress bar, then closes
 * itself. onCreate posts UpdateFlipMatchSongsData, which deep-reads songs lacking album art and
 * starts one GetWebServerResponse per song. Each of those queries an album-info web service for
 * the largest image, downloads it to external storage, and passes its path to saveTagInformation.
 * That method writes the art into the file's tags and deletes the download. When the first phase's
 * loop ends, UpdateSongsData syncs the song database with a full deep scan, then sets the
 * application's recreate-layout flag and finishes the activity.
 */
package com.braridex.flipbeats.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.helper.JSONParser;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.TagInfo;
import com.braridex.flipbeats.tageditor.TagEditAsyncTask;
import com.braridex.flipbeats.tageditor.TagInfoEditorHelper;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepScanMediaActivity extends BaseFragmentActivity {
    public static final String TAG = DeepScanMediaActivity.class.getName();

    public TextView txtScanDetail;

    public ProgressBar mProgressBar;

    public Drawable drwProgressBar;

    /**
     * Last tag block read from a song file by saveTagInformation. It is reset to null before each
     * read, so a failed read leaves it null and skips the tag write.
     */
    public TagInfo mOrgTagInfo;

    /**
     * Base query for the album lookup; GetWebServerResponse appends the encoded artist and album
     * and asks for JSON output.
     */
    public static final String BASE_FLIPMATCH_URL = "https://ws.audioscrobbler.com/2.0/?method=album.getinfo&api_key=YOUR_API_KEY";

    public static String getTag() {
        return TAG;
    }

    public static TextView getScanDetailView(DeepScanMediaActivity deepScanMediaActivity) {
        return deepScanMediaActivity.txtScanDetail;
    }

    private void initComponents() {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        ImageView imgSplashScreen = (ImageView) findViewById(R.id.imgSplashScreen);

        txtScanDetail = (TextView) findViewById(R.id.txtScanDetail);
        txtScanDetail.setTypeface(CommonUtils.getTfRobotoLightFont());

        // themeManager is not declared here, so it comes from the base activity; the resolved
        // drawable is applied in onCreate after this method returns.
        int progressBarDrawable = themeManager.getThemeProvider().getProgressBarDrawable();
        drwProgressBar = getResources().getDrawable(progressBarDrawable);

        mProgressBar.setVisibility(View.VISIBLE);

        // Picks the dark splash image when the black edition flag is on, otherwise the normal one.
        if (FlipBeatsGlobals.isBlackEditionActive) {
            Drawable drwSplashDark = RootApplication.getAppContext().getResources()
                                                    .getDrawable(R.drawable.splash_screen_dark);
            imgSplashScreen.setImageDrawable(drwSplashDark);
        } else {
            imgSplashScreen.setImageDrawable(RootApplication.getAppContext().getResources()
                                                            .getDrawable(R.drawable.splash_screen));
        }
    }

    /**
     * The songs whose art is looked up: here those without art found by reading the files deeply.
     */
    protected List<AudioFile> songsWithoutArt(SongsManager songsManager, SongsManager.SongsManagerAsyncIface task) {
        // Subclasses can override this to pick another set of songs; the task passes itself so the
        // scan can report progress through doProgress.
        return songsManager.getAudiowithoutArtDeep(getApplicationContext(), getProgressBar(this), task);
    }

    /**
     * First phase: starts an art lookup for each song found without art, then hands off to
     * UpdateSongsData from onPostExecute.
     */
    public class UpdateFlipMatchSongsData extends AsyncTask<Object, String, Object> implements
                                                                                    SongsManager.SongsManagerAsyncIface {

        public List<AudioFile> audioFiles = new ArrayList<AudioFile>();
        public int progress;

        public final SongsManager songsManager = SongsManager.getInstance();

        @Override
        public Object doInBackground(Object... params) {
            audioFiles = songsWithoutArt(songsManager, this);
            dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
            // With a null or empty list the loop is skipped, and onPostExecute still starts the
            // second phase.
            if(audioFiles != null && !audioFiles.isEmpty()) {
                int size = audioFiles.size();

                for (int i = 0; i < size; i++) {
                    // Integer percentage of songs already handled, so it never reaches 100 here;
                    // with 4 songs it steps 0, 25, 50, 75.
                    progress = ((100 * i) / size);
                    getProgressBar(DeepScanMediaActivity.this).setProgress(progress);
                    doProgress(progress);
                    // This only starts an asynchronous lookup and returns, so the loop does not
                    // wait for any art to be saved.
                    runAlbumArtSearch(DeepScanMediaActivity.this, audioFiles.get(i));
                }
            }
            return null;
        }

        @Override
        public void doProgress(int i) {
            publishProgress(new String[]{i + "% " + getResources().getString(R.string.scan_media)});
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Sets the bar to 50 before the second phase, whose values start at 80.
            getProgressBar(DeepScanMediaActivity.this).setProgress(50);
            new UpdateSongsData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onProgressUpdate(String... progress) {

            // set the message
            if (progress.length > 0) {
                getScanDetailView(DeepScanMediaActivity.this).setText(progress[0]);
            }
        }
    }

    /**
     * Second phase: removes stored songs the deep scan no longer finds, inserts or updates the
     * rest, then closes the screen.
     */
    public class UpdateSongsData extends AsyncTask<Object, String, Object> implements
                                                                           SongsManager.SongsManagerAsyncIface {
        public int progress;

        public UpdateSongsData() {
            SongsManager.getInstance();
            // Set here on the creating thread too, since onPostExecute closes this manager's
            // database.
            dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
        }

        @Override
        public Object doInBackground(Object... params) {

            List<AudioFile> songsListDeep = SongsManager.getInstance().getAllAudioDeep(DeepScanMediaActivity.this.getApplicationContext(), DeepScanMediaActivity.getProgressBar(DeepScanMediaActivity.this), this);
            //Delete non existing songs.
            dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
            List<com.braridex.flipbeats.model.AudioFile> existingSongsList = dataManager.getSongs();

            if(existingSongsList != null && songsListDeep != null) {

                // Afterwards the list holds only stored songs not equal to any deep-scan entry,
                // and each one is deleted by its track id.
                existingSongsList.removeAll(songsListDeep);
                for(com.braridex.flipbeats.model.AudioFile audioFile : existingSongsList) {
                    if(audioFile != null) {
                        dataManager.deleteSong(audioFile.getTrackId());
                    }
                }
            }

            if(songsListDeep != null) {
                int size = songsListDeep.size();

                int value = 0;

                for (AudioFile inputObject : songsListDeep) {

                    // Maps the loop onto the 80–100 range; with 10 songs, the sixth (value 5)
                    // gives 80 + 100/10 = 90.
                    progress = 80 + ((20 * value) / size);

                    getProgressBar(DeepScanMediaActivity.this).setProgress(progress);
                    doProgress(progress);

                    if (inputObject != null) {

                        // Upsert keyed on track id: an existing row is updated, a missing one
                        // created.
                        if (dataManager.getSong(inputObject.getTrackId()) != null) {
                            dataManager.updateSong(inputObject, true);
                        } else {
                            dataManager.createSong(inputObject, true);
                        }
                    }

                    value++;
                }

                // The completion message is published only when the deep scan returned a list.
                publishProgress(new String[]{getResources().getString(R.string.scanning_completed)});
            }
            return null;
        }

        @Override
        public void doProgress(int i) {
            publishProgress(new String[]{i + "% " + getResources().getString(R.string.scan_media)});
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            dataManager.closeDatabase();
            // The Handler is created in onPostExecute, so the runnable runs on the main thread
            // about 1.5 seconds later, leaving the completion text visible.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RootApplication rootApplication = (RootApplication) getApplicationContext();
                    // Sets the application-wide flag for the main layout to be rebuilt, then the
                    // scan screen closes.
                    rootApplication.setRecreateMainLayout(true);
                    finish();
                }
            }, 1500);
        }

        @Override
        public void onProgressUpdate(String... progress) {

            // set the message
            if(progress.length > 0) {
                getScanDetailView(DeepScanMediaActivity.this).setText(progress[0]);
            }
        }
    }

    /**
     * Looks up one song's album art by artist and album and returns a local file path, the image
     * URL, or an empty string.
     */
    public class GetWebServerResponse extends AsyncTask<String, Void, String> {
        public final String artist, album;

        public AudioFile audioFile = new AudioFile();

        public GetWebServerResponse(AudioFile audioFile) {
            super();
            this.artist = audioFile.getArtist();
            this.album = audioFile.getAlbum();
            this.audioFile = audioFile;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread with whatever doInBackground returned, including the empty
            // string after a failed lookup.
            saveTagInfo(DeepScanMediaActivity.this, result, audioFile);
        }

        @Override
        public String doInBackground(String... urls) {

            JSONParser jsonParser = new JSONParser();

            // The artist and album values are percent-encoded before going into the URL.
            String url=BASE_FLIPMATCH_URL + "&artist=" + Uri.encode(artist) + "&album=" + Uri.encode(album) + "&format=json";
            try {
                JSONObject jsonObject = jsonParser.getJSONFromUrl(url);
                // Expects a response shaped as album.image, an array of objects each carrying
                // "size" and "#text" (the image URL).
                JSONArray arrayJSON = jsonObject.getJSONObject("album").getJSONArray("image");

                for (int i=0; i< arrayJSON.length(); i++) {
                    JSONObject jsonArray = arrayJSON.getJSONObject(i);
                    // Only the first entry whose size is "mega", in any letter case, is
                    // downloaded; with no such entry the loop ends and "" is returned.
                    if (jsonArray.getString("size").equalsIgnoreCase("mega")) {
                        return downloadAlbumArt(jsonArray.getString("#text"), audioFile.getTrackId());
                    }
                }
            }
            catch (Exception e) {
                String log = "GetTwitterHashTag(): " + e.toString();
            }
            return "";
        }
    }

    /**
     * Static accessors like this one let the inner tasks reach the activity's views and methods
     * through an explicit instance.
     */
    public static ProgressBar getProgressBar(DeepScanMediaActivity deepScanMediaActivity) {
        return deepScanMediaActivity.mProgressBar;
    }

    private void startProgress() {
        mProgressBar.setMax(100);
        txtScanDetail.setText(getResources().getString(R.string.scan_media)+"...");
        mProgressBar.setProgress(0);
    }


    /**
     * Empty on purpose so the back key does not leave the screen during a scan; the activity
     * finishes itself when done.
     */
    @Override
    public void onBackPressed() {

    }

    public static void runAlbumArtSearch(DeepScanMediaActivity deepScanMediaActivity, AudioFile audioFile) {
        deepScanMediaActivity.searchAlbumArt(audioFile);
    }

    public static void saveTagInfo(DeepScanMediaActivity deepScanMediaActivity, String result, AudioFile audioFile) {
        deepScanMediaActivity.saveTagInformation(result, audioFile);
    }

    public static String downloadAlbumArt(String url, int trackId) {
        return productLookup(url, trackId);
    }
    
    /**
     * Streams the image at the given URL into a file and returns that file's path, or returns the
     * URL itself when an I/O error occurs.
     */
    public static String productLookup(String inputString, int trackId) { 
        URL url;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            url = new URL(inputString);
            inputStream = url.openConnection().getInputStream();
            File path = Environment.getExternalStorageDirectory();
            // Saves to the root of external storage as the last URL segment with the song's track
            // id and its extension swapped, one file a song as an album's songs share the URL. For
            // example, ".../a/cover.png" for track 7 becomes "cover-7.jpg". The URL needs a '.'
            // after its last '/'.
            File file = new File(path, inputString.substring(inputString.lastIndexOf('/') + 1, inputString.lastIndexOf('.')) + "-" + trackId + ".jpg");

            outputStream = new FileOutputStream(file);
            int read;
            // Copies in 512-byte chunks until read returns -1 at end of stream.
            byte[] bytes = new byte[512];
            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return file.toString();

        } catch (IOException e) {
            // On an I/O failure the caller gets the remote URL back instead of a local path.
            return inputString;
        } finally {
            // Closes both streams on every exit, ignoring close errors, so a failed copy does not
            // leave them open.
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
            }
        }
    }

    private void searchAlbumArt(AudioFile audioFile) {
        // execute() is used here, while both scan phases use the thread-pool executor.
        GetWebServerResponse getTweet = new GetWebServerResponse(audioFile);
        getTweet.execute();
    }

    /**
     * Writes the downloaded image into the song's tags, keeping its current text fields, and then
     * removes the downloaded file.
     */
    private void saveTagInformation(String path, AudioFile audioFile) {
        if (audioFile != null) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setTrackId(audioFile.getTrackId());
            tagInfo.setTitle(audioFile.getDisplayName());
            tagInfo.setAlbum(audioFile.getAlbum());
            tagInfo.setArtist(audioFile.getArtist());
            // The album artist is filled from the track artist.
            tagInfo.setAlbumArtist(audioFile.getArtist());
            tagInfo.setComposer(audioFile.getComposer());
            tagInfo.setGenre(audioFile.getGenre());
            tagInfo.setYear(audioFile.getYear());
            TagInfoEditorHelper tagInfoEditorHelper = TagInfoEditorHelper
                    .getInstance(DeepScanMediaActivity.this);
            mOrgTagInfo = null;
            // Reading the existing tags may throw, including running out of memory; either case
            // leaves mOrgTagInfo null, so the song is left unchanged.
            try {
                mOrgTagInfo = tagInfoEditorHelper.getTagInformation(audioFile
                                                                            .getTrackId(), audioFile.getFilePath());
            }
            catch (OutOfMemoryError oome) {

            }
            catch (Exception e) {

            }
            if (mOrgTagInfo != null) {
                // The composer read from the file replaces the one copied from the AudioFile.
                tagInfo.setComposer(mOrgTagInfo.getComposer());
                TagEditAsyncTask tagEditAsyncTask = new TagEditAsyncTask(
                        getApplicationContext(), audioFile.getFilePath(), path, tagInfo,
                        mOrgTagInfo);
                // The tag write is called directly rather than executed as a task; the downloaded
                // file is deleted only after this call returns.
                tagEditAsyncTask.doInForeground();
                // Delete the downloaded Album art file and release the image
                // loader cache
                imageLoader.clearMemoryCache();
                imageLoader.clearDiscCache();
                File file = new File(path);
                file.delete();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(ThemeUtils.getTheme(getApplicationContext()));

        setContentView(R.layout.activity_scan_media);
        initComponents();
        // Must follow initComponents, which resolves drwProgressBar from the theme.
        mProgressBar.setProgressDrawable(drwProgressBar);
        startProgress();

        Handler handler = new Handler();
        // Starts the first phase on a 10 ms delay, so it begins only after onCreate has returned;
        // a failure to start is caught and the scan does not run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    new UpdateFlipMatchSongsData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception ex) {
                    getTag();
                    String log = "-- onCreate : " + ex.toString();
                }
            }
        }, 10);
    }
}
