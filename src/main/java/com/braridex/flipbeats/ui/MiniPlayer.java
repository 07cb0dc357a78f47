/*
 * Shows a compact playback bar in list screens: current track name and artist, cover art, elapsed
 * time with a seek bar, and play/pause, skip and hold-to-scan buttons that drive the shared
 * PlayerService. onCreateView wires the views, theme tints, placeholder cover and two broadcast
 * receivers. onStart starts a once-a-second Updater and registers the receivers, and onStop undoes
 * both. Track changes flow from PlayerService.getCurrentTrack() through updatePlayData into the
 * labels, seek bar and cover. refreshData then asks the host activity, chosen by the
 * categoryActivity code, to reload.
 */
package com.braridex.flipbeats.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.ui.fragment.BaseFragment;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The framework recreates fragments through the no-argument constructor. An instance made that way
 * has a null mAudioPlayer, so its play and skip buttons do nothing, and its categoryActivity of 0
 * matches no case in refreshData.
 */
@SuppressLint("ValidFragment")
public class MiniPlayer extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnLongClickListener {

    /**
     * These are static so updatePlayPauseButtonState and the receivers can run without an
     * instance. They point at whichever MiniPlayer view was created or resumed last, until that
     * view is destroyed.
     */
    public static volatile ImageButton mBmpMiniPlayImage;
    public static volatile Bitmap mBmpPauseImage, mBmpPlayImage;
    public static volatile Drawable drwSelected;
    public TextView txtDuration, txtSong, txtAlbum;
    public Utilities mUtils;
    /**
     * Bound to the looper of the thread that constructs the fragment; updateScreenAsync uses it to
     * move work off the Timer thread.
     */
    public final Handler mHandler = new Handler();
    /**
     * One Timer per instance: updateScreenAsync schedules polling tasks on it and onDestroy
     * cancels it. After that, further scheduling throws and is only logged.
     */
    public final Timer mWaitForAudioPlayertimer = new Timer();
    public Context mContext;
    public Drawable mDefaultImage;
    /**
     * Drives the Updater loop; onStop clears every callback on it, which ends the loop.
     */
    public final Handler updateHandler = new Handler();
    public ImageView imgImageCoverFromUri, imgImageCoverFg, imgImageCoverBg;
    public ImageButton imgbForward, imgbBackward;
    /**
     * Width in pixels of the cover area, read from a dimension in onCreateView; setDefaultImage
     * sizes the placeholder icon from it.
     */
    public int mPlayerIconContainerWidth;
    public RelativeLayout rlMiniPlayerLayout;
    public BroadcastReceiver mCompleteReceiver, mNotificationReciever;
    public SeekBar skbTimelineBar;
    /**
     * True while the user drags the seek bar, so the Updater does not move the thumb under the
     * finger.
     */
    public boolean mSeekBarPaused = false;
    public static final int UPDATE_INTERVAL = 0;
    public PlayerService mAudioPlayer;
    /**
     * Code for the hosting activity type, matched case by case in refreshData.
     */
    public int categoryActivity;
    public ImageLoadingListener mImageLoadListener;
    /**
     * Placeholder icon height as a fraction of mPlayerIconContainerWidth.
     */
    public static final float IMG_ICON_RATIO_OVER_CNT_HEIGHT = 0.37f;

    /**
     * Grid category code of the most recently constructed instance. Because it is static,
     * constructing a new MiniPlayer changes it for every instance. It selects the placeholder
     * cover in setDefaultImage's source drawable and is passed to PlayerActivity.
     */
    public static volatile int mCategory;

    /**
     * A color resource id, not a color value, used to tint the skip buttons when they are not
     * pressed.
     */
    public int controllerDefaultBg;
    public static final String TAG = MiniPlayer.class.getName();

    public View mView;
    // Theme manager
    public ThemeManager mThemeManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState)
    {
        mContext = getActivity().getApplicationContext();
        int theme = ThemeUtils.getTheme(mContext);
        // The theme manager must exist before initComponents, which tints the play button backdrop
        // and the seek bar from it.
        mThemeManager = ThemeManager.getInstance(mContext, theme);
    	mView = inflater.inflate(R.layout.activity_mini_player, container, false);
    	
    	// Read before updatePlayQueue because a failed cover decode there calls setDefaultImage,
    	// which sizes the icon from this width.
    	mPlayerIconContainerWidth = (int)getResources().getDimension
                (R.dimen.dimension_mini_player_image_width);
    	
    	// Order matters: initComponents finds the views, and setDrawables then tints them and
    	// decodes the play/pause bitmaps. Only after both can updatePlayQueue show the right
    	// button image and track data.
    	initComponents();
        setDrawables();
        updatePlayQueue();
        clickListenres();
        
        displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

        // Shows the themed placeholder while a streamed cover loads and again if loading fails; on
        // success the image loader puts the bitmap into the view itself.
        mImageLoadListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                setDefaultImage();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                setDefaultImage();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };

        // Runs when the service reports a processed player request: reloads the current track into
        // the bar and asks the host list to refresh. A failure in the host refresh is sent as an
        // error report instead of propagating.
        mCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updatePlayData(PlayerService.getCurrentTrack());
                try
                {
                    refreshData();
                } catch (Exception e) {
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
                }
            }
        };

        // Runs on a play/pause broadcast and sets the static play button to the pause image while
        // the service's player status flag is set, otherwise to the play image. Nothing happens
        // when no MiniPlayer view currently holds the button.
        mNotificationReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if(getPlayButton() != null)
                {
                    if(PlayerService.sMediaPlayer != null && PlayerService.ismPlayerStatus())
                    {
                        getPlayButton().setImageBitmap(getPauseImage());
                    }
                    else
                    {
                        getPlayButton().setImageBitmap(getPlayImage());
                    }
                }
            }
        };
    	
        return mView;
    }

    /**
     * Registers this fragment for taps on play, skip, cover and the whole bar, and for long
     * presses on the skip buttons. The 0..100 range set here is replaced by the track duration
     * whenever updatePlayData runs.
     */
    private void clickListenres() {
    	mBmpMiniPlayImage.setOnClickListener(this);
    	imgbBackward.setOnClickListener(this);
    	imgbForward.setOnClickListener(this);
        imgImageCoverFromUri.setOnClickListener(this);
        rlMiniPlayerLayout.setOnClickListener(this);
        skbTimelineBar.setOnSeekBarChangeListener(this);
        imgbBackward.setOnLongClickListener(this);
        imgbForward.setOnLongClickListener(this);
        skbTimelineBar.setProgress(0);
        skbTimelineBar.setMax(100);
	}

	/**
	 * Polls the player once a second, writing elapsed time into the duration label and, unless the
	 * user is dragging, into the seek bar in milliseconds, matching the duration max set by
	 * updatePlayData. With no media player the bar collapses to 0/0. The loop continues only by
	 * reposting itself, so onStop's removeCallbacksAndMessages ends it; an exception jumps past
	 * the repost and ends it too.
	 */
	public class Updater implements Runnable  {
        private Updater() {}

        public void run() {
            try {
                if (PlayerService.sMediaPlayer != null) {
                    long elapsed = PlayerService.elapsed();
                    // Created lazily because instances built with the no-argument constructor
                    // never set mUtils.
                    if (mUtils == null) {
                        mUtils = new Utilities();
                    }
                    txtDuration.setText(mUtils.milliSecondsToTimer(elapsed));
                    if (!mSeekBarPaused) {
                        skbTimelineBar.setProgress((int) elapsed);
                    }
                } else {
                    skbTimelineBar.setMax(0);
                    skbTimelineBar.setProgress(0);
                }
                
                // Restart the timer
                updateHandler.postDelayed(this, 1000L);
            }
            
            // Don't let the timer crash or it will crash the activity!
            catch(Exception e) {
            	FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
    }

    /**
     * Finds every view in the inflated layout, tints the play button backdrop with the theme
     * color, sets the Roboto Light font on the three labels, and themes the seek bar. Assigning
     * the play button to the static field here lets a newly created view take it over from any
     * older MiniPlayer.
     */
    private void initComponents() {
    	 txtDuration = (TextView) mView.findViewById(R.id.mini_songCurrentDurationLabel);
         txtSong = (TextView) mView.findViewById(R.id.mini_artist_and_song);
         txtAlbum = (TextView) mView.findViewById(R.id.mini_album_name);
    	 skbTimelineBar = (SeekBar) mView.findViewById(R.id.mini_songProgressBar);
         mBmpMiniPlayImage = (ImageButton)  mView.findViewById(R.id.mini_btnPlay);
         final ImageView mBmpMiniPlayBgImage = (ImageView) mView.findViewById(R.id.mini_btnPlayBg);
    	 imgbForward = (ImageButton) mView.findViewById(R.id.mini_btnForward);
    	 imgbBackward = (ImageButton) mView.findViewById(R.id.mini_btnBackward);
        imgImageCoverBg = (ImageView)  mView.findViewById(R.id.imgCoverBackground);
        imgImageCoverFg = (ImageView) mView.findViewById(R.id.imgCover);
        imgImageCoverFromUri = (ImageView)  mView.findViewById(R.id.imgCoverFromUri);
        rlMiniPlayerLayout = (RelativeLayout) mView.findViewById(R.id.miniplayer_layout);

        mBmpMiniPlayBgImage.setColorFilter(getResources().getColor(mThemeManager.getThemeProvider().getColorTheme()));
        txtDuration.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtSong.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtAlbum.setTypeface(CommonUtils.getTfRobotoLightFont());

        setListeners();
        CommonUtils.setSeekBarDrawble(mThemeManager, skbTimelineBar);

    }

    /**
     * Decodes the play and pause bitmaps into the static fields and tints the skip buttons with
     * the edition's idle color. It then picks the placeholder cover for the current grid category.
     * Each known category code maps to a grid thumbnail from the theme provider, two codes share
     * the trending thumbnail, and any other code falls back to the songs grid.
     */
    private void setDrawables() {
    	// Get respective theme
        int res = mThemeManager.getThemeProvider().getTouchableBg();
        mBmpPauseImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_btn_pause);
        mBmpPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_btn_play);
        // Overlay layered over loaded cover art in updatePlayData.
        drwSelected = getResources().getDrawable(res);
        if (FlipBeatsGlobals.isBlackEditionActive) {
            controllerDefaultBg =  R.color.color_app_txt_numbers;
        } else {
            controllerDefaultBg = R.color.color_icon;
        }
        imgbForward.setColorFilter(getResources().getColor(controllerDefaultBg));
        imgbBackward.setColorFilter(getResources().getColor(controllerDefaultBg));
        // Default cover image for the grid category
        int thumb;
        switch (mCategory) {
        case 102:
            thumb = mThemeManager.getThemeProvider().getPlaylistGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 105:
            thumb = mThemeManager.getThemeProvider().getAlbumsGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 108:
            thumb = mThemeManager.getThemeProvider().getArtistGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 106:
            thumb = mThemeManager.getThemeProvider().getComposerGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 201:
            thumb = mThemeManager.getThemeProvider().getGenresGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 200:
            thumb = mThemeManager.getThemeProvider().getSongsGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 110:
            thumb = mThemeManager.getThemeProvider().getTrendingSongsGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 107:
            thumb = mThemeManager.getThemeProvider().getYearGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 111:
            thumb = mThemeManager.getThemeProvider().getTrendingSongsGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        case 204:
            thumb = mThemeManager.getThemeProvider().getFolderGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        default:
            thumb = mThemeManager.getThemeProvider().getSongsGrid();
            mDefaultImage = ThemeUtils.getDrawable(mContext, thumb);
            break;
        }

    }

    /**
     * Gives the skip buttons pressed feedback: on touch down they take the theme color, and on
     * release the idle color. Returning false leaves the event to the normal click and long-click
     * handling, which onClick and onLongClick depend on.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void setListeners() {

		imgbForward.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					getForwardButton(MiniPlayer.this).setColorFilter(getResources().getColor(getThemeManager(MiniPlayer.this).getThemeProvider().getColorTheme()));
					break;
				}
				case MotionEvent.ACTION_UP:

					getForwardButton(MiniPlayer.this).setColorFilter(getResources().getColor(getControllerDefaultBg(MiniPlayer.this)));
					break;
				}
				return false;
			}
		});

		imgbBackward.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					getBackwardButton(MiniPlayer.this).setColorFilter(getResources().getColor(getThemeManager(MiniPlayer.this).getThemeProvider().getColorTheme()));
					break;
				}
				case MotionEvent.ACTION_UP:
					getBackwardButton(MiniPlayer.this).setColorFilter(getResources().getColor(getControllerDefaultBg(MiniPlayer.this)));
					break;
				}
				return false;
			}
		});
	}

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the Updater from overwriting the thumb position until the drag ends.
        mSeekBarPaused = true;
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds, because updatePlayData sets the max to the track duration,
        // so it goes straight to seekTo. The drag flag is cleared only inside this check, so with
        // no media player the Updater keeps leaving the thumb alone.
        if (PlayerService.sMediaPlayer != null && seekBar != null) {
			PlayerService.seekTo(seekBar.getProgress());
			mSeekBarPaused = false;
		}
    }

    /**
     * Left empty: seeking happens once, on release, not on each progress step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        
    }

    /**
     * Toggles playback. When playing, it shows the play icon and pauses; otherwise it shows the
     * pause icon and plays the song at the service's current index. The icon is swapped before the
     * call, so the button reflects the request at once. Nothing changes when mAudioPlayer is null.
     */
    private void miniPlayerPlay() {

        if (mAudioPlayer != null && PlayerService.isPlaying()) {
        	mBmpMiniPlayImage.setImageBitmap(mBmpPlayImage);
            mAudioPlayer.pause();
        } else if (mAudioPlayer != null) {
        	mBmpMiniPlayImage.setImageBitmap(mBmpPauseImage);
            mAudioPlayer.play(PlayerService.sCurrentSongIndex, false, 303);
        }
        // A NullPointerException from the host refresh, such as when the fragment has no activity,
        // is only logged.
        try {
            refreshData();
        } catch(NullPointerException e) {
            Log.d(TAG, "-- miniPlayerPlay : " + e.getMessage());
        }
    }

    /**
     * Casts the host activity to the type matching categoryActivity and asks it to reload its
     * list; codes without a case do nothing.
     */
    private void refreshData() {
        switch (categoryActivity) {
        case 101:
            ((SongsListActivity) getActivity()).refreshData();
            break;
        case 103:
            ((PlayListActivity) getActivity()).refreshData();
            break;
        case 105:
            ((AlbumActivity) getActivity()).refreshData();
            break;
        case 108:
            ((ArtistListActivity) getActivity()).refreshData();
            break;
        case 106:
            ((ComposerListActivity) getActivity()).refreshData();
            break;
        case 107:
            ((YearListActivity) getActivity()).refreshData();
            break;
        case 102:
            ((PlayListSongsActivity) getActivity()).refreshData();
            break;
        default:
            break;
        }
    }

    /**
     * Opens the full player with the grid category under "Category" and a miniPlayer flag of 1,
     * then finishes the host activity so it leaves the back stack.
     */
    private void gotoPlayer() {
        Intent playerIntent = new Intent(RootApplication.getAppContext(),PlayerActivity.class);
        playerIntent.putExtra("Category",mCategory);
        playerIntent.putExtra("miniPlayer", 1);
        CommonUtils.userLeave = false;
        startActivity(playerIntent);
        getActivity().finish();
    }

    /**
     * The skip buttons move to the next or previous track and then redraw the bar and the host
     * list from the new current track. Tapping the bar background or the cover opens the full
     * player.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mini_btnPlay:
                miniPlayerPlay();
                break;
            case R.id.mini_btnForward:
                if (mAudioPlayer != null) {
                    mAudioPlayer.forward();
                    updatePlayData(PlayerService.getCurrentTrack());
                    refreshData();
                }
                break;
            case R.id.mini_btnBackward:
                if (mAudioPlayer != null) {
                    mAudioPlayer.backward();
                    updatePlayData(PlayerService.getCurrentTrack());
                    refreshData();
                }
                break;
            case R.id.miniplayer_layout:
                gotoPlayer();
                break;
            case R.id.imgCoverFromUri:
                gotoPlayer();
                break;
        }
    }

    /**
     * Syncs the play/pause icon and then the track info with whatever the service currently holds.
     */
    private void updatePlayQueue() {

        updatePlayPauseButtonState();

        AudioFile audioFile = PlayerService.getCurrentTrack();
        updatePlayData(audioFile);
    }

    /**
     * Called on resume: if the service has no media player yet, it waits for one in the
     * background; otherwise it updates at once.
     */
    private void refreshScreen() {

        if (PlayerService.sMediaPlayer == null) {
            updateScreenAsync();
        } else {
            updatePlayQueue();
        }
    }

    /**
     * A timer task checks every second, starting immediately, whether the media player exists.
     * When it does, the task cancels itself and posts updatePlayQueue through mHandler, because
     * views must be touched from the thread that owns them, not the Timer thread. Each call adds
     * its own task. Once onDestroy has cancelled the Timer, scheduling throws
     * IllegalStateException, which is caught here and only logged.
     */
    private synchronized void updateScreenAsync(){
        try {

            mWaitForAudioPlayertimer.scheduleAtFixedRate(
                    new TimerTask() {

                        @Override
                        public void run() {

                            if (PlayerService.sMediaPlayer != null) {
                                cancel();
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        updatePlayQueue();
                                    }
                                });
                            }
                        }

                    }, 0, 1000L);
        }  catch (Exception e) {
            Log.d(TAG, "-- updateScreenAsync : " + e.getMessage());
        }
    }

    /**
     * Fills the bar from a track: display name, artist, seek bar range reset to 0..duration in
     * milliseconds, and cover art. A null track leaves everything as it was.
     */
    private void updatePlayData(AudioFile audioFile)
    {
        if (audioFile != null) {
            txtSong.setText(audioFile.getDisplayName());
            txtAlbum.setText(audioFile.getArtist());

            long duration = PlayerService.getDuration();
            skbTimelineBar.setMax((int) duration);
            skbTimelineBar.setProgress((int)0);

            Bitmap bmpImage = null;

            Uri uri = Utilities.getAlbumArtUri(audioFile);

            // Streamed tracks load their art asynchronously through the image loader, with
            // mImageLoadListener handling the placeholder. Local tracks decode the art
            // synchronously on the calling thread.
            if (FlipBeatsGlobals.isStream) {
                defaultImageLoader.displayImage(uri.toString(), imgImageCoverFromUri, displayOptions, mImageLoadListener);
            } else {

                // Any exception or an OutOfMemoryError while decoding shows the placeholder
                // instead.
                try {
                    bmpImage = MediaStore.Images.Media.getBitmap(RootApplication.getAppContext()
                            .getContentResolver(), uri);
                } catch (Exception exception) {
                    setDefaultImage();
                } catch (OutOfMemoryError exception) {
                    setDefaultImage();
                }

                // The decoded art is drawn with the theme's touchable background layered on top of
                // it; if either is missing the cover view keeps its previous image.
                if (bmpImage != null && drwSelected != null) {
                    LayerDrawable layerDrawable = new LayerDrawable(
                            new Drawable[] { new BitmapDrawable(bmpImage), drwSelected });
                    imgImageCoverFromUri.setImageDrawable(layerDrawable);
                }
            }
        }
    }

    /**
     * Shows the placeholder: a disabled-text background color chosen by edition, and the category
     * icon centered at 0.37 of the container width in height. For example, a 100 px container
     * gives (int)(100 × 0.37) = 37 px, with the width wrapping the icon.
     */
    private void setDefaultImage() {
        if (FlipBeatsGlobals.isBlackEditionActive) {
            imgImageCoverBg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.color_app_txt_disable_dark));
        } else {
            imgImageCoverBg.setBackgroundColor(mContext.getResources().getColor(
                    R.color.color_app_txt_disable));
        }
        imgImageCoverFg.setImageDrawable(mDefaultImage);
        int height = (int) (mPlayerIconContainerWidth * IMG_ICON_RATIO_OVER_CNT_HEIGHT);
        RelativeLayout.LayoutParams layp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        layp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgImageCoverFg.setLayoutParams(layp);
    }

	 /**
	  * Static and synchronized so it can be called without an instance. It updates whichever play
	  * button the static field currently holds, showing pause while playing and play otherwise,
	  * and does nothing when no view holds it.
	  */
	 public static synchronized void updatePlayPauseButtonState() {

	        if (mBmpMiniPlayImage != null) {
	            if(PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
	                mBmpMiniPlayImage.setImageBitmap(mBmpPauseImage);
	            } else {
	            	mBmpMiniPlayImage.setImageBitmap(mBmpPlayImage);
	            }
	        }
	    }

	/**
	 * A long press on a skip button starts scanning. A runnable on the button's message queue
	 * fast-forwards or rewinds once, then reposts itself every second while the button stays
	 * pressed. After release, the next run finds the button unpressed, redraws it and stops.
	 * Returning true consumes the long press, so the release does not also fire onClick's track
	 * skip.
	 */
	@Override
    public boolean onLongClick(View v) {


        switch (v.getId())

        {
            case R.id.mini_btnForward:

            {
                Runnable forwardtask = new Runnable() {
                    @Override
                    public void run() {
                        if (mAudioPlayer != null && getForwardButton(MiniPlayer.this).isPressed()) {

                            mAudioPlayer.fastForward();
                            // Repeat while the button is held down
                            getForwardButton(MiniPlayer.this).postDelayed(this, 1000);
                        } else {
                            getForwardButton(MiniPlayer.this).postInvalidate();
                            getForwardButton(MiniPlayer.this).invalidate();
                        }
                    }
                };

                imgbForward.post(forwardtask);

                return true;
            }

            case R.id.mini_btnBackward:

            {
                Runnable backwardtask = new Runnable() {
                    @Override
                    public void run() {
                        if (mAudioPlayer != null && getBackwardButton(MiniPlayer.this).isPressed()) {

                            mAudioPlayer.rewind();
                            // Repeat while the button is held down
                            getBackwardButton(MiniPlayer.this).postDelayed(this, 1000);
                        } else {
                            getBackwardButton(MiniPlayer.this).postInvalidate();
                            getBackwardButton(MiniPlayer.this).invalidate();
                        }
                    }
                };

                imgbBackward.post(backwardtask);

                return true;
            }

        }

        return false;
    }

    /**
     * Updater's first run comes one second after start. Both receivers are on
     * LocalBroadcastManager, so only broadcasts sent through it in this process arrive, and onStop
     * unregisters them.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start updating the seek bar position
        updateHandler.postDelayed(new Updater(), 1000);
        LocalBroadcastManager.getInstance(RootApplication.getAppContext()).registerReceiver(
                mCompleteReceiver, new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_REQUEST_PROCESSED"));

        LocalBroadcastManager.getInstance(RootApplication.getAppContext()).registerReceiver(
                mNotificationReciever, new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_PLAYPAUSE"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reclaims the static play button for this instance, since a MiniPlayer created after it
        // may have replaced it, then refreshes from the service.
        mBmpMiniPlayImage = (ImageButton) mView.findViewById(R.id.mini_btnPlay);
        refreshScreen();
    }

    /**
     * Ends the Updater loop and detaches both receivers, mirroring onStart.
     */
    @Override
    public void onStop() {
        // Stop the progress handler from updating anything
        updateHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(RootApplication.getAppContext()).unregisterReceiver(mCompleteReceiver);
    	LocalBroadcastManager.getInstance(RootApplication.getAppContext()).unregisterReceiver(mNotificationReciever);
    	super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the static button only if it still belongs to this view, so a newer MiniPlayer's
        // button is not wiped.
        if (mView != null && mBmpMiniPlayImage == mView.findViewById(R.id.mini_btnPlay)) {
            mBmpMiniPlayImage = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops the Timer thread along with any polling task left by updateScreenAsync.
        mWaitForAudioPlayertimer.cancel();
        super.onDestroy();
    }

    /**
     * Leaves mAudioPlayer and mUtils null and categoryActivity at 0.
     */
    public MiniPlayer(){}

    /**
     * Takes the host activity code for refreshData and the grid category, which overwrites the
     * shared static mCategory. The service instance is captured once, here.
     */
    public MiniPlayer(int categoryActivity, int categoryGrid) {
        super();
        mUtils = new Utilities();
        mAudioPlayer = PlayerService.getInstance();
        this.categoryActivity = categoryActivity;
        mCategory = categoryGrid;
    }

    /**
     * These static accessors take an instance; the anonymous listeners and runnables call them
     * with MiniPlayer.this.
     */
    public static int getControllerDefaultBg(MiniPlayer miniPlayer) {
        return miniPlayer.controllerDefaultBg;
    }

    public static ImageButton getForwardButton(MiniPlayer miniPlayer) {
        return miniPlayer.imgbForward;
    }

    public static PlayerService getAudioPlayer(MiniPlayer miniPlayer) {
        return miniPlayer.mAudioPlayer;
    }

    public static ImageButton getBackwardButton(MiniPlayer miniPlayer) {
        return miniPlayer.imgbBackward;
    }

    public static ThemeManager getThemeManager(MiniPlayer miniPlayer) {
        return miniPlayer.mThemeManager;
    }

    public static Timer getWaitForAudioPlayerTimer(MiniPlayer miniPlayer) {
        return miniPlayer.mWaitForAudioPlayertimer;
    }

    public static Handler getHandler(MiniPlayer miniPlayer) {
        return miniPlayer.mHandler;
    }

    public static void refreshPlayQueue(MiniPlayer miniPlayer) {
        miniPlayer.updatePlayQueue();
    }

    public static void refreshDataFor(MiniPlayer miniPlayer) {
        miniPlayer.refreshData();
    }

    public static void updatePlayDataFor(MiniPlayer miniPlayer, AudioFile audioFile) {
        miniPlayer.updatePlayData(audioFile);
    }

    public static Handler getUpdateHandler(MiniPlayer  miniPlayer) {
        return miniPlayer.updateHandler;
    }

    public static SeekBar getTimelineBar(MiniPlayer miniPlayer) {
        return miniPlayer.skbTimelineBar;
    }

    public static boolean isSeekBarPaused(MiniPlayer miniPlayer) {
        return miniPlayer.mSeekBarPaused;
    }

    public static TextView getDurationView(MiniPlayer miniPlayer) {
        return miniPlayer.txtDuration;
    }

    /**
     * Stores the utilities on the instance and returns the same object it was given.
     */
    public static Utilities setUtils(MiniPlayer miniPlayer, Utilities utils) {
        miniPlayer.mUtils = utils;
        return utils;
    }

    public static Utilities getUtils(MiniPlayer miniPlayer) {
        return miniPlayer.mUtils;
    }

    /**
     * The static bitmaps stay null until some instance's setDrawables has run.
     */
    public static Bitmap getPlayImage() {
        return mBmpPlayImage;
    }

    public static Bitmap getPauseImage() {
        return mBmpPauseImage;
    }

    public static void applyDefaultImage(MiniPlayer miniPlayer) {
        miniPlayer.setDefaultImage();
    }

    /**
     * Null when no MiniPlayer view currently holds the play button.
     */
    public static ImageButton getPlayButton() {
         return mBmpMiniPlayImage;
    }
}
