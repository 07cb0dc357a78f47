package com.braridex.flipbeats.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.braridex.flipbeats.FlipBeatsGlobals;
import com.braridex.flipbeats.R;
import com.braridex.flipbeats.asynctask.UpdateNotificationConfig;
import com.braridex.flipbeats.asynctask.UpdateNotificationTask;
import com.braridex.flipbeats.asynctask.UpdateSongsInfoTask;
import com.braridex.flipbeats.model.AudioDefaultValues;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.component.Widget;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.RootApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that keeps the media player running in the background.
 */
@SuppressLint("NewApi")
public class PlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MusicFocusable, MediaPlayer.OnErrorListener, Handler.Callback, MediaPlayer.OnPreparedListener {

    /**
     * Class constants
     */
    public static final String ACTION_CLOSE_NOTIFICATION = "com.braridex.flipbeats.CLOSE_NOTIFICATION";
    public static final String PLAYER_PLAYPAUSE = "com.braridex.flipbeats.service.AudioPlayer.PLAYER_PLAYPAUSE";
    public static final String PLAYER_RESULT = "com.braridex.flipbeats.service.AudioPlayer.PLAYER_REQUEST_PROCESSED";

    public static final int BROADCAST_CHANGE = 10;
    public static final int PROCESS_STATE = 14;
    public static final String PLAYER_STREAM = "com.braridex.flipbeats.service.AudioPlayer.PLAYER_STREAM";

    /** Service action strings */
    public static final String ACTION_TOGGLE_PLAYBACK = "com.braridex.flipbeats.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.braridex.flipbeats.action.PLAY";
    public static final String ACTION_PAUSE = "com.braridex.flipbeats.action.PAUSE";
    public static final String ACTION_NEXT_SONG = "com.braridex.flipbeats.action.NEXT_SONG";
    public static final String ACTION_PREVIOUS_SONG = "com.braridex.flipbeats.action.PREVIOUS_SONG";
    public static final String ACTION_TOGGLE_PLAYBACK_NOTIFICATION = "com.braridex.flipbeats.action.TOGGLE_PLAYBACK_NOTIFICATION";
    public static final String ACTION_NEXT_SONG_NOTIFICATION = "com.braridex.flipbeats.NEXT_SONG_NOTIFICATION";
    public static final String ACTION_PREVIOUS_SONG_NOTIFICATION = "com.braridex.flipbeats.PREVIOUS_SONG_NOTIFICATION";
    public static final String ACTION_NEXT_SONG_DELAYED = "com.braridex.flipbeats.action.NEXT_SONG_DELAYED";
    public static final String ACTION_NEXT_SONG_AUTOPLAY = "com.braridex.flipbeats.action.NEXT_SONG_AUTOPLAY";
    public static final String ACTION_PREVIOUS_SONG_AUTOPLAY = "com.braridex.flipbeats.action.PREVIOUS_SONG_AUTOPLAY";
    public static final String ACTION_OPEN_PLAYER = "com.braridex.flipbeats.action.TOGGLE_OPEN_PLAYER";
    public static final String ACTION_TOGGLE_PLAYBACK_DELAYED = "com.braridex.flipbeats.action.TOGGLE_PLAYBACK_DELAYED";

    /** Identifier for the notification */
    public static final int NOTIFICATION_ID = 10001;

    public static final float FLOAT_VOLUME_MAX = 1.0f;
    public static final float FLOAT_VOLUME_MIN = 0.0f;

    public static final int INT_VOLUME_MAX = 100;
    public static final int INT_VOLUME_MIN = 0;

    public static final String WIDGET_TRACK_ID = "widgetTrackID";
    public static final String WIDGET_CURRENT_INDEX = "widgetCurrentIndex";
    public static final String WIDGET_CATEGORY = "widget_category";
    /**
     * Fade length in ms for pause and play, split into 100 volume steps of 4 ms each.
     */
    public static final int FADE_DURATION = 400;
    public static final String TAG = PlayerService.class.getName();

    /** audio player instance */
    public static PlayerService sAudioPlayer = null;

    /** Indicates that the player is currently playing an audio file */
    public static final int FLAG_PLAYING = 0x01;
    public static final int OC_MEDIA_ERROR = 0;

    /**
     * Used to keep context
     */
    public static volatile int sCategory;

    /**
     * Used to keep widget info
     */
    public static volatile String sWidgetSpec;

    /**
     * Used to keep the system audio manager
     */
    public static AudioManager sAudioManager;

    
    /**
     * Used to synchronize on when updating the state
     */
    public static final Object[] mStateLock = new Object[] {};

    /**
     * Used to synchronise the retrieve of the media player
     */
    public static final Object[] sWait = new Object[] {};

    /**
     * Returns the default shared preferences
     */
    public static SharedPreferences getSettings(final Context c) {
        // The first caller's context fills the cache; later calls return the same instance
        // whatever context they pass.
        if (sSettings == null) {
            sSettings = PreferenceManager.getDefaultSharedPreferences(c);
        }

        return sSettings;
    }

    /**
     * Used to keep the albums
     */
    public static volatile List<AudioFile> sTracks = new ArrayList<AudioFile>(256);

    /**
     * Used to keep the current selected track
     */
    public static volatile int sCurrentSongIndex = 0;

    /**
     * Used to keep the AudioDefaultValues model object
     */
    public static AudioDefaultValues sAudioDefaultValues;

    /**
     * Used as gain value for Volume Booster
     */
    public static int iVolume;

    /**
     * Used to keep the media player
     */
    public static volatile MediaPlayer sMediaPlayer = null;

    /**
     * Used to keep the Equalizer
     */
    public static volatile Equalizer sEqualizer = null;

    /**
     * Used to keep the BassBooster
     */
    public static volatile BassBoost sBaseBooster;

    /**
     * Used to keep the Environmental Reverb
     */
    public static volatile EnvironmentalReverb sEnvironmentalReverb;

    /**
     * Used to keep the Preset Reverb
     */
    public static volatile PresetReverb sPresetReverb;

    /**
     * Used to keep the SurroundSound Value
     */
    public static volatile Virtualizer sSurroundSound;

    /**
     * Used to keep the Virtualizer Progress
     */
    public static volatile short sVirtualizerProgress = 0;

    /**
     * Used to keep the BassBoost Progress
     */
    public static volatile short sBassBoosetProgress = 0;

    /**
     * Used to keep the Equalizer Values
     */
    public static volatile Map<Short, Short> mEqBand;

    /**
     * Used for sueing Shared Preferences
     */
    public static SharedPreferences sSettings;

    /**
     * Used for shuffle mode
     */
    public static boolean sIsShuffle = false;

    /**
     * Used for repeat mode
     */
    public static boolean sIsRepeat = false;

    /**
     * Indicates whether the notification is shown
     */
    public static boolean isNotificationVisible = false;

    /**
     * Used for profile identification
     */
    public SharedPreferences mPreferences;

    /**
     * Used for save profile
     */
    public SharedPreferences.Editor mEditor;

    /**
     * Provides access to the AudioManager service
     */
    public static AudioManager getAudioManager(){return sAudioManager;}

    public static AudioManager setAudioManager(AudioManager _audioManager){
        return sAudioManager = _audioManager;
    }

    /**
     * Used to keep the audio visualizer
     */
    public static Visualizer visualizer;

    /**
     * Indicates that the media is paused for a phone call and
     * resumes when it finished
     */
    public boolean mWaitingOnCall;

    /**
     * The volume we set the media player to when a volume duck event occurs
     */
    public final float DUCK_VOLUME = 0.1f;

    /**
     * Used to keep the state of the player
     */
    public int mState;

    /**
     * The manager of all the notifications
     */
    public NotificationManager mNotificationManager;

    /**
     * Defines the type of focus we have
     */
    public AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Interface to the Audio Focus system
     */
    public AudioFocusHelper mAudioFocusHelper;

    /**
     * Indicates whether a headset is connected
     */
    public boolean mHeadsetConnected;

    /**
     * Broadcastreceiver to keep track of our headset connection
     */
    public HeadsetStateReceiver mHeadsetReceiver;

    /** Broadcast manager to send local broadcasts */
    public LocalBroadcastManager mBroadcaster;

    /**
     * Used to keep track of our call status
     */
    public PhoneCallListener mPhoneStateListener;

    /**
     * Used as an indicator to get access to the PhoneStatelistener
     */
    public TelephonyManager mTelephoneManager;

    /**
     * Handler thread for the main actions
     */
    public Looper mLooper;

    /**
     * Handler, leaves the broadcasting to the handler thread
     */
    public Handler mHandler;

    /**
     * The current position
     */
    public int mCurrentPosition;

    /**
     * Boolean if we lost audio because of a short loss of focus, this boolean
     * enables us to undo it
     */
    public boolean mDuckedLoss;

    /**
     * Indicates the status of the music player
     */
    public static final boolean PLAYER_STATUS_PLAY = true;
    public static final boolean PLAYER_STATUS_PAUSE = false;
    /**
     * Starts as PLAYER_STATUS_PLAY, so the first track loaded plays at once.
     */
    public static volatile boolean mPlayerStatus = PLAYER_STATUS_PLAY;

    /**
     * Indicates the status of temp tracks while shuffle on/off
     */
    public static volatile List<AudioFile> sTempTracks = new ArrayList<>(256);

    /**
     * Seek step in ms for fastForward and rewind.
     */
    public static final int SEEK_FRWD_TIME = 20000;
    public static final int SEEK_BKWD_TIME = 20000;
    /**
     * -1 means no play-next item is queued.
     */
    public static int mPlayNextIndex = -1;

    public NotificationManager getmNotificationManager() {
        return mNotificationManager;
    }

    public void setmNotificationManager(final NotificationManager mNotificationManager) {
        this.mNotificationManager = mNotificationManager;
    }

    public static boolean setWaitingOnCall(PlayerService _inst, final boolean mWaitingOnCall) {return _inst.mWaitingOnCall = mWaitingOnCall;}

    public static List<AudioFile> getTrackList() {
        return sTracks;
    }

    public static void setTrackList(final List<AudioFile> trackList) {
        sTracks = trackList;
        mPlayNextIndex = -1;
    }

    public static int getCurrentIndex() {
        return sCurrentSongIndex;
    }

    public static void setCurrentIndex(final int currentIndex) {
        sCurrentSongIndex = currentIndex;
    }

    /**
     * Loads the player activity class
     */
    static {
        try {
            // Forces PlayerActivity's static initialisation when this class loads; a failure is
            // swallowed.
            Class.forName("com.braridex.flipbeats.ui.PlayerActivity");
        } catch (Exception e) {
            String msg = "Main:" + e.toString();
        }
    }

    /*
     * This is the object that receives interactions from clients.
     */
    public final IBinder mBinder = new LocalBinder();

    /**
     * Class of the Binder
     */
    public class LocalBinder extends Binder {
        private LocalBinder() {
        }
    }

    /*
     * IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Changes the volume by the given delta
     * 
     */
    public static void changeVolume(int delta) {
        updateVolume(delta);
    }

    /**
     * Returns the current volume level.
     * 
     * @return volume level
     */
    public static int getVolume() {
        return iVolume;
    }

    /**
     * Sends out a state broadcast with the given notification
     */
    private void broadcastChange(final AudioFile currentTrack,
            final boolean addTrackInfo) {
        updateWidgets(addTrackInfo);

        // Remote control updates need API 14; a failure is reported and does not undo the widget
        // update done first.
        if (Build.VERSION.SDK_INT >= 14) {
            try {
                CompatIcs.updateRemote(this, currentTrack, mState);
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
        return;
    }

    /**
     * Adjusts the volume parameters, you can reverse the volume and restore it
     * again
     * 
     * @param delta The delta of the volume
     */
    public static void updateVolume(final int delta) {
        // The delta is added to the shared static iVolume and the result is clamped to 0..100,
        // which also keeps the log argument below from going negative.
        iVolume += delta;

        // Constrain our new volume

        if (iVolume < INT_VOLUME_MIN) {
            iVolume = INT_VOLUME_MIN;
        } else if (iVolume > INT_VOLUME_MAX) {
            iVolume = INT_VOLUME_MAX;
        }

        // Maps the 0..100 step to a gain on a log curve, so most of the audible change sits near
        // the top: iVolume 0 gives 1 - ln100/ln100 = 0, 50 gives about 0.15, 90 gives 1 -
        // ln10/ln100 = 0.5, and 99 gives 1 - ln1/ln100 = 1.
        float fVolume = 1 - ((float) Math.log(INT_VOLUME_MAX - iVolume) / (float) Math
                .log(INT_VOLUME_MAX));

        // At iVolume 100 the log argument is 0, ln(0) is negative infinity and fVolume comes out
        // as positive infinity; this clamp turns it into 1.0 before it reaches setVolume.
        if (fVolume < FLOAT_VOLUME_MIN) {
            fVolume = FLOAT_VOLUME_MIN;
        } else if (fVolume > FLOAT_VOLUME_MAX) {
            fVolume = FLOAT_VOLUME_MAX;
        }
        try {
            if (sMediaPlayer != null) {
                sMediaPlayer.setVolume(fVolume, fVolume);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }
    

    /**
     * Configures the player according to the current audio focus and starts
     * it if it is not playing
     */
    private void configAndStartMediaPlayer() {

        try {
            // Without focus and without leave to duck a playing player pauses and nothing starts;
            // otherwise the volume is set for the focus (ducked or full) and an idle player is started.
            if (sMediaPlayer != null) {
                if (mAudioFocus == AudioFocus.NoFocusNoDuck) {// If we don't have
                                                              // audio focus and
                                                              // can't duck
                    if (isPlaying()) {
                        // we pause, as the pause button does
                        pause();
                    }
                    return;
                } else {
                    if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
                        // We are allowed to duck, so lower the volume
                        sMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
                    } else {
                        sMediaPlayer.setVolume(FLOAT_VOLUME_MAX,
                                FLOAT_VOLUME_MAX);
                    }
                }
            }

            // Playback is allowed, so we start it again
            if (sMediaPlayer != null && !isPlaying()) {
                startMediaPlayer();
            }

        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }

    }

    /**
     * Gives up the audio focus
     */
    private void giveUpAudioFocus() {
        // Focus is abandoned only if held, and mAudioFocus changes only when abandonFocus reports
        // success.
        if (mAudioFocus != null && mAudioFocus == AudioFocus.Focused
                && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    /**
     * Releases the player once we close the app
     */
    private void release() {
        try {
            // With no player nothing is released here, effects included.
            if (sMediaPlayer == null) {
                return;
            }

            // Each effect is released and nulled before the player its session belongs to.
            if (sEqualizer != null) {
                sEqualizer.release();
                sEqualizer = null;
            }
            if (sBaseBooster != null) {
                sBaseBooster.release();
                sBaseBooster = null;
            }
            if (sSurroundSound != null) {
                sSurroundSound.release();
                sSurroundSound = null;
            }
            if (sPresetReverb != null) {
                sPresetReverb.release();
                sPresetReverb = null;
            }
            if (sEnvironmentalReverb != null) {
                sEnvironmentalReverb.release();
                sEnvironmentalReverb = null;
            }

            if (isPlaying()) {
                stopMediaPlayer();
                giveUpAudioFocus();
            }
            // reset before release; sMediaPlayer is then nulled so static helpers such as elapsed,
            // getDuration and seekTo see no player.
            sMediaPlayer.reset();
            sMediaPlayer.release();
            sMediaPlayer = null;

        } catch (final Exception | Error e) {
            String msg = "-- " + "release " + e.getMessage();
        }
    }

    /**
     * Returns the current elapsed time
     */
    public static int elapsed() {
        return sMediaPlayer == null ? 0 : sMediaPlayer.getCurrentPosition();
    }

    /**
     * Toggles the playpause
     */
    private void togglePlayPause(final int position) {
        try {

            // An out-of-range position throws here and is caught below, so nothing changes.
            final AudioFile track = sTracks.get(position);
            this.setCurrentIndex(position);
            // With a player this only toggles by mPlayerStatus; without one it builds a player,
            // loads the track by path and starts it.
            if (sMediaPlayer != null) {
                // Determine our action based on the current playing state
                if (ismPlayerStatus()) {

                    pauseMediaPlayer();
                    giveUpAudioFocus();
                    // ~FLAG_PLAYING is ~0x01 = -2: bit 0 cleared and every other bit set, so any
                    // (state & FLAG_PLAYING) test reads as not playing.
                    updateState(~FLAG_PLAYING);
                    setmPlayerStatus(PLAYER_STATUS_PAUSE);
                    
                } else {

                    startMediaPlayer();
                    updateState(FLAG_PLAYING);
                    setmPlayerStatus(PLAYER_STATUS_PLAY);
                    
                }
            } else {

                // Start up the media player from scratch
                try {

                    // check whether media player created or not
                    PlayerServiceHelper.getInstance().createMediaPlayerIfNeeded(this, this.getApplicationContext());

                    // try to get the audio focus
                    tryToGetAudioFocus();
                    sMediaPlayer.setDataSource(track.getFilePath());
                    sMediaPlayer.prepare();
                    playingSong(FADE_DURATION);
                    setmPlayerStatus(PLAYER_STATUS_PLAY);
                    updateState(FLAG_PLAYING);
                } catch (Exception other) {
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(other));
                }
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }

    }

    /**
     * Start playing if paused
     */
    public static synchronized void startMediaPlayer() {
        try {
            playingSong(FADE_DURATION);
        } catch (IllegalStateException e) {
            String msg = "---> startMediaPlayer " + e.getMessage();
        }
    }

    /**
     * Used to complete calls
     */
    public class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String number) {
            // Ringing or off-hook pauses only what is playing and marks the wait; returning to
            // idle resumes only if that mark is set, so a call during a user pause starts nothing.
            try {
                // If our state has changed due to the incoming call
                if ((TelephonyManager.CALL_STATE_RINGING == state)
                        || (TelephonyManager.CALL_STATE_OFFHOOK == state)) {
                    // If the music is playing
                    if ((sMediaPlayer != null) && isPlaying()) {
                        // Remember that we are waiting on a call
                        setWaitingOnCall(PlayerService.this, true);
                        // Enforce our own state change
                        pause();
                        setmPlayerStatus(false);
                    }
                } else if ((TelephonyManager.CALL_STATE_IDLE == state)
                        && (isWaitingOnCall(PlayerService.this))) {

                    if (sMediaPlayer != null) {
                        if (sMediaPlayer.getCurrentPosition() != -1) {
                            if ((sMediaPlayer != null)
                                    & !isPlaying()) {
                                mState = FLAG_PLAYING;
                                // play with playAudio false goes through togglePlayPause;
                                // mPlayerStatus is false from the pause on call start, so the
                                // player is started.
                                play(sCurrentSongIndex, false, 303);
                            }

                            setWaitingOnCall(PlayerService.this, false);
                            setmPlayerStatus(true);
                        }
                    }
                }
            } catch (Exception e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
    }

    private void sendPlayerPlayPause() {
        Intent intent = new Intent(PLAYER_PLAYPAUSE);
        // Fetched on demand so the broadcast also goes out when onCreate has not set mBroadcaster.
        if (mBroadcaster == null) {
            mBroadcaster = LocalBroadcastManager.getInstance(this);
        }

        mBroadcaster.sendBroadcast(intent);
    }

    /**
     * Send stream start message
     * 
     * @param mediaStatus Intended operation to be started
     */
    private void sendStreamStartMsg(int mediaStatus) {

        Intent intent = new Intent(PLAYER_STREAM);
        // stream_pre_condition is 1 when async preparation starts and 0 once onPrepared has
        // started the player.
        intent.putExtra("stream_pre_condition", mediaStatus);
        if (mBroadcaster == null) {
            mBroadcaster = LocalBroadcastManager.getInstance(this);
        }

        mBroadcaster.sendBroadcast(intent);
    }

    /**
     * Headset connection receiver
     */
    public class HeadsetStateReceiver extends BroadcastReceiver {

        private HeadsetStateReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // Read the state of the headsets
                boolean isConnected = intent.getIntExtra("state", 0) == 1;

                // The "state" extra is 1 when plugged in and 0 when unplugged; on plug-in the
                // connection is recorded, and the rest acts only while playing.
                if (isConnected) {
                    setHeadsetConnected(PlayerService.this, true);
                    if ((sMediaPlayer != null) && isPlaying()) {
                        setmPlayerStatus(PLAYER_STATUS_PLAY);
                        
                        //check sound normalize setting
                        SharedPreferences pref = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
                        final String soundHealth = pref.getString("soundHealth", "Off");

                        setAudioManager((AudioManager) getSystemService(AUDIO_SERVICE));
                        final int MAX_VOLUME = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int currentVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);

                        // The volume is capped only when the soundHealth preference is "On".
                        if (soundHealth.equalsIgnoreCase("On")) {
                            // Integer percent of the stream maximum: with a maximum of 15 the
                            // limit is 15*70/100 = 10, and a volume of 11 or more is set to
                            // 15*69/100 = 10.
                            if (currentVolume > ((MAX_VOLUME * 70) / 100)) {
                                getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, (MAX_VOLUME * 69) / 100, 0);
                            }

                        }
                    }
                } else {
                    // Headset disconnected
                    if (isHeadsetConnected(PlayerService.this)) {
                        // Pausing on unplug needs mHeadsetConnected, which is set whenever a
                        // plug-in arrives.
                        setHeadsetConnected(PlayerService.this, false);

                        // The play/pause broadcast lets listening screens update after the unplug
                        // pause.
                        if ((sMediaPlayer != null) && isPlaying()) {
                            pause();
                            sendPlayPauseBroadcast(PlayerService.this);
                        }
                    }
                }
            }
        }
    }
    public static void sendPlayPauseBroadcast(PlayerService inst){inst.sendPlayerPlayPause();}
    public static boolean isHeadsetConnected(PlayerService inst){return inst.mHeadsetConnected;}
    public static boolean setHeadsetConnected(PlayerService inst, boolean headsetStatus){return inst.mHeadsetConnected = headsetStatus;}
    public static boolean isWaitingOnCall(PlayerService inst){return inst.mWaitingOnCall;}


    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        try {

            // Audio-priority thread behind mHandler; handleMessage, and with it the widget,
            // remote-control and notification updates, runs there rather than on the main thread.
            final HandlerThread thread = new HandlerThread("PlayerService",
                    Process.THREAD_PRIORITY_AUDIO);
            thread.start();

            // Initialize the class vars
            // Create our notification manager
            setmNotificationManager((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            setAudioManager((AudioManager) this.getSystemService(AUDIO_SERVICE));

            // If other audio is playing, the music service pause command is broadcast before this
            // player takes over.
            if(getAudioManager().isMusicActive()){
                final Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                this.sendBroadcast(intent);
            }

            // Headphone plug filter
            final IntentFilter headsetFilter = new IntentFilter(
                    Intent.ACTION_HEADSET_PLUG);
            mHeadsetReceiver = new HeadsetStateReceiver();
            // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug
            // state as soon as it is registered.
            registerReceiver(mHeadsetReceiver, headsetFilter);

            // Get our local broadcaster
            mBroadcaster = LocalBroadcastManager.getInstance(this);

            mPhoneStateListener = new PhoneCallListener();
            mTelephoneManager = (TelephonyManager) this
                    .getSystemService(TELEPHONY_SERVICE);

            if (mTelephoneManager != null) {
                mTelephoneManager.listen(mPhoneStateListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }

            mAudioFocusHelper = new AudioFocusHelper(
                    this.getApplicationContext(), this);

            // Register the remote control client
            if (Build.VERSION.SDK_INT >= 14) {
                // Remote control registration only on API 14 and up, matching the updateRemote
                // call in broadcastChange.
                CompatIcs.registerRemote(this, sAudioManager);
            }
            
            // Taken after thread.start(); getLooper waits until the thread has created its looper.
            mLooper = thread.getLooper();

            mHandler = new Handler(mLooper, this);

            // Keeps the category from PlayerActivity; 0 there means none is set, and 200 is used
            // instead.
            if (PlayerActivity.sCategory != 0) {
                sCategory = PlayerActivity.sCategory;
            } else {
                sCategory = 200;
            }
            // Assigned last in the try, so if any earlier step throws, sAudioPlayer stays null and
            // hasInstance reports false.
            synchronized (sWait) {
                sAudioPlayer = PlayerService.this;
                sWait.notifyAll();
            }

            initWidgets();
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }

    }

    /**
     * Initialize the Widget support
     */
    private void initWidgets() {

        Widget.checkEnabled(PlayerService.this,
                AppWidgetManager.getInstance(PlayerService.this));
    }


    /**
     * Called when we destroy our player without asking, temporary/permanent
     */
    public void killApp() {

        // isPause true makes any later BROADCAST_CHANGE refresh the widget without track info.
        CommonUtils.isPause = true;
        
        // Effects and the player are released before the handler thread stops.
        release();
        // quit() drops messages still queued on the handler thread, and later sends are not
        // delivered.
        mLooper.quit();
        // Remove the phone state listener
        mTelephoneManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE);

        try {
            // Unregister our receivers
            if (mHeadsetReceiver != null) {
                unregisterReceiver(mHeadsetReceiver);
            }
        } catch (Exception e) {
            String msg = "-- onDestroyy()" + e.toString();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all actions, including the media button registration.
        if (intent != null) {
            final String action = intent.getAction();

            // Handles toggling the playback
            if (ACTION_TOGGLE_PLAYBACK.equals(action)) {

                PlayerServiceHelper.getInstance().actTogglePlayback(this,
                        this.getApplicationContext());
            }
            // Handles pausing notifications
            else if (ACTION_TOGGLE_PLAYBACK_NOTIFICATION.equals(action)) {
                if (sMediaPlayer != null) {

                    PlayerServiceHelper.getInstance()
                            .actTogglePlaybackNotification(this);
                    PlayerServiceHelper.getInstance().updateNotification(this, this
                            .getApplicationContext());
                }
            }
            // Handles the next song broadcaster directive
            if (ACTION_NEXT_SONG.equals(action)) {
                // This chain is separate from the toggle chain above, and the
                // next-song-notification check below is a third; each action string matches one
                // branch only.
                PlayerServiceHelper.getInstance().actNextSong(PlayerService.this);
                // Handles the next song broadcaster directive
            } else if (ACTION_NEXT_SONG_AUTOPLAY.equals(action)) {

                PlayerServiceHelper.getInstance().actNextSongAutoPlay(PlayerService.this);
                // Handles the previous song broadcaster directive
            } else if (ACTION_PREVIOUS_SONG.equals(action)) {
                PlayerServiceHelper.getInstance().actPrevSong(PlayerService.this);
                // Handles the previous song broadcaster directive
            } else if (ACTION_PREVIOUS_SONG_AUTOPLAY.equals(action)) {

                PlayerServiceHelper.getInstance()
                        .actPrevSongAutoPlay(PlayerService.this);
                // Handles opening the player
            } else if (ACTION_OPEN_PLAYER.equals(action)) {
                PlayerServiceHelper.getInstance().actOpenPlayer(PlayerService.this);
                // Handles the play command
            } else if (ACTION_PLAY.equals(action)) {
                PlayerServiceHelper.getInstance().actPlay(PlayerService.this);
                // Handles the pause command
            } else if (ACTION_PAUSE.equals(action)) {
                PlayerServiceHelper.getInstance().actPause(PlayerService.this);
            } else if (ACTION_CLOSE_NOTIFICATION.equals(action)) {
                PlayerServiceHelper.getInstance().actCloseNotification(PlayerService.this);
                //Used to send broadcast when tap close button on notification
                sendPlayerCompleteResult();
                CommonUtils.userLeave = true;
            } else if (ACTION_PREVIOUS_SONG_NOTIFICATION.equals(action)) {
                PlayerServiceHelper.getInstance().actPrevSong(PlayerService.this);
                PlayerServiceHelper.getInstance().updateNotification(PlayerService.this, PlayerService.this.getApplicationContext());
            }

            if (ACTION_NEXT_SONG_NOTIFICATION.equals(action)) {
                PlayerServiceHelper.getInstance().actNextSong(PlayerService.this);
                PlayerServiceHelper.getInstance().updateNotification(PlayerService.this, PlayerService.this.getApplicationContext());
            }

            // We make sure we register ourselves as the music button reciever
            // again
            MediaButtonReceiver.registerMediaButton(PlayerService.this);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;// Means we started the service, but don't want
                                // it to
        // restart in case it's killed.
    }


    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media .
     * MediaPlayer, int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            CommonUtils.isPause = true;
            sendPlayerCompleteResult();
            trackEnd();
            break;
        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            CommonUtils.isPause = true;
            // The player is released first, leaving sMediaPlayer null, before trackEnd moves on.
            release();
            trackEnd();
            break;

        // Other error codes are only formatted into a message; playback state is left as it is.
        default:
            String msg = "Error: " + what + "," + extra;
            break;
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion; moving to the next track happens here instead.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        // killApp runs before super.onDestroy; the visualizer is released here and before a new
        // one replaces it, not in release().
        killApp();
        super.onDestroy();

        if (visualizer != null) {

            visualizer.release();
            visualizer = null;
        }
        if (sAudioPlayer == this) {
            sAudioPlayer = null;
        }
    }

    /*
     * @see MusicFocusable#onGainedAudioFocus()
     */
    @Override
    public void onGainedAudioFocus() {
        // Focus is recorded first; configAndStartMediaPlayer is called only while already playing,
        // so gaining focus never starts a stopped player.
        mAudioFocus = AudioFocus.Focused;

        if ((sMediaPlayer != null) && isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    /*
     * @see MusicFocusable#onLostAudioFocus(boolean)
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {

        // The loss is recorded even when nothing plays, so the next configAndStartMediaPlayer sees
        // the current focus.
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck
                : AudioFocus.NoFocusNoDuck;

        if ((sMediaPlayer != null) && isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer
     * )
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only the stream path in play() sets this listener before prepareAsync, so this runs for
        // streams.
        playingSong(FADE_DURATION);
        sendStreamStartMsg(0);
    }

    /**
     * Builds the notification for the current state and brings the service
     * to the foreground
     */
    public void processNewState() {
        try {
            UpdateNotificationConfig customConfig = new UpdateNotificationConfig.UpdateNotificationConfigBuilder()
                    .activity(this)
                    .context(getApplicationContext())
                    .mediaPlayer(sMediaPlayer)
                    .currentTrack(getCurrentTrack())
                    .notificationManager(mNotificationManager)
                    .category(sCategory)
                    .forceNotificationVisible(mForceNotificationVisible)
                    .state(mState)
                    .isCover(mIsCover)
                    .build();

            try {
                final Notification notification = new UpdateNotificationTask(customConfig)
                        .createNotification(getCurrentTrack());
                // startForeground only with a built notification; the focus request below runs
                // either way.
                if (notification != null) {
                    startForeground(NOTIFICATION_ID, notification);
                }
            } catch (Exception ne) {
                String msg = "-- processNewState : " + ne.getMessage();
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(ne));
            }

            // Request the audio focus
            if (Build.VERSION.SDK_INT >= 8) {
                CompatFroyo.requestAudioFocus(getAudioManager());
            }
        } catch (Exception e) {
            String msg = "-- processNewState : " + e.getMessage();
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Reads the stored service start state
     * @return State
     */
    public int getState() {
        // Defaults to 1 when writeState has never run; MODE_MULTI_PROCESS re-reads the file when
        // other processes have written it.
        return getApplicationContext().getSharedPreferences("serviceStart", Context.MODE_MULTI_PROCESS)
                .getInt("normalStart", 1);
    }

    /**
     * Updates the state in the handler and the rest of the player service
     * asynchronously
     */
    public int updateState(int state) {
        // mState is set on the caller's thread before the message is queued; a failed send is
        // ignored.
        mState = state;
        try {
            // arg1 carries the state, but handleMessage reads only msg.what and takes the track
            // from getCurrentTrack.
            mHandler.sendMessage(mHandler.obtainMessage(BROADCAST_CHANGE, mState, 0));
        } catch (Exception e) {
            String msg = "-- updateState : " + e.getMessage();
        }
        return mState;
    }

    /**
     * Asks the handler thread to process the new state
     */
    public void updateState() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(PROCESS_STATE));
        }
    }

    /**
     * Handler msg
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case BROADCAST_CHANGE:
            // While paused the widget update goes out without track info.
            if (CommonUtils.isPause) {
                // Broadcast that something has changed
                broadcastChange(getCurrentTrack(), false);
            } else {
                // Broadcast that something has changed
                broadcastChange(getCurrentTrack(), true);
            }
            break;
        case PROCESS_STATE:
            processNewState();
            break;
        }

        // Returning false lets the Handler's own handleMessage run too; this Handler is not
        // subclassed, so that does nothing.
        return false;
    }

    /**
     * Refreshes the widget
     */
    public void updateWidgets(boolean addTrackInfo) {
        try {
            Widget.updateWidget(PlayerService.this,
                    AppWidgetManager.getInstance(PlayerService.this),
                    getCurrentTrack(), sCategory, addTrackInfo);


        } catch (Exception e) {
            String msg = "-- updateWidgets : " + e.getMessage();
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Change playback the state
     * @param currentItem index of the track to play
     * @param playAudio whether to start the track from scratch
     * @param calledFrom code of the action that requested the playback
     */
    public void play(final int currentItem, final boolean playAudio,
                     final int calledFrom) {

        try {

            // A null or empty list, an index outside it or a null entry returns at once, which
            // also skips the preference write at the end.
            if (sTracks == null || sTracks.size() == 0 || currentItem < 0 || currentItem >= sTracks.size()
                    || sTracks.get(currentItem) == null) {
                return;
            }

            AudioFile currentTrack = sTracks.get(currentItem);
            // The index is stored before loading, so getCurrentTrack and the widget show the new
            // track even if loading fails.
            setCurrentIndex(currentItem);
            // true loads the track from scratch; false only toggles play/pause on the current
            // player through togglePlayPause.
            if (playAudio) {

                // check whether media player created or not
                PlayerServiceHelper.getInstance().createMediaPlayerIfNeeded(PlayerService.this, this.getApplicationContext());

                // try to get the audio focus
                tryToGetAudioFocus();

                // In stream mode preparation is asynchronous: stream message 1 goes out here, and
                // onPrepared later starts the player and sends message 0.
                if (FlipBeatsGlobals.isStream) {
                    // Streaming mode
                    sendStreamStartMsg(1);
                    sMediaPlayer.setDataSource(currentTrack.getFilePath());
                    sMediaPlayer.setOnPreparedListener(this);
                    sMediaPlayer.prepareAsync();
                } else {
                    // The stream is kept in the field fis and closed in each branch below after
                    // prepare; MediaPlayer does not need the descriptor after setDataSource
                    // returns, so closing it then is allowed.
                    fis = new FileInputStream(
                            currentTrack.getFilePath());
                    sMediaPlayer.setDataSource(fis
                            .getFD());
                    sMediaPlayer.prepare();
                }

                // Whether the loaded track starts follows mPlayerStatus, so choosing a new track
                // while paused loads it without playing unless calledFrom is 303.
                try {

                    //if media player is not paused start playing media

                    if (ismPlayerStatus()) {
                        if (!FlipBeatsGlobals.isStream) {
                            playingSong(FADE_DURATION);
                        }
                        updateState(FLAG_PLAYING);
                        if (!FlipBeatsGlobals.isStream && fis != null) {
                            fis.close();
                        }
                        new UpdateSongsInfoTask(getBaseContext(), currentTrack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else if (calledFrom == 303) { //if media player getting called after a call finishes
                        // With playAudio true, calledFrom 303 starts playback even when
                        // mPlayerStatus says paused; any other code leaves a paused player paused
                        // after loading.
                        if (!FlipBeatsGlobals.isStream) {
                            playingSong(FADE_DURATION);
                        }
                        updateState(FLAG_PLAYING);
                        if (!FlipBeatsGlobals.isStream && fis != null) {
                            fis.close();
                        }
                        new UpdateSongsInfoTask(getBaseContext(), currentTrack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } else {
                        // State -2: the track is prepared but left paused.
                        updateState(~FLAG_PLAYING);//change state

                        if (!FlipBeatsGlobals.isStream && fis != null) {
                            fis.close();
                        }
                    }

                    // Visualizer needs RECORD_AUDIO; without it no visualizer is created and
                    // playback goes on unaffected.
                    if (ContextCompat.checkSelfPermission(PlayerService.this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        if (visualizer != null) {
                            visualizer.release();
                        }
                        visualizer = new Visualizer(sMediaPlayer.getAudioSessionId());
                        // Index 1 of getCaptureSizeRange is the largest capture size the device
                        // supports.
                        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                        visualizer.setEnabled(true);
                    }
                } catch (Exception e) {
                    // A failure while starting makes the file readable by all users (setReadable
                    // with ownerOnly false) and reports the path.
                    setReadPermission(currentTrack);
                    String msg = " --msg : " + e.getMessage() + " file path 1 : " + currentTrack.getFilePath();
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(new RuntimeException(msg)));
                }
            } else {

                togglePlayPause(currentItem);
            }
            // The notification is refreshed only while isNotificationVisible is set.
            if (isNotificationVisible) {
                PlayerServiceHelper.getInstance().updateNotification(this, this.getApplicationContext());
            }
        } catch (Exception e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
        // Runs after every call that passed the index guard, whether or not playback succeeded;
        // commit writes synchronously on the calling thread.
        mPreferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // Save the widget state
        mEditor.putString(WIDGET_CATEGORY, String.valueOf(sCategory));
        mEditor.putString("widget_spec", sWidgetSpec);
        mEditor.putInt(WIDGET_CURRENT_INDEX, sCurrentSongIndex);
        mEditor.putInt(WIDGET_TRACK_ID, getmTrackID());
        mEditor.commit();
    }

    /**
     * Sets the file to readable
     *
     * @param track Audio file
     */
    private void setReadPermission(AudioFile track) {
        try {
            File f = new File(track.getFilePath());
            f.setReadable(true, false);
        } catch (Exception e) {
            String msg = "-- " + "setReadPermission : " + e.getMessage();
        }

    }

    /**
     * Play the previous song in the list
     */
    public void backward() {

        try {

            //If no audio file list, load the track list
            if (sTracks == null || sTracks.size() == 0) {
                PlayerServiceHelper.getInstance().getTrackData(PlayerService.this, this.getApplicationContext());
            }

            //If it's repeat a song play same song again
            if (sIsRepeat) {
                play(sCurrentSongIndex, true, 303);
                return;
            }

            // If current song index is at the start of the list play the last song
            if (sCurrentSongIndex == 0) {
                // At the first track backward wraps to the last: with 5 tracks index 0 becomes 4.
                // If the list is still empty the index becomes -1 and play returns at its guard.
                sCurrentSongIndex = sTracks.size() - 1;
                play(sCurrentSongIndex, true, 302);
            } else if (sCurrentSongIndex <= sTracks.size() - 1) {
                sCurrentSongIndex--;
                play(sCurrentSongIndex, true, 302);
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Play the next song in the list
     */
    public void forward() {

        // Steps to the next index, and at the last track plays index 0, which play stores as the
        // current index: with 5 tracks index 4 goes to 0.
        try {

            //If no audio file list, load the track list
            if (sTracks == null || sTracks.size() == 0) {
                PlayerServiceHelper.getInstance().getTrackData(PlayerService.this, this.getApplicationContext());
            }

            //If it's repeat a song play same song again
            if (sIsRepeat) {
                play(sCurrentSongIndex, true, 303);
                return;
            }

            //If audio file list is not null and current song index not at the end of audio file list play current song in next position
            if (sTracks != null && sCurrentSongIndex < sTracks.size() - 1) {
                sCurrentSongIndex++;
                play(sCurrentSongIndex, true, 301);
            } else if (sTracks != null && sCurrentSongIndex == sTracks.size() - 1) {
                // If current song index is at the end of audio file list play first position song
                play(0, true, 301);
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }


    /**
     * Right Bar
     */
    public void fastForward() {
        try {
            //Method to fast Forward playing song
            mCurrentPosition = sMediaPlayer.getCurrentPosition();

            // Clamped to the duration: at 185000 of 200000 ms a 20000 ms step would reach 205000,
            // so it seeks to 200000.
            if ((mCurrentPosition + SEEK_FRWD_TIME) <= sMediaPlayer.getDuration()) {
                final int currentPos = mCurrentPosition + SEEK_FRWD_TIME;
                seekTo(currentPos);
            } else {
                // forward to end position
                seekTo(sMediaPlayer.getDuration());
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Left Bar
     */
    public void rewind() {
        // Clamped at the start: at 12000 ms a 20000 ms step would reach -8000, so it seeks to 0.
        try {
            // get current song position
            mCurrentPosition = sMediaPlayer.getCurrentPosition();

            // check if seekBackward time is greater than 0 sec
            if ((mCurrentPosition - SEEK_BKWD_TIME) >= 0) {
                // rewind song
                final int currentPos = mCurrentPosition - SEEK_BKWD_TIME;
                seekTo(currentPos);
            } else {
                // backward to starting position
                seekTo(0);
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Middle Bar
     */
    public void pause() {
        try {
            if (sMediaPlayer != null) {
                pauseMediaPlayer();
                // Set so the next widget refresh omits track info; playingSong clears it again.
                CommonUtils.isPause = true;
                setmPlayerStatus(false);
                giveUpAudioFocus();
                updateState(~FLAG_PLAYING);
                if (isNotificationVisible) {
                    PlayerServiceHelper.getInstance().updateNotification(PlayerService.this, this.getApplicationContext());
                }
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Pause the the playback of the media player with a fade out
     */
    public static synchronized void pauseMediaPlayer() {
        try {
            pauseSong(FADE_DURATION);
        } catch (IllegalStateException e) {
            String msg = "---> pauseMediaPlayer " + e.getMessage();
        }
    }

    /**
     * Fades the volume out over the given timeout and pauses the media player
     * once the volume reaches zero
     *
     * @param timeout the fade duration; each volume step takes a hundredth of it
     */
    public static void pauseSong(final int timeout) {
        // A positive timeout starts from full volume and fades down; zero or less sets volume 0 at
        // once and schedules no timer, so this call then mutes the player without pausing it.
        if (timeout > 0) {
            // Set our volume to max, and start lowering it to zero
            iVolume = INT_VOLUME_MAX;
        } else {
            // No timeout, mute right away
            iVolume = INT_VOLUME_MIN;
        }

        // A delta of 0 only pushes the level just set in iVolume to the player.
        updateVolume(0);

        if (timeout > 0) {

            // Daemon timer, so a fade in progress never keeps the process alive; its steps run on
            // the timer's own thread, not on the handler thread. A fade still running is stopped.
            final Timer checkTimer = newFadeTimer();
            TimerTask volumeChange = new TimerTask() {

                // Gets a time based loop
                public void run() {
                    changeVolume(-1);

                    // The player is paused only once the fade has reached 0, from the timer
                    // thread; the timer is then cancelled so no further steps run.
                    if (getVolume() == 0) {
                        if ((sMediaPlayer != null)
                                && sMediaPlayer.isPlaying()) {
                            sMediaPlayer.pause();
                        }

                        checkTimer.cancel();
                        checkTimer.purge();
                    }
                }
            };

            // One volume step every timeout/100 ms; with FADE_DURATION 400 that is 4 ms per step,
            // so the 100 steps take about 400 ms. A timeout under 100 divides to 0 and is raised
            // to 1 ms, because Timer.schedule rejects a period of 0.
            int condVal = (int) (timeout / INT_VOLUME_MAX);
            if (condVal == 0) {
                condVal = 1;
            }
            checkTimer.schedule(volumeChange, condVal, condVal);
        }
    }

    private static Timer sFadeTimer;

    private static synchronized Timer newFadeTimer() {
        if (sFadeTimer != null) {
            sFadeTimer.cancel();
        }
        sFadeTimer = new Timer(true);
        return sFadeTimer;
    }

    public static void playingSong(final int timeout) {
        CommonUtils.isPause = false;
        // A positive timeout starts silent and fades up to 100; zero or less starts at full volume
        // with no timer.
        if (timeout > 0) {
            // Set our volume to zero, and start raising it to MAX_VOLUME
            iVolume = INT_VOLUME_MIN;
        } else {
            // No timeout, play at full volume
            iVolume = INT_VOLUME_MAX;
        }

        // Applied before start() so the first audible output already uses the fade's starting
        // gain.
        updateVolume(0);

        // start() is called only on a player that is not already playing.
        if (sMediaPlayer != null && !sMediaPlayer.isPlaying()) {
            sMediaPlayer.start();
        }

        //If a timeout has given start fading in slowly
        if (timeout > 0) {

            final Timer checkTimer = newFadeTimer();
            TimerTask volumeChange = new TimerTask() {

                // Gets a time based loop
                public void run() {
                    changeVolume(1);

                    // updateVolume clamps at 100, so the level lands exactly on INT_VOLUME_MAX and
                    // this check stops the timer.
                    if (getVolume() == INT_VOLUME_MAX) {
                        checkTimer.cancel();
                        checkTimer.purge();
                    }
                }
            };

            // Same step length as in pauseSong: 400 ms gives 4 ms per step, and a timeout under
            // 100 is raised to 1 ms since Timer rejects a zero period.
            int condVal = (int) (timeout / INT_VOLUME_MAX);
            if (condVal == 0) {
                condVal = 1;
            }
            checkTimer.schedule(volumeChange, condVal, condVal);
        }
    }

    /**
     * Stop the playback of the media player
     */
    public static synchronized void stopMediaPlayer() {
        try {
            sMediaPlayer.stop();
        } catch (IllegalStateException e) {
            String msg = "---> stopMediaPlayer " + e.getMessage();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android .media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // Forces the notification visible for the next build, then lets trackEnd pick the next
            // step.
            mForceNotificationVisible = true;
            sendPlayerCompleteResult();
            trackEnd();
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }

    }

    /*
     * Moves on after a track has ended: repeats it, plays the next one or pauses
     */
    private void trackEnd() {
        try {
            if (sIsRepeat) {
                play(sCurrentSongIndex, true, 303);
            } else if (sTracks != null && sCurrentSongIndex < sTracks.size() - 1) {
                sCurrentSongIndex = sCurrentSongIndex + 1;
                play(sCurrentSongIndex, true, 301);
            } else if (sCurrentSongIndex == sTracks.size() - 1) {
                // At the last track without repeat playback pauses instead of wrapping to the
                // first track as forward does.
                pause();
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Returns the duration or 0 of our current media player
     * @return int
     */
    public static int getDuration() {
        return sMediaPlayer != null ? sMediaPlayer.getDuration() : 0;
    }
    /**
     * Seek to desired position
     *
     * @param msec
     */
    public static void seekTo(final int msec) {
        if (sMediaPlayer != null) {
            try {
                sMediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                String msg = "---> seekTo " + e.getMessage();
            }
        }
    }

    /**
     * play when shuffle off
     */
    public static void shuffleOff() {
        if (sTempTracks != null) {
            AudioFile current = getCurrentTrack();
            sTracks = sTempTracks;
            sTempTracks = new ArrayList<>(256);
            mPlayNextIndex = -1;
            if (sTracks.contains(current)) {
                sCurrentSongIndex = sTracks.indexOf(current);
            }
        }
    }

    /**
     * play when shuffle on
     */
    public static void shuffleOn() {
        if (sTracks != null) {
            AudioFile current = getCurrentTrack();
            sTempTracks = new ArrayList<>(sTracks);
            Collections.shuffle(sTracks);
            mPlayNextIndex = -1;
            if (current != null) {
                sCurrentSongIndex = sTracks.indexOf(current);
            }
        }
    }

    /**
     * Returns the current audio file, returns null if there is none
     */
    public static AudioFile getCurrentTrack() {

        AudioFile currentTrack = null;

        // null for an empty list or a current index outside it, such as -1.
        if (sTracks != null && !sTracks.isEmpty()) {
            int refIndex = getCurrentIndex();
            if ((refIndex >= 0) && (refIndex < sTracks.size())) {
                currentTrack = sTracks.get(getCurrentIndex());
            }
        }

        return currentTrack;
    }

    /**
     * Returns whether the media player is playing
     *
     * @return true if the media player is playing
     */
    public static synchronized boolean isPlaying() {
        // Reports false with no tracks loaded even if the player is running; an
        // IllegalStateException from the player also reads as false.
        if (sMediaPlayer != null && sTracks != null && !sTracks.isEmpty()) {
            boolean playing = false;
            try {
                playing = sMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                String msg = "---> isPlaying " + e.getMessage();
            }
            return playing;
        } else {
            return false;
        }
    }

    /**
     * Tries to acquire audio focus based on the current audio focus state
     */
    private void tryToGetAudioFocus() {

        // Focus is requested only when not already held, and mAudioFocus becomes Focused only when
        // the request succeeds.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Indicates whether the app is in the background
     */
    private boolean isAppIsInBackground(Context context) {
        // true unless a foreground process lists this package; before Lollipop it compares the top
        // activity of the most recent task instead.
        boolean result = true;
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            List<ActivityManager.RunningAppProcessInfo> procInfoList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : procInfoList) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            result = false;
                        }
                    }
                }
            }
        } else {

            @SuppressWarnings("deprecation")
            ComponentName currentActivity = am.getRunningTasks(1).get(0).topActivity;
            String currentPackageString = currentActivity.getPackageName();

            if (currentPackageString.equals(context.getPackageName())) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Use this, we make an enum for the audio focus
     */
    public static enum AudioFocus {
        NoFocusNoDuck, // We don't have audio focus, and can't duck
        NoFocusCanDuck, // We don't have focus, but can play at a low volume

        Focused // We have full audio focus
    }

    /**
     * Change to the new state
     */
    private void setFlag(final int flag) {

        // Holding mStateLock makes the read of mState and the write in updateState one step for
        // every thread calling setFlag.
        synchronized (mStateLock) {
            updateState(mState | flag);
        }
    }

    /**
     * Clears the given flag from the state
     */
    private void clearFlag(final int flag) {
        synchronized (mStateLock) {
            updateState(mState & ~flag);
        }
    }

    /**
     * Reacts to a change of the audio focus
     */
    public void onAudioFocusChange(final int focusChange) {

        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            // Only a loss recorded as ducked is undone on gain; after a full or transient loss
            // playback stays off until something else restarts it.
            if (mDuckedLoss) {
                mDuckedLoss = false;
                setFlag(FLAG_PLAYING);
            }
            break;
        case AudioManager.AUDIOFOCUS_LOSS:

        // AUDIOFOCUS_LOSS falls through to here, so permanent and transient losses are handled the
        // same.
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

            // Clears the duck record so a later gain does not resume after this kind of loss.
            mDuckedLoss = false;

            if (Build.VERSION.SDK_INT >= 11) {
                mForceNotificationVisible = true;
            }

            clearFlag(FLAG_PLAYING);

            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            // Remembers whether playback was on when a duckable loss arrived, so the next
            // AUDIOFOCUS_GAIN sets FLAG_PLAYING again.
            mDuckedLoss = (mState & FLAG_PLAYING) != 0;
            clearFlag(FLAG_PLAYING);

            break;
        }
    }

    /**
     * Returns the instance of the base player
     */
    public static PlayerService get(final Context caller) {
        if (sAudioPlayer == null) {

            try {
                // A startService failure is reported and the wait below still follows.
                caller.startService(new Intent(caller, PlayerService.class));
            } catch(Exception e){
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }

            // Blocks the caller until sAudioPlayer is set; the loop re-checks after every wake-up
            // or interrupt, so null is never returned.
            while (sAudioPlayer == null) {
                try {
                    synchronized (sWait) {
                        if (sAudioPlayer == null) {
                            sWait.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    String msg = "Get():" + e.toString();
                }
            }
        }
        return sAudioPlayer;
    }

    public static synchronized PlayerService getInstance() {
        // An instance built here with new was not created by the system, so onCreate has not run
        // on it and mHandler and the receivers are unset.
        if (sAudioPlayer == null) {
            sAudioPlayer = new PlayerService();
        }

        return sAudioPlayer;
    }

    /**
     * @return TRUE if a player has been instantiated FALSE otherwise
     */
    public static boolean hasInstance() {
        return sAudioPlayer != null;
    }

    /**
     * Completing the current playback if a song gets completed.
     */
    public void sendPlayerCompleteResult() {
        Intent intent = new Intent(PLAYER_RESULT);
        if (mBroadcaster == null) {
            mBroadcaster = LocalBroadcastManager.getInstance(this);
        }
        mBroadcaster.sendBroadcast(intent);
    }

    public int mTrackID = 1;

    public int getmTrackID() {
        return mTrackID;
    }

    public void setmTrackID(final int mTrackID) {
        this.mTrackID = mTrackID;
    }

    public boolean mForceNotificationVisible = true;

    public boolean ismForceNotificationVisible() {
        return mForceNotificationVisible;
    }

    public void setmForceNotificationVisible(final boolean mForceNotificationVisible) {
        this.mForceNotificationVisible = mForceNotificationVisible;
    }

    public boolean mIsCover = false;

    public boolean ismIsCover() {
        return mIsCover;
    }

    public void setmIsCover(boolean mIsCover) {
        this.mIsCover = mIsCover;
    }

    public AudioFocus getmAudioFocus() {
        return mAudioFocus;
    }

    public void setmAudioFocus(AudioFocus mAudioFocus) {
        this.mAudioFocus = mAudioFocus;
    }

    public static void setPlayNext(AudioFile audioFile) {
        // An empty list adds nothing and shows no toast.
        if (sTracks.size() > 0) {
            // Only one play-next item is kept: the one inserted earlier, if not yet reached, is
            // removed at its stored index before the new one goes in.
            if (mPlayNextIndex > sCurrentSongIndex && mPlayNextIndex < sTracks.size()) {
                sTracks.remove(mPlayNextIndex);
            }
            // Inserted right after the current track: at index 3 it goes to 4 and every later
            // track moves down one.
            mPlayNextIndex = sCurrentSongIndex + 1;
            sTracks.add(mPlayNextIndex, audioFile);
            Toast.makeText(RootApplication.getAppContext(),
                    R.string.play_next_message, Toast.LENGTH_SHORT).show();
        }
    }

    public FileInputStream fis;

    public void setmPlayerStatus(final boolean mPlayerStatus) {
        PlayerService.mPlayerStatus = mPlayerStatus;
    }

    public static boolean ismPlayerStatus() {
        return mPlayerStatus;
    }

    private SharedPreferences getmPreferences() {
        return mPreferences;
    }

    private void setmPreferences(final SharedPreferences mPreferences) {
        this.mPreferences = mPreferences;
    }

    private SharedPreferences.Editor getmEditor() {
        return mEditor;
    }

    private void setmEditor(final SharedPreferences.Editor mEditor) {
        this.mEditor = mEditor;
    }

    public void writeState(final int state) {
        SharedPreferences.Editor editor = getSharedPreferences("serviceStart",
                Context.MODE_MULTI_PROCESS).edit();
        // clear() first leaves normalStart as the only key in the serviceStart file.
        editor.clear();
        editor.putInt("normalStart", state);
        editor.commit();
    }

    public void userActionTriggered() {
        setFlag(FLAG_PLAYING);
    }
    
}
