/*
 * Shows a full-screen scanning view that, once read access to external storage is held, reads
 * every audio file through SongsManager and brings the stored song database in line with it.
 * onCreate sets up the progress bar and splash image, then either scans at once or requests the
 * permission; onRequestPermissionsResult scans on a grant and finishes otherwise. UpdateSongsData
 * does the work off the main thread: it deletes stored songs that were not found again, updates or
 * creates each found song, and reports status text through publishProgress. On completion it
 * closes the database and, after a delay, flags the application to recreate its main layout and
 * finishes. Back presses are ignored throughout.
 */
package com.braridex.flipbeats.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.List;

public class ScanMediaActivity extends BaseFragmentActivity {

	private static final String TAG = ScanMediaActivity.class.getName();

    private ProgressBar mProgressBar;
	public TextView txtScanDetail;
	private Drawable drwProgressBar;


    /* PERMISSION constants */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		

		setTheme(ThemeUtils.getTheme(getApplicationContext()));
		setContentView(R.layout.activity_scan_media);

		initComponents();

		// drwProgressBar is loaded from the theme provider inside initComponents, so that call has
		// to come first.
		mProgressBar.setProgressDrawable(drwProgressBar);
		startProgress();
        

        // Both branches request the same permission. The answer arrives in
        // onRequestPermissionsResult, which starts the scan or finishes the activity.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            scanMedia();
        }
	}

    public static String getTag() {
        return TAG;
    }

    /**
     * These static accessors give the nested task the outer activity's views.
     */
    public static ProgressBar getProgressBar(ScanMediaActivity scanBaseWrapper) {
        return scanBaseWrapper.mProgressBar;
    }

    public static TextView getScanDetail(ScanMediaActivity scanBaseWrapper) {
        return scanBaseWrapper.txtScanDetail;
    }

	private void initComponents() {
		mProgressBar = (ProgressBar)findViewById(R.id.progressBar1);
		ImageView mImgSplashScreen = (ImageView)findViewById(R.id.imgSplashScreen);
		txtScanDetail = (TextView)findViewById(R.id.txtScanDetail);
		txtScanDetail.setTypeface(CommonUtils.getTfRobotoLightFont());
		
		// This is the drawable resource id chosen by the current theme provider.
		int progressBar = themeManager.getThemeProvider().getProgressBarDrawable();
		
		drwProgressBar = getResources().getDrawable(progressBar);
		mProgressBar.setVisibility(View.VISIBLE);
		
		// The splash image follows the black edition flag: dark artwork when it is set, the normal
		// artwork otherwise.
		if(FlipBeatsGlobals.isBlackEditionActive){
			mImgSplashScreen.setImageDrawable(RootApplication.getAppContext()
					.getResources().getDrawable(R.drawable.splash_screen_dark));
		}else{
			mImgSplashScreen.setImageDrawable(RootApplication.getAppContext()
					.getResources().getDrawable(R.drawable.splash_screen));
		}
	}

    private void scanMedia() {
        // new Handler() binds to the calling thread's looper, which is the main thread here. The
        // 10 ms delay lets onCreate or the permission callback return before the task starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Utilities.shouldExecuteOnExecutor()) {
                        new UpdateSongsData()
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new UpdateSongsData().execute();
                    }
                } catch (Exception e) {
                    ScanMediaActivity.getTag();
                    String message = "-- onCreate : " + e.toString();
                }
            }
        }, 10);
    }

	private void startProgress() {
		// The bar runs from 0 to 100. SongsManager receives the bar during the scan, and the task
		// later fills 80 to 100 while saving.
		mProgressBar.setMax(100);
		txtScanDetail.setText(getResources().getString(R.string.scan_media) + "...");
		mProgressBar.setProgress(0);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    scanMedia();

                } else {
                    finish();
                }
                return;
            }
        }
    }

	private class UpdateSongsData extends AsyncTask<Object, String, Object> implements
			SongsManager.SongsManagerAsyncIface{

		/**
		 * Percentage for the song currently being saved.
		 */
		int progress;
		public UpdateSongsData(){
			dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
		}

		@Override
		protected Object doInBackground(Object... params) {
			SongsManager mSongsManager = SongsManager.getInstance();
			// Passing this task as the SongsManagerAsyncIface callback lets SongsManager report
			// scan progress through doProgress.
			List<AudioFile> mSongsList = mSongsManager.getAllAudio(getApplicationContext(),getProgressBar(ScanMediaActivity.this), this);
			
			dataManager = FlipBeatsDataManager.getInstance(getApplicationContext());
			
			// removeAll relies on AudioFile.equals, leaving only stored songs absent from the
			// fresh scan; each of those is deleted by track id. A null from either list skips this
			// cleanup.
			List<AudioFile> savedSongList = dataManager.getSongs();
			if (savedSongList != null && mSongsList != null) {
				savedSongList.removeAll(mSongsList);
				for (AudioFile song : savedSongList) {
					if (song != null) {
						dataManager.deleteSong(song.getTrackId());
					}
				}
			}

			if (mSongsList != null) {
				int size = mSongsList.size();
				int temp = 0;

				for (AudioFile song : mSongsList) {
					// Saving fills the last fifth of the bar. With 4 songs, temp 0 to 3 gives 80,
					// 85, 90 and 95. An empty list never enters the loop, so size is never 0 in
					// this division.
					progress = (80 + ((temp * 20) / size));
					getProgressBar(ScanMediaActivity.this).setProgress(progress);
					doProgress(progress);
					if (song != null) {
						// Songs are keyed on track id: an id already stored is updated, otherwise
						// the song is created.
						if (dataManager.getSong(song.getTrackId()) != null) {
							dataManager.updateSong(song,true);
						} else {
							dataManager.createSong(song, true);	
						}
					}
					temp++;
				}
				// The completion text replaces the last percentage line once every song has been
				// saved.
				publishProgress(getResources().getString(R.string.scanning_completed));
			}
			return null;
		}

		@Override
		public void doProgress(int value) {
			publishProgress(value + "% " + getResources().getString(R.string.scan_media));
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The database is closed on the main thread, after all background writes have
			// finished.
			dataManager.closeDatabase();
			Handler handler = new Handler();
			// After 1.5 s the completion text has been visible; the application is then flagged to
			// recreate its main layout and the activity finishes.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((RootApplication)getApplicationContext()).setRecreateMainLayout(true);
					finish();
				}
			}, 1500);
		}

        @Override
        protected void onProgressUpdate(String... values) {
            // Each update carries one string, either a percentage line or the completion text.
            if (values.length > 0) {
                getScanDetail(ScanMediaActivity.this).setText(values[0]);
            }
    	}
	}

	@Override
	public void onBackPressed() {
		// disable the back button
	}
}
