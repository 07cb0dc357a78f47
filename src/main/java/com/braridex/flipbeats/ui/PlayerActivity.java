/*
 * Runs the full-screen now-playing screen: it builds and themes the controls, reads the launching
 * intent to decide which tracks to play, and hands them to PlayerService. onCreate first inflates
 * the layout, finds and colours the views and wires their listeners, then picks the category and
 * track from the extras (or from a file path passed in from outside), installs a track list in
 * PlayerService's static fields and starts playback. Three local broadcast receivers, registered
 * in onStart and unregistered in onStop, refresh the play button, album art and streaming
 * indicator when the service reports changes. An Updater runnable, posted in onResume and removed
 * in onPause, moves the elapsed-time label and seek bar every 100 ms. Play state, shuffle, repeat,
 * the current index and the track list live in PlayerService statics, so this activity and the
 * service read and write the same values.
 */
package com.braridex.flipbeats.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.communitymodel.CommunityModelActivity;
import com.braridex.flipbeats.helper.SongsInfoHelper;
import com.braridex.flipbeats.lyrics.LyricActivity;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.service.MediaButtonReceiver;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.socialmedia.ShareSongActivity;
import com.braridex.flipbeats.tageditor.TagInfoEditorActivity;
import com.braridex.flipbeats.theme.ThemeManager;
import com.braridex.flipbeats.parse.ParseMaterialDialog;
import com.braridex.flipbeats.ui.component.Message;
import com.braridex.flipbeats.ui.component.RotateImageView;
import com.braridex.flipbeats.ui.equalizer.AudioConfigurationActivity;
import com.braridex.flipbeats.ui.equalizer.SoundHealth;
import com.braridex.flipbeats.ui.fragment.AlbumArtFragment;
import com.braridex.flipbeats.util.CircularProgressDrawable;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RadialMenuItem;
import com.braridex.flipbeats.util.RadialSongMenuWidget;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.SeekArc;
import com.braridex.flipbeats.util.SeekArc2;
import com.braridex.flipbeats.util.ThemeUtils;
import com.braridex.flipbeats.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class for player design
 */
public class PlayerActivity extends BaseFragmentActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        View.OnLongClickListener, Handler.Callback {

    /**
     * Used as the initial delay of the polling timer in updateScreenAsync, so its first check runs
     * at once and later ones every 100 ms.
     */
    public static final int UPDATE_INTERVAL = 0;
    /**
     * Static and volatile, so the value outlives a single activity instance. It is set from the
     * "Category" extra, or forced to 200 for files opened from outside and for mini player mode 2.
     * Back navigation, streaming detection, the album art fragment and PlayerService.sCategory
     * (copied in gotoPlayer) all read it.
     */
    public static volatile int sCategory = 0;
    /**
     * Threshold in density-independent pixels on the shorter screen side; isSmartPhone reports a
     * phone below it, and initComponents adds extra seek arc padding only on larger screens.
     */
    public static final int TABLET_MIN_DP_WEIGHT = 450;
    public static final String TAG = PlayerActivity.class.getName();
    /**
     * Audio manager
     */
    public static AudioManager audioManager;
    /**
     * Created while the activity is constructed, so it posts to the main thread. updateScreenAsync
     * uses it to move work from the timer thread back onto the UI thread.
     */
    public final Handler mHandler = new Handler();
    /**
     * One timer per activity instance. It is cancelled as soon as the service handle is seen and
     * again in onDestroy; java.util.Timer accepts no new tasks once it has been cancelled.
     */
    public final Timer mWaitForAudioPlayertimer = new Timer();
    /**
     * Carries the Updater loop only; onPause clears every callback on it so the loop stops while
     * the screen is not in front.
     */
    public final Handler updateHandler = new Handler();
    public RelativeLayout streamingServiceLayout;
    /**
     * The transport buttons all report to onClick through buttonListeners; forward and backward
     * also get long-click and touch listeners for seeking and press highlighting.
     */
    public ImageButton imgbPlay;
    public ImageButton imgbForward;
    public ImageButton imgbBackward;
    public ImageButton imgbRepeat;
    public ImageButton imgbShuffle;
    /**
     * Starts with a 0..100 range, but seekBarProgress sets its max to the track duration in
     * milliseconds and the Updater sets progress to elapsed milliseconds, so after the first
     * refresh both sides use milliseconds.
     */
    public SeekBar skbSongProgressBar;
    /**
     * Shows the volume as a percentage (0..100); the SeekArc2 controller listener in volumeControl
     * mirrors every change into it.
     */
    public SeekArc seekArcVolume; // Seek Arc
    // Component
    public LinearLayout albumFrame;
    public RelativeLayout wheelLayout;
    /**
     * Shown together with volumeControllerLayout; isVolumePopupOpen tracks this pair, and onClick,
     * dispatchKeyEvent and onBackPressed hide both when it is set.
     */
    public LinearLayout popupLayoutVolume; // Click Frame in Volume Icon
    /**
     * Decoded once in setDrawables; the pause bitmap is shown while audio plays and the play
     * bitmap while it is stopped or the service handle is missing.
     */
    public Bitmap mBmpPause;
    public Bitmap mBmpPlay;
    /**
     * Stays -1 unless playerIntentData supplies a value or the activity is opened from outside
     * (0). setTrackList builds the list from a query when this is zero or more, otherwise from
     * mSongIds.
     */
    public int mQueryId = -1;
    /**
     * Set only when the activity opens in mini player mode while audio is already playing;
     * backButtonClicked then takes the mini player branch.
     */
    public boolean mIsMiniPlayer = false;
    /**
     * Track id used to find the playing track's position inside a queried list. It comes from
     * "extra_audio_track_id" (default -1) unless the activity was started from outside, where
     * handleCallFromOutSide fills it from the resolved file.
     */
    public int mRealAudioTrackId;
    public ImageView spinDrawable;
    public LinearLayout llBackTitle;
    public TextView txtSongTitle, txtSongAlbum, txtVolume,
            txtSongCurrentDurationLabel, txtSongTotalDurationLabel;
    /**
     * mHeaderTitle is sent back to the list screen on back; when it is null, back goes to
     * MainActivity. mWidgetSpec is copied into PlayerService.sWidgetSpec, and mPlayListId is
     * passed as "plId" for category 102.
     */
    public String mHeaderTitle, mWidgetSpec, mPlayListId;
    public Utilities mUtils;
    /**
     * The three receivers are created in implementReceivers at the end of onCreate, so they
     * already exist when onStart registers them.
     */
    public BroadcastReceiver mCompleteReceiver;
    public BroadcastReceiver mNotificationReceiver;
    public BroadcastReceiver mStreamReceiver;
    /**
     * From the "trackId" extra (default 0) or from the resolved outside file; gotoPlayer passes it
     * on as the play position unless setTrackList replaces it.
     */
    public int mTrackId;
    /**
     * Duration from the "Duration" extra. seekBarProgress uses it instead of the service value
     * when the service reports 10,000,000 ms or more.
     */
    public long mDuration;
    /**
     * Set true in onCreate and cleared by handleCallFromOutSide when the file cannot be resolved,
     * which makes onCreate skip streaming detection and player start.
     */
    public boolean mContinuePlayEvents;
    /**
     * Only a starting capacity; implementStartPlayer replaces it with the intent's "songIds" list,
     * which can be null, so setTrackList checks for null before using it.
     */
    public ArrayList<Integer> mSongIds = new ArrayList<>(256);
    /**
     * True once onCreate has seen a "selected_file_path" extra; implementStartPlayer then forces
     * category 200 and plays mRealAudioTrackId.
     */
    public boolean mFromOutSide;
    /**
     * True while the user drags the seek bar, so the Updater stops moving the thumb and the drag
     * is not overwritten every 100 ms.
     */
    public boolean mSeekBarPaused = false;
    /**
     * Set once the sound health limit has fired. While it is true the volume listener skips the
     * limit check, until the dialog's OK button clears it through resetSoundHealthAlert.
     */
    public boolean soundHealthAlert = false;
    /**
     * Loaded on each onResume: true only when the "soundHealth" preference equals "On", ignoring
     * case; the default is "Off".
     */
    public boolean soundHealth = false;
    public boolean isVolumePopupOpen = false;
    public boolean isSoundOptionPopupOpen = false;
    /**
     * Tracks whether the song menu wheel is shown, so showSongOptionDialog can toggle it and
     * volumeControl can close it first.
     */
    public boolean isSpinWheelVisible = false;
    public ImageView imgEqualizer, imgVolumeController, imgSetting;
    /**
     * Maximum index of the music stream, set by getCurrentVolume. It converts a 0..100 percentage
     * into a stream volume index and back.
     */
    public int maxVolume;

    public SeekArc2 seekArcVolumeController;
    public ImageView imgPlayPauseBg;
    public RotateImageView imgRotateView;
    public TextView txtStreamMsg;
    public RelativeLayout volumeControllerLayout;
    /**
     * Read from the "miniPlayer" extra. 0 runs the normal start that builds a track list and
     * plays; 2 and every other value only mark the mini player when audio is already playing.
     */
    public int mMiniPlayerActive;
    public AlbumArtFragment mAlbumFragment;
    public RadialSongMenuWidget pieSongMenu;
    /**
     * The running wheel animation; showSongsOption cancels it before starting a new one, so two
     * animations never drive the drawable at once.
     */
    public Animator currentAnimation;
    /**
     * Ring drawable behind the song menu wheel, built in initComponents with the theme colour. Its
     * "progress" property is animated from 0 to 1 by prepareWheelAnimation.
     */
    public CircularProgressDrawable circleWheel;
    public RadialMenuItem menuShare, menuLyrics, menuTagEditor;
    /**
     * Volatile because the timer thread in updateScreenAsync reads it while the main thread
     * assigns it in implementStartPlayer.
     */
    public volatile PlayerService mAudioPlayer;

    /**
     * The static helpers from here down only forward to a field or private method of the given
     * instance. The anonymous listeners, timer task and Updater go through them instead of
     * touching members directly.
     */
    private static Utilities getUtils(PlayerActivity playerActivity) {
        return playerActivity.mUtils;
    }

    private static TextView getSongCurrentDurationLabel(PlayerActivity playerActivity) {
        return playerActivity.txtSongCurrentDurationLabel;
    }

    private static boolean isSeekBarPaused(PlayerActivity playerActivity) {
        return playerActivity.mSeekBarPaused;
    }

    private static void refreshPlayPauseButton(PlayerActivity playerActivity) {
        playerActivity.updatePlayPauseButtonState();
    }

    private static void updateAlbumArt(PlayerActivity playerActivity, AudioFile currentTrack) {
        playerActivity.refreshAlbumArtData(currentTrack);
    }

    private static SeekBar getSongProgressBar(PlayerActivity playerActivity) {
        return playerActivity.skbSongProgressBar;
    }

    private static Handler getUpdateHandler(PlayerActivity playerActivity) {
        return playerActivity.updateHandler;
    }

    private static PlayerService getAudioPlayer(PlayerActivity playerActivity) {
        return playerActivity.mAudioPlayer;
    }

    private static Bitmap getBmpPause(PlayerActivity playerActivity) {
        return playerActivity.mBmpPause;
    }

    private static ImageButton getPlayButton(PlayerActivity playerActivity) {
        return playerActivity.imgbPlay;
    }

    private static Bitmap getBmpPlay(PlayerActivity playerActivity) {
        return playerActivity.mBmpPlay;
    }

    public static AudioManager getAudioManager() {
        return audioManager;
    }

    private static LinearLayout getAlbumFrame(PlayerActivity playerActivity) {
        return playerActivity.albumFrame;
    }

    private static void setupSongMenuPie(PlayerActivity playerActivity, int menuSize) {
        playerActivity.implementSongMenuPie(menuSize);
    }

    /**
     * Stores the flag on the instance and returns the same value, so a caller can use it in an
     * expression.
     */
    private static boolean setVolumePopupOpen(PlayerActivity playerActivity,
                                              boolean b) {
        playerActivity.isVolumePopupOpen = b;
        return b;
    }

    private static SeekArc getSeekArcVolume(PlayerActivity playerActivity) {
        return playerActivity.seekArcVolume;
    }

    private static TextView getTxtVolume(PlayerActivity playerActivity) {
        return playerActivity.txtVolume;
    }

    private static LinearLayout getPopupLayoutVolume(PlayerActivity playerActivity) {
        return playerActivity.popupLayoutVolume;
    }

    private static RelativeLayout getVolumeControllerLayout(PlayerActivity playerActivity) {
        return playerActivity.volumeControllerLayout;
    }

    private static int getMaxVolume(PlayerActivity playerActivity) {
        return playerActivity.maxVolume;
    }

    private static SeekArc2 getSeekArcVolumeController(PlayerActivity playerActivity) {
        return playerActivity.seekArcVolumeController;
    }

    private static boolean setSoundHealthAlert(PlayerActivity playerActivity, boolean b) {
        playerActivity.soundHealthAlert = b;
        return b;
    }

    private static boolean isSoundHealthAlert(PlayerActivity playerActivity) {
        return playerActivity.soundHealthAlert;
    }

    private static boolean isSoundHealth(PlayerActivity playerActivity) {
        return playerActivity.soundHealth;
    }

    private static void openSoundHealthDialog(PlayerActivity playerActivity) {
        playerActivity.showDialog();
    }

    private static void showStreaming(PlayerActivity playerActivity) {
        playerActivity.showStreamingProgress();
    }

    private static void hideStreaming(PlayerActivity playerActivity) {
        playerActivity.hideStreamingProgress();
    }

    private static ImageButton getBackwardButton(PlayerActivity playerActivity) {
        return playerActivity.imgbBackward;
    }

    private static ImageButton getForwardButton(PlayerActivity playerActivity) {
        return playerActivity.imgbForward;
    }

    private static void runPlayQueueUpdate(PlayerActivity playerActivity) {
        playerActivity.updatePlayQueue();
    }

    private static Timer getWaitForAudioPlayerTimer(PlayerActivity playerActivity) {
        return playerActivity.mWaitForAudioPlayertimer;
    }

    private static Handler getMainHandler(PlayerActivity playerActivity) {
        return playerActivity.mHandler;
    }


    /**
     * Public entry used by the sound health dialog's OK button; it clears soundHealthAlert through
     * volumeControlOption, so the next loud setting triggers the limit again.
     */
    public static void resetSoundHealthAlert(PlayerActivity playerActivity) {
        playerActivity.volumeControlOption();
    }

    private static void dismissSpinWheel(PlayerActivity playerActivity) {
        playerActivity.closeSpinWheel();
    }

    private static RadialMenuItem getMenuShare(PlayerActivity playerActivity) {
        return playerActivity.menuShare;
    }

    private static void launchShareSong(PlayerActivity playerActivity) {
        playerActivity.openShareSongDialog();
    }

    private static void launchLyrics(PlayerActivity playerActivity) {
        playerActivity.openLyrics();
    }

    private static void launchTagEditor(PlayerActivity playerActivity) {
        playerActivity.openTagEditor();
    }

    private static RadialMenuItem getMenuLyrics(PlayerActivity playerActivity) {
        return playerActivity.menuLyrics;
    }

    private static RadialMenuItem getMenuTagEditor(PlayerActivity playerActivity) {
        return playerActivity.menuTagEditor;
    }

    private static void promptUnlockPro(PlayerActivity playerActivity, String featureName) {
        playerActivity.showUnlockPro(featureName);
    }

    private static void launchPurchase(PlayerActivity playerActivity) {
        playerActivity.purchaseFlipBeats();
    }

    /**
     * Checks whether the device is a phone rather than a tablet.
     */
    public static boolean isSmartPhone(Activity activity) {
        // Reads the real display metrics of the activity's window, so the answer follows the
        // current orientation and size.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The shorter side is divided by density, so orientation does not matter. For example,
        // 1080x1920 px at density 3 gives 360 dp (a phone), and 1600x2560 px at density 2 gives
        // 800 dp (a tablet).
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        // calculate the independent pixels of the device
        int dp = (int) ((deviceWidth < deviceHeight) ? (deviceWidth / metrics.density)
                : (deviceHeight / metrics.density));
        // below the tablet minimum the device is treated as a phone
        return dp < TABLET_MIN_DP_WEIGHT;
    }

    /**
     * Requests the record audio permission when it is not granted yet.
     */
    private void askAudioPermission() {
        // Asks only when the permission is not granted yet; the request is asynchronous, so
        // onCreate goes on at once with request code 1 and does not wait for the answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
    }

    /**
     * Handles the back title click and returns to the screen of the given category.
     */
    private void backButtonClicked(int currentCategory) {
        // Normal start: this activity finishes first, then the switch opens the list screen
        // matching the category with CLEAR_TOP; finish only schedules the close, so the following
        // startActivity calls still run.
        if (!mIsMiniPlayer) {
            // whether theme is changed or not
            // restart the app for to work other theme's drawables
            if (CommonUtils.themeChanged) {
                // After a theme change, MainActivity is started in a new task and both image
                // caches are cleared so drawables of the new theme load; the category switch below
                // still runs afterwards.
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtils.userLeave = false;
                startActivity(i);
                finish();
                CommonUtils.themeChanged = false;
                imageLoader.clearDiscCache();
                imageLoader.clearMemoryCache();
            } else {
                finish();
            }
            // Each listed category goes to MainActivity when no header title was passed, and
            // otherwise to its list screen with "HeaderTitle" and "Category". Any other category
            // only finishes this screen.
            switch (currentCategory) {
                case 105:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                AlbumActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        // The album id comes from the first track in the service list and is sent
                        // only when that list is non-empty.
                        if (PlayerService.sTracks != null
                                && PlayerService.sTracks.size() > 0) {
                            intent.putExtra("Id", PlayerService.sTracks.get(0)
                                    .getAlbumId());
                        }
                        startActivity(intent);
                    }

                    break;
                case 108:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                ArtistListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        startActivity(intent);
                    }
                    break;
                case 107:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                YearListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        startActivity(intent);
                    }
                    break;
                case 106:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                ComposerListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        startActivity(intent);
                    }
                    break;
                case 109:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                SongsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        startActivity(intent);
                    }
                    break;
                case 102:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                PlayListSongsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        // The playlist screen also gets the playlist id that onCreate read from
                        // "playListId".
                        intent.putExtra("plId", mPlayListId);
                        startActivity(intent);
                    }
                    break;
                case 200:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                SongsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        // The literal 200 equals currentCategory in this case, so this branch
                        // sends the same extras as the 201/204 branch.
                        intent.putExtra("Category", 200);
                        startActivity(intent);
                    }
                    break;
                case 201:
                // 201 and 204 share one branch and both reopen SongsListActivity with their own
                // category value.
                case 204:
                    if (mHeaderTitle == null) {
                        Intent i = new Intent(this, MainActivity.class);
                        // Closing all the Activities from stack
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(this,
                                SongsListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("HeaderTitle", mHeaderTitle);
                        intent.putExtra("Category", currentCategory);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Handle play screen button when starting as miniplayer
            // ---------------------------------------------------------------------------
            if (mMiniPlayerActive == 2) {
                // Mini player mode 2 returns to MainActivity with CLEAR_TOP (or through the
                // theme-restart path); any other mini player mode simply finishes, with the same
                // theme restart when needed.
                if (CommonUtils.themeChanged) {
                    // Restarting the activity when the theme is changed
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.userLeave = false;
                    startActivity(i);
                    finish();
                    CommonUtils.themeChanged = false;
                    imageLoader.clearDiscCache();
                    imageLoader.clearMemoryCache();
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    // Closing all the Activities from stack
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(i);
                    finish();
                }
            } else {
                // Exiting the player when the theme changed
                if (CommonUtils.themeChanged) {
                    // Restarting the activity when the theme is changed
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.userLeave = false;
                    startActivity(i);
                    finish();
                    CommonUtils.themeChanged = false;
                    imageLoader.clearDiscCache();
                    imageLoader.clearMemoryCache();
                } else {
                    finish();
                }
            }
            // --------------------------------------------------------------------------------
        }
    }

    /*
     * (non-Javadoc)
	 * 
	 * @see android.os.Handler.Callback#handleMessage(android.os.Message)
	 */
    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Returning false leaves any message to the handler's own handling; this callback does
        // nothing else.
        return false;
    }

    /**
     * All clicks go to onClick, which branches on view id; the seek bar and the long clicks are
     * routed here too. It must run after initComponents, because every view used here is found
     * there.
     */
    private void buttonListeners() {
        imgbPlay.setOnClickListener(this);
        imgbBackward.setOnClickListener(this);
        imgbForward.setOnClickListener(this);
        imgbRepeat.setOnClickListener(this);
        imgbShuffle.setOnClickListener(this);
        llBackTitle.setOnClickListener(this);
        imgEqualizer.setOnClickListener(this);
        imgVolumeController.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        imgEqualizer.setOnClickListener(this);

        imgVolumeController.setOnClickListener(this);
        volumeControllerLayout.setOnClickListener(this);
        skbSongProgressBar.setOnSeekBarChangeListener(this);
        imgbForward.setOnLongClickListener(this);
        imgbBackward.setOnLongClickListener(this);
    }

    /**
     * Finds every view, sets fonts and colours, reads the current volume and defers the pie menu
     * until layout. audioManager must be set before this runs, because getCurrentVolume uses it.
     */
    private void initComponents() {
        // all buttons are initialized
        imgbPlay = findViewById(R.id.btnPlay);
        imgbForward = findViewById(R.id.btnForward);
        imgbBackward = findViewById(R.id.btnBackward);
        imgbRepeat = findViewById(R.id.btnRepeat);
        imgbShuffle = findViewById(R.id.btnShuffle);
        skbSongProgressBar = findViewById(R.id.songProgressBar);
        llBackTitle = findViewById(R.id.back_title);
        txtSongTitle = findViewById(R.id.songTitle);
        txtSongAlbum = findViewById(R.id.songAlbum);
        txtVolume = findViewById(R.id.textView_volume);
        // The volume label is only styled here, so it is kept in a local variable instead of a
        // field.
        TextView mVolumeLabel = findViewById(R.id.textView_volume_label);
        txtSongCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        txtSongTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        imgEqualizer = findViewById(R.id.common_headder_left_button);
        imgVolumeController = findViewById(R.id.common_headder_middle_button);
        imgSetting = (ImageView) findViewById(R.id.common_headder_right_button);
        seekArcVolume = findViewById(R.id.seekArc_volume);
        seekArcVolumeController = (SeekArc2) findViewById(R.id.seekArc2_volume_controller);
        popupLayoutVolume = (LinearLayout) findViewById(R.id.popup_layout_volume);
        wheelLayout = (RelativeLayout) findViewById(R.id.wheel_popup);

        spinDrawable = (ImageView) findViewById(R.id.iv_drawable);
        imgPlayPauseBg = (ImageView) findViewById(R.id.btnPlayBg);
        albumFrame = (LinearLayout) findViewById(R.id.album_frame);
        streamingServiceLayout = (RelativeLayout) findViewById(R.id.streaming_msg_layout);
        txtStreamMsg = (TextView) findViewById(R.id.streaming_msg);
        volumeControllerLayout = (RelativeLayout) findViewById(R.id.volume_changer_layout);
        imgRotateView = (RotateImageView) findViewById(R.id.btnPlayStream);
        // The frame around the seek arc; it gets extra padding only on screens that isSmartPhone
        // does not treat as phones.
        FrameLayout seekarcContainer = (FrameLayout) this.findViewById(R.id.seekArcContainer);
        // setting filter to rotating view
        imgRotateView.setColorFilter(this.getResources().getColor(
                themeManager.getThemeProvider().getColorTheme()));
        // set the fonts
        mVolumeLabel.setTypeface(CommonUtils.getTfRobotoLightFont());
        // The same light font is applied to every text view on the screen.
        txtVolume.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtSongTitle.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtSongAlbum.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtSongCurrentDurationLabel.setTypeface(CommonUtils.getTfRobotoLightFont());
        txtSongTotalDurationLabel.setTypeface(CommonUtils.getTfRobotoLightFont());
        // set initialize progress bar
        skbSongProgressBar.setProgress(0);
        // The max of 100 holds only until seekBarProgress sets the real duration in milliseconds.
        skbSongProgressBar.setMax(100);
        mUtils = new Utilities();
        // Fills the volume arcs and percentage text before the screen is first drawn.
        getCurrentVolume();
        int themeID = ThemeUtils.getTheme(this);
        circleWheel = new CircularProgressDrawable.Builder()
                .setRingWidth(
                        getResources().getDimensionPixelSize(
                                R.dimen.drawable_ring_size))
                .setOutlineColor(
                        getResources().getColor(android.R.color.darker_gray))
                .isTheme(false)
                .setRingColor(
                        getResources().getColor(
                                ThemeManager.getInstance(this, themeID)
                                        .getThemeProvider().getColorTheme()))
                .create();
        // use a pre-draw listener to get the measured height of the album frame
        ViewTreeObserver observer = albumFrame.getViewTreeObserver();
        // The album frame has no measured size until layout, so the pie menu is built on the first
        // pre-draw. The listener removes itself first, so this runs only once; returning true lets
        // that frame draw. The measured height is used as the menu size.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getAlbumFrame(PlayerActivity.this).getViewTreeObserver().removeOnPreDrawListener(
                        this);
                final int availableWidth = getAlbumFrame(PlayerActivity.this).getMeasuredHeight();
                // implement song menu pie
                setupSongMenuPie(PlayerActivity.this, availableWidth);
                return true;
            }
        });
        // events for components are initialized
        setListeners();

        // Applies the theme to the seek bar's track and thumb drawables.
        CommonUtils.setSeekBarDrawble(themeManager, skbSongProgressBar);

        if (!isSmartPhone(this)) {
            // Change the padding in the seekArc dynamically
            // 50 here is 50 dp convert this to pixels
            int padding = (int) (getResources().getDisplayMetrics().density * 50 + 0.5f);
            // 50 dp are turned into pixels with +0.5 for rounding; at density 2 this gives (int)
            // 100.5 = 100 px on every side.
            seekarcContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Event Handling for all buttons.
     */
    @Override
    public void onClick(View v) {
        // One handler for every button, chosen by view id.
        switch (v.getId()) {
            case R.id.btnPlay:
                onClickPlayPause();
                break;
            case R.id.btnForward:
                // 8 is View.GONE; the streaming spinner is hidden and stopped before skipping,
                // because a new track starts.
                imgRotateView.setVisibility(8);
                imgRotateView.stopAnimation();
                implementBtnForward();
                break;
            case R.id.btnBackward:
                imgRotateView.setVisibility(8);
                imgRotateView.stopAnimation();
                implementBtnBackward();
                break;
            case R.id.btnRepeat:
                repeatSong();
                break;
            case R.id.btnShuffle:
                shuffleSong();
                break;
            case R.id.back_title:
                // Current category id should check to validate from back icon
                // btn
                if (sCategory != 0) {
                    // A category of 0 means there is no known source screen, so MainActivity is
                    // opened with CLEAR_TOP and this activity is not finished here.
                    backButtonClicked(sCategory);
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    // Closing all the Activities from stack
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;
            case R.id.common_headder_left_button:
                setEqualizer();
                break;
            case R.id.common_headder_middle_button:
                volumeControl();
                break;
            case R.id.common_headder_right_button:
                openSettings();
                break;

            // A tap on the dim overlay closes whichever popup is open, the volume popup or the
            // song menu wheel, and hides the overlay.
            case R.id.volume_changer_layout:
                if (isVolumePopupOpen) {
                    popupLayoutVolume.setVisibility(View.GONE);
                    volumeControllerLayout.setVisibility(View.GONE);
                    isVolumePopupOpen = false;
                }
                if (isSoundOptionPopupOpen) {
                    isSoundOptionPopupOpen = false;
                    closeSpinWheel();
                    volumeControllerLayout.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pauses or resumes through the service and then shows the icon for the new state: play after
     * pausing, pause after resuming. Without a service handle it only shows the play icon.
     */
    private void onClickPlayPause() {
        if (mAudioPlayer != null) {
            if (PlayerService.isPlaying()) {
                if (imgbPlay != null) {
                    imgbPlay.setImageBitmap(mBmpPause);
                }
                mAudioPlayer.pause();
                imgbPlay.setImageBitmap(mBmpPlay);
            } else {
                if (imgbPlay != null) {
                    imgbPlay.setImageBitmap(mBmpPlay);
                }
                // Resumes at the service's current index; the false and 303 arguments match the
                // play call in onActivityResult.
                mAudioPlayer.play(PlayerService.sCurrentSongIndex, false,
                        303);

                imgbPlay.setImageBitmap(mBmpPause);
            }

        } else {
            imgbPlay.setImageBitmap(mBmpPlay);
        }
    }

    /**
     * Toggles on the static PlayerService flag, so the state shared with the service decides the
     * direction.
     */
    private void shuffleSong() {
        if (PlayerService.sIsShuffle) {
            implementShuffleOff();
        } else {
            implementShuffleOn();
        }
    }

    /**
     * Called from onResume to match the shuffle icon to the service flag, which may have changed
     * while this screen was hidden.
     */
    private void chkShuffle() {
        if (PlayerService.sIsShuffle) {
            imgbShuffle.setColorFilter(this.getResources().getColor(
                    themeManager.getThemeProvider().getColorTheme()));
        } else {
            imgbShuffle.setColorFilter(this.getResources().getColor(
                    numbersColor));
        }
    }

    /**
     * Repeat and shuffle exclude each other here: turning repeat on clears the shuffle flag and
     * greys its icon; turning repeat off only changes repeat.
     */
    private void repeatSong() {
        if (PlayerService.sIsRepeat) {
            PlayerService.sIsRepeat = false;

            imgbRepeat.setColorFilter(this.getResources().getColor(
                    numbersColor));

        } else {
            // make repeat to true
            PlayerService.sIsRepeat = true;
            // Only the static shuffle flag is cleared here; the service's shuffleOff is not called
            // in this branch.
            PlayerService.sIsShuffle = false;
            imgbShuffle.setColorFilter(this.getResources().getColor(
                    numbersColor));
            imgbRepeat.setColorFilter(this.getResources().getColor(
                    themeManager.getThemeProvider().getColorTheme()));

        }

    }

    /**
     * Function to implement seekBarProgress
     */
    private void seekBarProgress() {
        // Sets the total-time label and the seek bar max from the media player's duration, so
        // Updater progress in milliseconds fits the bar. It does nothing while there is no media
        // player.
        if (PlayerService.sMediaPlayer != null) {
            long totalSongDuration = PlayerService.getDuration();
            // Durations of 10,000,000 ms or more are replaced by the duration from the intent; for
            // example, 12,000,000 ms is replaced, while 215,000 ms is used as it is.
            if (totalSongDuration >= 10000000) {
                totalSongDuration = mDuration;
            }
            txtSongTotalDurationLabel.setText(mUtils
                    .milliSecondsToTimer(totalSongDuration));
            skbSongProgressBar.setMax((int) totalSongDuration);

        }
    }

    /**
     * Loads the play and pause bitmaps and sets the button colours.
     */
    private void setDrawables() {
        // Must run after initComponents, because it colours views found there and keeps the two
        // bitmaps that every play/pause update swaps in.
        mBmpPause = BitmapFactory.decodeResource(getResources(),
                R.drawable.img_btn_pause);
        mBmpPlay = BitmapFactory.decodeResource(getResources(), R.drawable.img_btn_play);
        imgPlayPauseBg.setColorFilter(this.getResources().getColor(
                themeManager.getThemeProvider().getColorTheme()));
        // all the buttons are got their colors as normal
        imgbForward.setColorFilter(this.getResources().getColor(iconColor));
        imgbBackward.setColorFilter(this.getResources().getColor(iconColor));
        // Shuffle and repeat start in the neutral colour; chkShuffle in onResume then gives
        // shuffle the theme colour when it is on.
        imgbShuffle.setColorFilter(this.getResources().getColor(numbersColor));
        imgbRepeat.setColorFilter(this.getResources().getColor(numbersColor));
    }

    /**
     * Steps back through the service, shows the icon for the resulting play state, then redraws
     * the track details. That redraw also runs without a service handle and simply returns when
     * there is no current track.
     */
    private void implementBtnBackward() {
        if (mAudioPlayer != null) {

            mAudioPlayer.backward();

            if (PlayerService.isPlaying()) {
                imgbPlay.setImageBitmap(mBmpPause);
            } else {
                imgbPlay.setImageBitmap(mBmpPlay);
            }

        }
        // update the UI according to new playing track
        refreshAlbumArtData(PlayerService.getCurrentTrack());
    }

    /**
     * Mirrors implementBtnBackward for the next track, with extra null checks on the play button.
     */
    private void implementBtnForward() {
        if (mAudioPlayer != null) {

            mAudioPlayer.forward();

            if (PlayerService.isPlaying()) {
                if (imgbPlay != null) {
                    imgbPlay.setImageBitmap(mBmpPause);
                }
            } else {
                if (imgbPlay != null) {
                    imgbPlay.setImageBitmap(mBmpPlay);
                }
            }
        }
        // update the UI according to new playing track
        refreshAlbumArtData(PlayerService.getCurrentTrack());
    }

    /**
     * Sets shuffle on and repeat off in the shared flags first; the service only reorders through
     * shuffleOn when this activity holds a handle, but the flags change either way.
     */
    private void implementShuffleOn() {
        PlayerService.sIsShuffle = true;
        PlayerService.sIsRepeat = false;
        imgbRepeat.setColorFilter(this.getResources().getColor(numbersColor));
        imgbShuffle.setColorFilter(this.getResources().getColor(
                themeManager.getThemeProvider().getColorTheme()));

        if (mAudioPlayer != null) {

            PlayerService.shuffleOn();
        }
    }

    /**
     * Clears the shuffle flag and greys the icon; the service is told only when a handle exists.
     */
    private void implementShuffleOff() {
        PlayerService.sIsShuffle = false;
        imgbShuffle.setColorFilter(this.getResources().getColor(numbersColor));
        if (mAudioPlayer != null) {

            PlayerService.shuffleOff();
        }
    }

    /**
     * Local broadcasts arrive on the main thread, so these receivers update views directly. The
     * first refreshes the button and album art when the service finishes a request, the second
     * sets the button from the service's player status, and the third shows or hides the streaming
     * indicator.
     */
    private void implementReceivers() {
        mCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshPlayPauseButton(PlayerActivity.this);
                updateAlbumArt(PlayerActivity.this, PlayerService.getCurrentTrack());
            }
        };
        mNotificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The pause icon needs both a service handle and a true player status; anything
                // else shows play.
                if (getAudioPlayer(PlayerActivity.this) != null
                        && PlayerService.ismPlayerStatus()) {
                    getPlayButton(PlayerActivity.this).setImageBitmap(
                            getBmpPause(PlayerActivity.this));
                } else {
                    getPlayButton(PlayerActivity.this).setImageBitmap(
                            getBmpPlay(PlayerActivity.this));
                }
            }
        };
        mStreamReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as 0. Only 1 shows the streaming indicator; any other
                // value hides it and refreshes the play button.
                int streamCondition = intent.getIntExtra(
                        "stream_pre_condition", 0);
                if (streamCondition == 1) {
                    showStreaming(PlayerActivity.this);
                } else {
                    refreshPlayPauseButton(PlayerActivity.this);
                    hideStreaming(PlayerActivity.this);
                }
            }
        };
    }

    /**
     * Reads the mode, category and track extras, gets the service and either starts playback or
     * only marks the mini player. A null intent does nothing.
     */
    private void implementStartPlayer(Intent mIntent, boolean isFromOutside) {

        if (mIntent == null) {
            return;
        }

        // The inherited playerIntentData is replaced by the parcelable query data of the intent,
        // or by null when the extra is missing.
        playerIntentData = mIntent.getParcelableExtra("extra_songs_db_sql_data");
        mMiniPlayerActive = mIntent.getIntExtra("miniPlayer", 0);
        Bundle extras = mIntent.getExtras();

        if (extras != null) {

            try {
                // The bundle read gives the same "miniPlayer" value as the line above (0 when
                // missing). Any exception in this block is caught and the rest continues.
                mMiniPlayerActive = extras.getInt("miniPlayer");
                sCategory = mIntent.getIntExtra("Category", 0);
                // For an outside start, mRealAudioTrackId already holds the id of the resolved
                // file, so it is not overwritten here.
                if (!isFromOutside) {
                    mRealAudioTrackId = extras.getInt(
                            "extra_audio_track_id", -1);
                }

            } catch (Exception e) {
                String error = "miniPlayer"+e.toString();
            }
        }
        // The handle is kept in the volatile field that the button handlers and the polling timer
        // check for null.
        mAudioPlayer = PlayerService.get(this);
        // Mode 0 is a full start: an outside file gets category 200 and an empty query with id 0,
        // and a normal start takes the song id list.
        if (mMiniPlayerActive == 0) {
            sCategory = mIntent.getIntExtra("Category", 0);
            try {
                if (isFromOutside) {
                    sCategory = 200;
                    mQueryId = 0;
                    playerIntentData = new PlayerIntentData();
                    playerIntentData.setmQueryId(mQueryId);
                } else {
                    mSongIds = mIntent.getIntegerArrayListExtra("songIds");
                }
            } catch (Exception e) {
                String error = "SongsId"+e.toString();
            }
            // For an outside file the running service's player status is set to true before
            // playing the resolved track id; otherwise the track id from the intent is played.
            if (isFromOutside) {
                if (PlayerService.getInstance() != null) {
                    PlayerService.getInstance().setmPlayerStatus(true);
                }
                gotoPlayer(mRealAudioTrackId);
            } else {
                gotoPlayer(mTrackId);
            }
        } else if (mMiniPlayerActive == 2) {
            sCategory = 200;
            if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                mIsMiniPlayer = true;
                if (FlipBeatsGlobals.isStream) {
                    hideStreamingProgress();
                }
            }
        } else {
            // Any other nonzero mode marks the mini player when audio is playing and always hides
            // the streaming indicator in that case.
            if (PlayerService.sMediaPlayer != null && PlayerService.isPlaying()) {
                mIsMiniPlayer = true;
                hideStreamingProgress();

            }
        }
    }

    /**
     * setTrackList may turn the id into a list position, and the category and widget spec are
     * copied into service statics before play, so the service reads the current values.
     */
    private void gotoPlayer(int audioTrackId) {

        int currentSongId = -1;

        currentSongId = setTrackList(audioTrackId);

        PlayerService.sCategory = sCategory;
        PlayerService.sWidgetSpec = mWidgetSpec;
        if (mAudioPlayer != null) {
            mAudioPlayer.play(currentSongId, true,
                    303);
        }
    }

    /**
     * Installs a new track list in PlayerService.sTracks and returns the value that will be passed
     * to play. With query data, the list comes from SongsInfoHelper; otherwise each id in mSongIds
     * is loaded through dataManager.
     */
    private int setTrackList(int currentSongId) {
        List<AudioFile> trackList = null;
        if (playerIntentData != null) {
            mQueryId = playerIntentData.getmQueryId();
        }
        // Category 111 keeps the passed value as it is. Otherwise, when mRealAudioTrackId is zero
        // or more, indexOf (which uses AudioFile.equals) gives its position: for track ids [12,
        // 40, 7] and 40 it returns 1, and -1 when absent.
        if (mQueryId >= 0) {
            trackList = SongsInfoHelper.getInstance(this).getQuery(
                    playerIntentData);

            if (sCategory != 0 && sCategory == 111) {

                AudioFile audios = new AudioFile();
                audios.setTrackId(currentSongId);
            } else if (mRealAudioTrackId >= 0) {
                AudioFile audios = new AudioFile();
                audios.setTrackId(mRealAudioTrackId);
                currentSongId = trackList.indexOf(audios);
            }
            // Every newly installed list resets the service's play-next index to -1.
            PlayerService.mPlayNextIndex = -1;
            PlayerService.sTracks = trackList;
        } else {
            // A null or empty id list leaves sTracks as it was and returns the given value
            // unchanged.
            if (mSongIds != null && mSongIds.size() > 0) {
                List<AudioFile> songList = new ArrayList<>();
                if (mSongIds != null && mSongIds.size() > 0) {
                    for (int i : mSongIds) {
                        songList.add(dataManager.getSong(i));
                    }
                }
                PlayerService.mPlayNextIndex = -1;
                PlayerService.sTracks = songList;
            }
        }
        return currentSongId;
    }

    /**
     * Progress changes are ignored while dragging; the new position is sent to the service only
     * when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the Updater from moving the thumb under the user's finger.
        mSeekBarPaused = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the thumb position in milliseconds and resumes Updater movement; without a
        // media player the flag stays set.
        if (PlayerService.sMediaPlayer != null && seekBar != null) {
            PlayerService.seekTo(seekBar.getProgress());
            mSeekBarPaused = false;
        }
    }

    /**
     * Keeps fast forwarding or rewinding while the button is held down.
     */
    @Override
    public boolean onLongClick(View v) {
        // The runnable calls fastForward or rewind, then posts itself again 1000 ms later while
        // the button is still pressed; on release it redraws the button and stops posting.
        // Returning true consumes the long press, so no click and no track skip follows.
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.btnForward:
                Runnable myRunnables = new Runnable() {
                    @Override
                    public void run() {
                        if (getForwardButton(PlayerActivity.this).isPressed()) {
                            getAudioPlayer(PlayerActivity.this).fastForward();
                            getForwardButton(PlayerActivity.this).postDelayed(
                                    this, 1000L);
                        } else {
                            getForwardButton(PlayerActivity.this).postInvalidate();
                            getForwardButton(PlayerActivity.this).invalidate();
                        }
                    }
                };
                imgbForward.post(myRunnables);
                consumed = true;
                break;

            case R.id.btnBackward:
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getBackwardButton(PlayerActivity.this).isPressed()) {
                            getAudioPlayer(PlayerActivity.this).rewind();
                            getBackwardButton(PlayerActivity.this).postDelayed(this,
                                    1000L);
                        } else {
                            getBackwardButton(PlayerActivity.this).postInvalidate();
                            getBackwardButton(PlayerActivity.this).invalidate();
                        }
                    }
                };
                imgbBackward.post(myRunnable);
                consumed = true;
                break;

            default:
                break;
        }

        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before setContentView so the inflated views use it. The music stream is
        // bound to the hardware keys and audioManager is set before initComponents needs it.
        super.onCreate(savedInstanceState);

        setTheme(ThemeUtils.getTheme(this));
        // ---------- View Part in Player ----------
        setContentView(R.layout.activity_player);
        // The volume keys then change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        askAudioPermission();

        initComponents();
        setDrawables();
        buttonListeners();
        mContinuePlayEvents = true;
        Bundle extras = null;
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }
        // Code to check whether the call came from out side of this app
        // For example from file manager
        String filePath = null;
        // A "selected_file_path" extra means the activity was opened from outside; otherwise the
        // track, title, widget spec, playlist, category and duration come from the intent. The
        // else branch reads the intent without a null check.
        if (extras != null) {
            filePath = extras.getString("selected_file_path");
        }
        if (filePath != null && filePath.length() > 0) {
            handleCallFromOutSide(filePath);
        } else {
            mTrackId = intent.getIntExtra("trackId", 0);
            mHeaderTitle = intent.getStringExtra("HeaderTitle");
            mWidgetSpec = intent
                    .getStringExtra("widget_spec");
            mPlayListId = intent.getStringExtra("playListId");
            sCategory = intent.getIntExtra("Category", 0);
            mDuration = intent.getLongExtra("Duration", 0);
        }
        if (mContinuePlayEvents) {
            try {
                // The expression is true only for categories 110 and 111; those set the global
                // stream flag and show the streaming indicator before playback starts.
                if (sCategory != 0 && sCategory == 110
                        || sCategory == 111) {
                    FlipBeatsGlobals.isStream = true;
                    showStreamingProgress();
                } else {
                    FlipBeatsGlobals.isStream = false;
                }
                // Exceptions from the start sequence are sent to the error reporter instead of
                // crashing onCreate.
                implementStartPlayer(getIntent(), mFromOutSide);
            }catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
        }

        // The receivers are created last; onStart, which runs after onCreate, registers them.
        implementReceivers();
        CommonUtils.isAppActive = true;
    }

    /**
     * The substring after the first seven characters is looked up as a file path in the song
     * database. A match fills the track id, the album as header title and the album id as widget
     * spec. A miss, or a value of seven characters or fewer, clears mContinuePlayEvents and
     * finishes.
     */
    private void handleCallFromOutSide(String intentFilepath) {

        mFromOutSide = true;
        String mFilePath = null;
        if (intentFilepath != null && intentFilepath.length() > 7) {
            mFilePath = intentFilepath.substring(7);
            AudioFile audio = dataManager.getSongByFilePath(mFilePath);
            if (audio != null) {

                mTrackId = audio.getTrackId();
                mHeaderTitle = audio.getAlbum();
                mWidgetSpec = String.valueOf(audio.getAlbumId());
                mRealAudioTrackId = audio.getTrackId();

            } else {

                mContinuePlayEvents = false;
                String mMsg = "Could not find the song for given file path : "
                        + mFilePath;
                // finish only schedules the close, so the rest of onCreate still runs and creates
                // the receivers.
                finish();
            }

        } else {
            mContinuePlayEvents = false;
            finish();
        }
    }

    @Override
    public void onStart() {
        // Starts the service when none exists, so it outlives this screen. The disable_lockscreen
        // setting then decides whether the window may show over the keyguard.
        super.onStart();
        if (!PlayerService.hasInstance()) {
            Intent playerService = new Intent(this, PlayerService.class);
            startService(playerService);
        }

        SharedPreferences mSettings = PlayerService.getSettings(this);
        Window window = getWindow();
        if (mSettings.getBoolean("disable_lockscreen", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        // The three registrations here are undone in onStop, so broadcasts update the views only
        // while the screen is started.
        LocalBroadcastManager.getInstance(PlayerActivity.this).registerReceiver(mCompleteReceiver,
                new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_REQUEST_PROCESSED"));
        LocalBroadcastManager.getInstance(PlayerActivity.this)
                .registerReceiver(mNotificationReceiver,
                        new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_PLAYPAUSE"));

        LocalBroadcastManager.getInstance(PlayerActivity.this).registerReceiver(mStreamReceiver,
                new IntentFilter("com.braridex.flipbeats.service.AudioPlayer.PLAYER_STREAM"));
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring the order of registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCompleteReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNotificationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mStreamReceiver);
        super.onStop();
    }

    @Override
    public void onPause() {
        // Drops the pending Updater callback; onResume posts a fresh one, so only one loop runs
        // while each resume is paired with a pause.
        updateHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the polling timer thread in case the service handle never appeared.
        mWaitForAudioPlayertimer.cancel();
        super.onDestroy();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first Updater tick runs after 100 ms and then keeps rescheduling itself.
        updateHandler.postDelayed(new Updater(), 100L);
        chkShuffle();
        refreshScreen();
        // Claims media button events for this app and clears the in-call flag, then tells a
        // running service that the user acted.
        MediaButtonReceiver.registerMediaButton(this);
        MediaButtonReceiver.setInCall(false);
        if (PlayerService.hasInstance()) {
            PlayerService.get(this).userActionTriggered();
        }
        // Mode 0 is Context.MODE_PRIVATE; the sound health flag is reread on every resume, so a
        // change made in the settings screen applies on return.
        SharedPreferences settings = getSharedPreferences("AUTHENTICATION_FILE_NAME", 0);
        String mSoundHealthValue = settings.getString("soundHealth",
                "Off");
        soundHealth = mSoundHealthValue.equalsIgnoreCase("On");
    }

    private void updateScreenAsync() {
        // Polls from the timer thread every 100 ms until implementStartPlayer has assigned
        // mAudioPlayer. It then cancels the timer and posts the queue refresh to the main thread,
        // because views may only be touched there.
        mWaitForAudioPlayertimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (getAudioPlayer(PlayerActivity.this) != null) {
                    // no need to use the timer after here
                    getWaitForAudioPlayerTimer(PlayerActivity.this).cancel();
                    getMainHandler(PlayerActivity.this).post(new Runnable() {
                        @Override
                        public void run() {
                            runPlayQueueUpdate(PlayerActivity.this);

                        }
                    });
                }

            }

        }, UPDATE_INTERVAL, 100L);
    }

    /**
     * Same decision as onClickPlayPause without starting or stopping anything: pause icon while
     * playing, play icon otherwise or when there is no service handle.
     */
    private void updatePlayPauseButtonState() {
        if (mAudioPlayer != null) {
            if (PlayerService.isPlaying()) {
                imgbPlay.setImageBitmap(mBmpPause);
            } else {
                imgbPlay.setImageBitmap(mBmpPlay);
            }
        } else {
            imgbPlay.setImageBitmap(mBmpPlay);
        }
    }

    /**
     * Refreshes the button and then the details of the service's current track; both the broadcast
     * path and the polling path end here.
     */
    private void updatePlayQueue() {
        // displays the bitmap pause or play accordingly.
        updatePlayPauseButtonState();
        // updated the album art information
        refreshAlbumArtData(PlayerService.getCurrentTrack());
    }

    /**
     * Shows the details of the given track and replaces the album art fragment.
     *
     * @param currentAudio
     */
    private void refreshAlbumArtData(AudioFile currentAudio) {
        // A null track changes nothing. The title view shows the artist and the second line shows
        // the display name. A new album art fragment replaces the old one on each call;
        // commitAllowingStateLoss avoids the exception after state is saved, and any remaining
        // IllegalStateException is swallowed.
        if (currentAudio == null) {
            return;
        }
        seekBarProgress();
        txtSongTitle.setText(currentAudio.getArtist());
        txtSongAlbum.setText(currentAudio.getDisplayName());
        try {
            mAlbumFragment = new AlbumArtFragment(PlayerActivity.this, sCategory,
                    imageLoader);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_album_art_container,
                    mAlbumFragment);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            String error = "-- refreshAlbumArtData : " + e.getMessage();
        }
    }

    /**
     * updates the UI Elements with current playing song details
     */
    private void refreshScreen() {
        // Without a service handle the refresh is deferred to the polling timer; the seek bar
        // range is set in both cases.
        if (mAudioPlayer == null) {
            updateScreenAsync();
        } else {
            updatePlayQueue();
        }

        seekBarProgress();
    }

    private void openSettings() {
        // Settings replaces the player: this activity finishes after starting it.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CommonUtils.userLeave = false;
        startActivity(intent);
        finish();

    }

    /**
     * As with the other in-app launches, CommonUtils.userLeave is cleared right before
     * startActivity.
     */
    private void openShareSongDialog() {
        Intent intent = new Intent(this, ShareSongActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    private void openLyrics() {
        Intent intent = new Intent(this, LyricActivity.class);
        // Needs a current track; the artist, title and album art URI are each read again from the
        // service.
        intent.putExtra("artist", PlayerService.getCurrentTrack().getArtist());
        intent.putExtra("song", PlayerService.getCurrentTrack().getDisplayName());
        intent.putExtra("albumArtUri", PlayerService.getCurrentTrack().getAlbumArtUri());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    private void openTagEditor() {
        // Sends track id 0 when nothing is playing. Both branches use request code 2, and
        // onActivityResult acts only on result code 100.
        int audioFileTrackID = 0;
        if (PlayerService.getCurrentTrack() != null) {
            audioFileTrackID = PlayerService.getCurrentTrack().getTrackId();
        }
        Intent intent = new Intent(this, TagInfoEditorActivity.class);
        intent.putExtra("trackId", audioFileTrackID);
        CommonUtils.userLeave = false;

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (sCategory == 105) {
            startActivityForResult(intent, 2);
        } else {
            startActivityForResult(intent, 2);
        }
    }

    private void setEqualizer() {
        // The player finishes before the audio configuration screen starts.
        Intent intent = new Intent(this, AudioConfigurationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    /**
     * implements the visibility of spin wheel clicking on the PIE
     */
    private void showSongsOption() {
        // The pie is created on the first pre-draw, so this must not run before layout. Adding a
        // view that already has a parent throws, so closeSpinWheel must remove it before it is
        // shown again. The wheel animation restarts on each show.
        wheelLayout.addView(pieSongMenu);
        spinDrawable.setImageDrawable(circleWheel);
        wheelLayout.setVisibility(View.VISIBLE);
        volumeControllerLayout.setVisibility(View.VISIBLE);
        pieSongMenu.setAnimationSpeed(300L);
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        currentAnimation = prepareWheelAnimation();
        currentAnimation.start();
        isSpinWheelVisible = true;
        isSoundOptionPopupOpen = true;

    }

    /**
     * Displays the alert dialog when the volume is increased above good level
     */
    private void showDialog() {
        // Shows the sound health warning; its OK button clears soundHealthAlert so the limit can
        // fire again.
        String soundDialogPopup = Utilities.getResourceValue(
                RootApplication.getAppContext(), R.string.sound_health);
        String volumeDialogPopup = Utilities.getResourceValue(
                RootApplication.getAppContext(), R.string.sound_health_msg);
        ParseMaterialDialog dialog = new ParseMaterialDialog(PlayerActivity.this,
                soundDialogPopup, volumeDialogPopup, Utilities
                .getResourceValue(RootApplication
                        .getAppContext(), R.string.ok), null);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSoundHealthAlert(PlayerActivity.this);
            }
        });
        CommonUtils.userLeave = false;
        dialog.show();
    }

    /**
     * Creates the spin wheel animation.
     *
     * @return : objectAnimator
     */

    private Animator prepareWheelAnimation() {
        // ObjectAnimator finds a "progress" setter on the ring drawable by name and calls it with
        // values from 0 to 1 over 500 ms.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(circleWheel,
                "progress", 0f, 1f);
        objectAnimator.setDuration(500L);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return objectAnimator;
    }

    /**
     * calling to show streaming progress bar
     */
    private void showStreamingProgress() {
        // Starts the rotating icon and shows the streaming message, whose alpha goes from 0 to 1
        // over 500 ms after a 20 ms offset and then reverses, so the text blinks until it is
        // hidden.
        imgRotateView.setVisibility(View.VISIBLE);
        imgRotateView.startAnimation();

        streamingServiceLayout.setVisibility(View.VISIBLE);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100 * 5);
        animation.setStartOffset(20);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        txtStreamMsg.startAnimation(animation);
    }

    /**
     * calling to hide stream progress bar
     */
    private void hideStreamingProgress() {
        // Hides the spinner and message (8 is View.GONE), then refreshes the duration label and
        // seek bar range.
        imgRotateView.setVisibility(8);
        imgRotateView.stopAnimation();
        streamingServiceLayout.setVisibility(8);
        seekBarProgress();
    }

    /**
     * Hides the spin wheel and removes the song menu from it.
     */
    private void closeSpinWheel() {
        // Clears the flag and hides the layout; removing the pie from its parent lets
        // showSongsOption add it again.
        isSpinWheelVisible = false;
        wheelLayout.setVisibility(View.GONE);
        if (pieSongMenu != null) {
            wheelLayout.removeView(pieSongMenu);
        }
    }

    /**
     * Highlights the forward and backward buttons while they are pressed.
     */
    private void setListeners() {
        // Forward and backward get the theme colour on touch down and the icon colour on touch up.
        // Returning false lets click and long-click handling go on.
        imgbForward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        getForwardButton(PlayerActivity.this).setColorFilter(getResources().getColor(
                                themeManager.getThemeProvider().getColorTheme()));
                        break;
                    case MotionEvent.ACTION_UP:
                        getForwardButton(PlayerActivity.this).setColorFilter(
                                getResources().getColor(iconColor));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        imgbBackward.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        getBackwardButton(PlayerActivity.this).setColorFilter(getResources().getColor(
                                themeManager.getThemeProvider().getColorTheme()));
                        break;
                    case MotionEvent.ACTION_UP:
                        getBackwardButton(PlayerActivity.this).setColorFilter(
                                getResources().getColor(iconColor));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Get the current state of the stream volume
     */
    private void getCurrentVolume() {
        // Converts the stream volume into a whole percentage with integer division: max 15 and
        // current 9 give 60%, and current 10 gives 66%.
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int percentageVolume = currentVolume * 100 / maxVolume;
        seekArcVolume.setProgress(percentageVolume);
        seekArcVolumeController.setProgress(percentageVolume);
        txtVolume.setText(percentageVolume
                + "%");
    }

    /**
     * show popup layout volume of change the audio volume
     */
    private void volumeControl() {
        // Replaces the album art fragment, closes the song wheel if open, reloads the volume into
        // the arcs and shows the volume popup. Every change of the controller arc then sets the
        // music stream volume.
        try {

            mAlbumFragment = new AlbumArtFragment(PlayerActivity.this, sCategory,
                    imageLoader);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_album_art_container,
                    mAlbumFragment);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            String error = "-- refreshAlbumArtData : " + e.getMessage();
        }

        // Auto close song menu pie
        // FEATURE: Volume controller when selected to show
        if (isSpinWheelVisible) {
            closeSpinWheel();
        }
        getCurrentVolume();
        popupLayoutVolume.setVisibility(View.VISIBLE);
        volumeControllerLayout.setVisibility(View.VISIBLE);
        isVolumePopupOpen = true;
        // seek arc button bottom volume controller
        seekArcVolumeController.setOnSeekArcChangeListener(new SeekArc2.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc2 seekArc) {
            }

            @Override
            public void onStartTrackingTouch(SeekArc2 seekArc) {
            }

            @Override
            public void onProgressChanged(SeekArc2 seekArc, int progress,
                                          boolean fromUser) {
                // The display arc and text follow the controller first; a percentage p becomes
                // stream index p * max / 100, so 50% of 15 gives 7.
                getSeekArcVolume(PlayerActivity.this).setProgress(progress);
                getTxtVolume(PlayerActivity.this).setText(
                        progress + "%");
                // Handle user audio settings is enabled
                if (getAudioManager()
                        .isWiredHeadsetOn()
                        && !isSoundHealthAlert(PlayerActivity.this)) {
                    // The limit applies only with a wired headset, no pending alert and sound
                    // health turned on. At 70% or more the popup closes, the stream is set to 65%
                    // (65 * 15 / 100 = 9 for a maximum of 15), both arcs and the text show 65, and
                    // the dialog opens. Below 70% the volume is set and the method returns.
                    if (isSoundHealth(PlayerActivity.this)) {
                        if (progress >= 70) {
                            setSoundHealthAlert(PlayerActivity.this, true);
                            // Sound health restrictions; change the volume to a
                            // pre-defined level
                            getPopupLayoutVolume(PlayerActivity.this)
                                    .setVisibility(View.GONE);
                            getVolumeControllerLayout(PlayerActivity.this)
                                    .setVisibility(View.GONE);
                            setVolumePopupOpen(PlayerActivity.this, false);
                            // FEATURE: Sound health limit; changing audio music
                            // max volume to 65
                            getAudioManager().setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    65 * getMaxVolume(PlayerActivity.this)
                                            / 100, 0);
                            // Changing UI.
                            getSeekArcVolume(PlayerActivity.this).setProgress(
                                    65);
                            // After the alert flag is set, the limit check is skipped until the
                            // dialog's OK button clears the flag again.
                            getSeekArcVolumeController(PlayerActivity.this)
                                    .setProgress(65);
                            getTxtVolume(PlayerActivity.this).setText(
                                    new StringBuilder()
                                            .append(65)
                                            .append("%")
                                            .toString());
                            openSoundHealthDialog(PlayerActivity.this);
                        } else {
                            getAudioManager().setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    progress * getMaxVolume(PlayerActivity.this) / 100, 0);
                        }
                        return;
                    }

                }
                // With no headset, sound health off or an alert already pending, the requested
                // percentage is applied without a limit.
                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC,
                        progress * getMaxVolume(PlayerActivity.this) / 100, 0);
            }
        });
    }

    /**
     * Builds the song option pie with share, lyrics and tag editor entries.
     */
    private void implementSongMenuPie(int menuSize) {
        // menuSize is the measured album frame height passed from the pre-draw listener. Lyrics
        // and tag editor get the plain icon for premium users and the pro icon for others.
        // Touching the pie closes the wheel, and returning false still lets the pie handle the
        // touch.
        pieSongMenu = new RadialSongMenuWidget(this, menuSize);
        menuShare = new RadialMenuItem(getResources().getString(R.string.share_song));
        menuLyrics = new RadialMenuItem(getResources().getString(R.string.lyrics));
        menuTagEditor = new RadialMenuItem(getResources().getString(R.string.tag_editar));
        menuShare.setDisplayIcon(R.drawable.play_screen_settings_share);
        if (CommonUtils.isPremiumUser()) {
            menuLyrics.setDisplayIcon(R.drawable.play_screen_settings_lyrics);
            menuTagEditor
                    .setDisplayIcon(R.drawable.play_screen_settings_tag_editor);
        } else {
            menuLyrics.setDisplayIcon(R.drawable.play_screen_settings_lyrics_pro);
            menuTagEditor
                    .setDisplayIcon(R.drawable.play_screen_settings_tag_editor_pro);
        }
        pieSongMenu.setOutlineColor(Color.WHITE, 225);
        int theme = ThemeUtils.getTheme(this);
        pieSongMenu.setInnerRingColor(
                getResources().getColor(
                        ThemeManager.getInstance(this, theme).getThemeProvider().getColorTheme()));
        pieSongMenu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismissSpinWheel(PlayerActivity.this);
                return false;
            }
        });
        // The items are added in this order: share, lyrics, tag editor.
        List<RadialMenuItem> menuItems = new ArrayList<RadialMenuItem>() {
            private static final long serialVersionUID = -997545705597405999L;

            {
                add(getMenuShare(PlayerActivity.this));
                add(getMenuLyrics(PlayerActivity.this));
                add(getMenuTagEditor(PlayerActivity.this));
            }
        };
        pieSongMenu.addMenuEntry(menuItems);

        // Share
        menuShare
                .setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {

                    @Override
                    public void execute() {
                        launchShareSong(PlayerActivity.this);
                        dismissSpinWheel(PlayerActivity.this);

                    }
                });

        // Lyrics
        menuLyrics
                .setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {

                    @Override
                    public void execute() {
                        // Premium users always open the feature. After the trial,
                        // communityModelCheckup decides between opening and the unlock dialog;
                        // during the trial it opens. The wheel closes in every case.
                        if (CommonUtils.isPremiumUser()) {
                            launchLyrics(PlayerActivity.this);
                        } else if (Utilities.isTrialPeriodOver(getApplicationContext())) {
                            if (CommonUtils
                                    .communityModelCheckup(2)) {
                                launchLyrics(PlayerActivity.this);
                            } else {
                                promptUnlockPro(PlayerActivity.this, getResources().getString(
                                        R.string.lyrics));
                            }
                        } else {
                            launchLyrics(PlayerActivity.this);
                        }
                        dismissSpinWheel(PlayerActivity.this);
                    }
                });

        // Tag Editor
        menuTagEditor
                .setOnMenuItemPressed(new RadialMenuItem.RadialMenuItemClickListener() {

                    @Override
                    public void execute() {
                        if (CommonUtils.isPremiumUser()) {
                            launchTagEditor(PlayerActivity.this);
                        } else if (Utilities.isTrialPeriodOver(getApplicationContext())) {
                            if (CommonUtils
                                    .communityModelCheckup(3)) {
                                launchTagEditor(PlayerActivity.this);
                            } else {
                                promptUnlockPro(PlayerActivity.this, getResources().getString(
                                        R.string.tag_editor));
                            }
                        } else {
                            launchTagEditor(PlayerActivity.this);
                        }
                        dismissSpinWheel(PlayerActivity.this);
                    }
                });
    }

    /**
     * The header and accept button both use the unlock text; accepting opens the purchase screen.
     */
    private void showUnlockPro(String featureName) {
        String dialogMsgHeader = getResources().getString(R.string.unlock);
        String dialogMsgFeatureName = featureName + " - " + getResources().getString(R.string.pro_feature);
        String dialogMsgUnlock = getResources().getString(R.string.unlock);
        String dialogMsgSkip = getResources().getString(R.string.skip);

        ParseMaterialDialog dialog = new ParseMaterialDialog(PlayerActivity.this,
                dialogMsgHeader, dialogMsgFeatureName,
                dialogMsgUnlock, dialogMsgSkip);
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPurchase(PlayerActivity.this);
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Opens the community model screen, clearing the userLeave flag first like the other launches.
     */
    private void purchaseFlipBeats() {
        Intent intent = new Intent(this, CommunityModelActivity.class);
        CommonUtils.userLeave = false;
        startActivity(intent);
    }

    private void volumeControlOption() {
        // Clears the alert so the next volume change at 70% or more triggers the limit again.
        soundHealthAlert = false;
    }

    public void removeDiscover() {
        // Needs a current track: it deletes that track from the discover list, then redraws its
        // details.
        dataManager.deleteDiscover(PlayerService.getCurrentTrack().getTrackId());
        refreshAlbumArtData(PlayerService.getCurrentTrack());
    }

    /**
     * Toggles the song menu wheel: closes it if shown, otherwise shows it with its animation.
     */
    public void showSongOptionDialog() {
        if (isSpinWheelVisible) {
            closeSpinWheel();
        } else {
            wheelLayout.setVisibility(View.VISIBLE);
            showSongsOption();
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // With sound health on, a long press of volume up shows the warning and is consumed.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && SoundHealth.getSoundHealth(this)) {
            Message.alertMsg(PlayerActivity.this, Utilities.getResourceValue(PlayerActivity.this,
                    R.string.sound_health),
                    Utilities.getResourceValue(PlayerActivity.this, R.string.sound_health_msg));
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode,
                           @NonNull KeyEvent event) {
        // Same warning on volume-up release; returning true keeps the event from the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && SoundHealth.getSoundHealth(this)) {
            Message.alertMsg(PlayerActivity.this, Utilities.getResourceValue(PlayerActivity.this,
                    R.string.sound_health),
                    Utilities.getResourceValue(PlayerActivity.this, R.string.sound_health_msg));
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // On volume key down the open volume popup is closed. Returning false without calling
        // super skips the activity's own key handling, so onKeyDown is not called for these
        // events.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (isVolumePopupOpen) {
                        // hide the volume popup when a volume key is pressed
                        popupLayoutVolume.setVisibility(View.GONE);
                        volumeControllerLayout.setVisibility(View.GONE);
                        isVolumePopupOpen = false;
                    }

                    return false;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (isVolumePopupOpen) {
                        popupLayoutVolume.setVisibility(View.GONE);
                        volumeControllerLayout.setVisibility(View.GONE);
                        isVolumePopupOpen = false;
                    }
                    return false;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plays the track returned by the tag editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Result code 100 carries the saved track id as a string; it is parsed and passed to play.
        // A null intent, a bad number or a missing service handle throws into the catch, and
        // nothing plays.
        if (resultCode == 100) {
            try {
                Bundle extras = intent.getExtras();
                String mTagSaved = extras.getString("trackId");
                int savedTrackId = Integer.parseInt(mTagSaved);
                mAudioPlayer.play(savedTrackId, false,
                        303);
            }  catch (Exception e) {
                String error = "PlayerActivity:onActivityResult"+e.toString();
            }
        }
    }

    // on back pressed
    @Override
    public void onBackPressed() {
        // if volume is visible then hide it
        if (isVolumePopupOpen) {
            // The first back press only closes the volume popup. Otherwise it runs the normal
            // back, stops the image loader, sets the back-pressed flag, drops the fragment's
            // static instance and finishes.
            popupLayoutVolume.setVisibility(View.GONE);
            volumeControllerLayout.setVisibility(View.GONE);
            isVolumePopupOpen = false;
        } else {
            super.onBackPressed();
            imageLoader.stop();
            CommonUtils.backPressed = true;
            if (AlbumArtFragment.instance != null) {
                AlbumArtFragment.instance = null;
            }
            finish();
        }
    }

    /**
     * Periodically updates the elapsed time label and the seek bar.
     */
    public class Updater implements Runnable {
        /**
         * Private, so only this activity creates the loop (in onResume).
         */
        private Updater() {
        }

        /**
         * Each tick shows the elapsed time and moves the seek bar unless the user is dragging;
         * with no media player the bar is reset to 0 of 0. The loop posts itself every 100 ms
         * until onPause removes it.
         */
        @Override
        public void run() {
            if (PlayerService.sMediaPlayer != null) {
                long currentDuration = PlayerService.elapsed();
                getSongCurrentDurationLabel(PlayerActivity.this).setText(
                        getUtils(PlayerActivity.this).milliSecondsToTimer(currentDuration));
                // this is to keep the seeker at the updated place
                if (!isSeekBarPaused(PlayerActivity.this)) {
                    getSongProgressBar(PlayerActivity.this).setProgress((int) currentDuration);
                }
            } else {
                getSongProgressBar(PlayerActivity.this).setMax(0);
                getSongProgressBar(PlayerActivity.this).setProgress(0);
            }
            getUpdateHandler(PlayerActivity.this).postDelayed(this, 100L);
        }
    }

}
