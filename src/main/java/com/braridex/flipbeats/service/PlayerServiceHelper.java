/*
 * Carries playback commands from the notification, widgets and UI (next, previous, play/pause
 * toggles, open player, close) to a PlayerService instance. It also rebuilds the playback state
 * that PlayerService keeps in static fields: the track list, the current index, the MediaPlayer
 * and its audio effects. The helper holds no playback state of its own and is reached through a
 * lazily created singleton; it reads and writes PlayerService's static fields and the
 * CommonUtils.blocked and userLeave flags. When the player has to be rebuilt, getTrackData runs
 * before createMediaPlayerIfNeeded, so the track list and index from shared preferences are in
 * place before play is called. updateNotification reads the service state into a config and builds
 * the notification on an AsyncTask.
 */
package com.braridex.flipbeats.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.asynctask.UpdateNotificationConfig;
import com.braridex.flipbeats.asynctask.UpdateNotificationTask;
import com.braridex.flipbeats.model.AudioDefaultValues;
import com.braridex.flipbeats.ui.MainActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.equalizer.FlipBeatsEqualizer;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;
import com.braridex.flipbeats.util.Utilities;

/**
 * Helper class to handle all the PlayerService work related logic.
 */
public class PlayerServiceHelper {
    public static final String TAG = "com.braridex.flipbeats.service.PlayerServiceHelper";
    /**
     * Volatile is what makes the double-checked locking in getInstance correct: another thread
     * cannot see a reference to a partly constructed instance.
     */
    public static volatile PlayerServiceHelper mInstance;

    /**
     * Returns the singleton instance to this helper class.
     *
     * @return instance of PlayerServiceHelper
     */
    public static PlayerServiceHelper getInstance() {
        // The outer check skips the lock once the instance exists. The inner check under the lock
        // stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (PlayerServiceHelper.class) {
                if (mInstance == null) {
                    mInstance = new PlayerServiceHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Track list fill logic
     */
    private void filterTrackData(int loop, Context context) {
        FlipBeatsDataManager flipBeatsDataManager = FlipBeatsDataManager.getInstance(context);
        // Picks the query for sTracks from the category code. Codes 108, 107, 106 and 201 pass
        // sWidgetSpec through as a string, and any unlisted code falls to the full song list.
        switch (loop) {
            case 102:
                PlayerService.sTracks = flipBeatsDataManager.getSongs();
                break;
            case 200:
                PlayerService.sTracks = flipBeatsDataManager.getSongs();
                break;
            case 105:
                // For code 105 the spec is parsed as an album id. For example, spec "42" loads
                // album 42. With spec "Songs", or a non-numeric spec such as "abc", sTracks keeps
                // whatever list it held before.
                if (!PlayerService.sWidgetSpec.equals("Songs")) {
                    try {
                        PlayerService.sTracks = flipBeatsDataManager.getSongsByAlbumId(Integer
                                .valueOf(PlayerService.sWidgetSpec));
                    } catch (NumberFormatException e) {
                        android.util.Log.i(TAG, "-- filterTrackData : " + e.getMessage());
                    }
                }
                break;
            case 108:
                PlayerService.sTracks = flipBeatsDataManager.getSongsByArtistId(PlayerService.sWidgetSpec);
                break;
            case 107:
                PlayerService.sTracks = flipBeatsDataManager.getSongsByYear(PlayerService.sWidgetSpec);
                break;
            case 106:
                PlayerService.sTracks = flipBeatsDataManager.getSongsByComposer(PlayerService.sWidgetSpec);
                break;
            case 201:
                PlayerService.sTracks = flipBeatsDataManager.getSongsByGenre(PlayerService.sWidgetSpec);
                break;
            default:
                PlayerService.sTracks = flipBeatsDataManager.getSongs();
                break;
        }
    }

    /**
     * Widget Category to integer
     */
    private int getCategoryInt(String category) {
        int c;
        try {
            // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text, so
            // all of those give 200. For example, "Songs" becomes 200, which filterTrackData's
            // switch maps to the full song list.
            c = Integer.valueOf(category);
        } catch (NumberFormatException e) {
            c = 200;
        }
        return c;
    }

    /**
     * Set song attributes to AudioDefaultValues object
     */
    private void setAudioDefaultValues(AudioDefaultValues mAudioDefaultValues) {

        // Copies the live effect settings into the values object. If any effect throws, for
        // example because it was never created, the setters before it have already been applied
        // and the remaining fields keep their old values.
        try {
            mAudioDefaultValues.setBassBoost(PlayerService.sBaseBooster.getRoundedStrength());
            mAudioDefaultValues.setSurroundSound(PlayerService.sSurroundSound.getRoundedStrength());
            mAudioDefaultValues.setRoomSize(PlayerService.sPresetReverb.getPreset());
            mAudioDefaultValues.setDecayHfRatio(PlayerService.sEnvironmentalReverb.getDecayHFRatio());
            mAudioDefaultValues.setDecayTime(PlayerService.sEnvironmentalReverb.getDecayTime());
            mAudioDefaultValues.setDensity(PlayerService.sEnvironmentalReverb.getDensity());
            mAudioDefaultValues.setDiffusion(PlayerService.sEnvironmentalReverb.getDiffusion());
            mAudioDefaultValues.setReflectionsDelay(PlayerService.sEnvironmentalReverb.getReflectionsDelay());
            mAudioDefaultValues.setReflectionsLevel(PlayerService.sEnvironmentalReverb.getReflectionsLevel());
            mAudioDefaultValues.setReverbDelay(PlayerService.sEnvironmentalReverb.getReverbDelay());
            mAudioDefaultValues.setReverbLevel(PlayerService.sEnvironmentalReverb.getReverbLevel());
            mAudioDefaultValues.setRoomHfLevel(PlayerService.sEnvironmentalReverb.getRoomHFLevel());
            mAudioDefaultValues.setRoomLevel(PlayerService.sEnvironmentalReverb.getRoomLevel());
        } catch (Exception e) {
            android.util.Log.i(TAG, "-- setAudioDefaultValues " + e.getMessage());
        }
    }

    /**
     * Closes notification and app
     */
    public void actCloseNotification(final PlayerService activity) {
        // Order matters here. The force-visible flag is cleared and playback paused before the
        // foreground notification is removed. Widgets are refreshed before killApp ends the app.
        if (activity != null) {
            activity.setmForceNotificationVisible(false);
            activity.pause();
            // The try lets cancel, the widget refresh and killApp still run if stopForeground
            // fails.
            try {
                activity.stopForeground(true);
            } catch (Exception e) {
                android.util.Log.i(TAG, "-- actCloseNotification : " + e.getMessage());
            }
            activity.getmNotificationManager().cancel(10001);
            // Passes the current player status to updateWidgets.
            if (PlayerService.ismPlayerStatus()) {
                activity.updateWidgets(true);
            } else {
                activity.updateWidgets(false);
            }
            activity.killApp();
        }
    }

    /**
     * Starts playing next song
     */
    public void actNextSong(final PlayerService activity) {
        // Ignored while CommonUtils.blocked is set. The auto-play variant below has no such check,
        // and it also leaves the force-visible flag and mState untouched.
        if (!CommonUtils.blocked) {
            if (activity != null) {
                activity.setmForceNotificationVisible(true);
                // Here the completion result is sent before forward runs. In actPrevSong it is
                // sent after backward.
                activity.sendPlayerCompleteResult();
                activity.forward();
                activity.mState = 1;
            }
        }
    }

    /**
     * Starts playing next song automatically
     */
    public void actNextSongAutoPlay(final PlayerService activity) {
        if (activity != null) {
            activity.sendPlayerCompleteResult();
            activity.forward();
        }
    }

    /**
     * Switch to PlayerActivity
     */
    public void actOpenPlayer(final PlayerService activity) {
        // Unlike the other actions, this one has no null check on the service.
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context, not from an activity.
        if (PlayerService.sMediaPlayer == null || CommonUtils.blocked) {
            // launch main activity if blocked or there is no media player
            Intent viewPageIntent = new Intent(activity, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtils.userLeave = false;
            activity.startActivity(viewPageIntent);
        } else {
            // launch player activity if not blocked and mediaplayer is on
            Intent viewPageIntent = new Intent(activity, PlayerActivity.class).setFlags(Intent
                    .FLAG_ACTIVITY_NEW_TASK);
            viewPageIntent.putExtra("trackId", PlayerService.sCurrentSongIndex);
            // An unset category of 0 is stored back as 200 before it is sent. Later readers of
            // sCategory therefore also see 200.
            if (PlayerService.sCategory == 0) {
                PlayerService.sCategory = 200;
            }
            viewPageIntent.putExtra("Category", PlayerService.sCategory);
            viewPageIntent.putExtra("miniPlayer", 2);
            CommonUtils.userLeave = false;
            activity.startActivity(viewPageIntent);
        }

    }

    /**
     * Pauses the current track, or resumes playback if it is paused
     */
    public void actPause(final PlayerService activity) {
        // Same toggle as actPlay. This one does not force the notification visible and does not
        // set mState before playing.
        if (activity != null) {
            if (PlayerService.isPlaying()) {
                activity.pause();
                activity.updateState(-2);
            } else {
                activity.play(PlayerService.sCurrentSongIndex, false, 303);
            }
        }
    }

    /**
     * Plays the current track, or pauses it if it is playing
     */
    public void actPlay(final PlayerService activity) {
        if (activity != null) {
            activity.setmForceNotificationVisible(true);
            if (PlayerService.isPlaying()) {
                activity.pause();
                activity.updateState(-2);
            } else {
                activity.mState = 1;
                activity.play(PlayerService.sCurrentSongIndex, false, 303);
            }
        }
    }

    /**
     * Starts playing previous song
     */
    public void actPrevSong(final PlayerService activity) {
        if (!CommonUtils.blocked) {
            if (activity != null) {
                activity.backward();
                activity.mState = 1;
                activity.sendPlayerCompleteResult();
            }
        }
    }

    /**
     * Starts playing previous song automatically
     */
    public void actPrevSongAutoPlay(final PlayerService activity) {
        if (activity != null) {
            activity.backward();
            activity.mState = 1;
            activity.sendPlayerCompleteResult();
        }
    }

    /**
     * Plays or pauses the music depending on the current state.
     */
    public void actTogglePlayback(final PlayerService activity, final Context context) {
        // With a null or empty track list, or no player, tracks are reloaded from preferences and
        // a player is created or reset first, and the track is then loaded anew. Otherwise the
        // loaded player resumes where it paused.
        if (!CommonUtils.blocked) {
            if (activity != null) {
                // Captured before reloading, because once getTrackData and
                // createMediaPlayerIfNeeded have run, the list and player conditions would no
                // longer hold. play then receives true when state was rebuilt.
                final boolean reload = (PlayerService.sTracks == null || PlayerService.sTracks.size() == 0)
                        || PlayerService.sMediaPlayer == null;
                if (reload) {
                    getTrackData(activity, context);
                    createMediaPlayerIfNeeded(activity, context);
                }

                if (PlayerService.isPlaying()) {
                    activity.pause();
                    activity.updateState(-2);
                } else {
                    activity.mState = 1;
                    activity.play(PlayerService.sCurrentSongIndex, reload, 303);
                }
            }
        }
    }

    /**
     * Plays or pauses the music depending on the current state. Handles the
     * logic related with Notification bar toggle playback button pressed.
     */
    public void actTogglePlaybackNotification(final PlayerService activity) {
        // Nothing is rethrown; any exception from the toggle goes to FlipBeatsErrorReporter. In
        // both branches the completion result is sent after the state change. There is no blocked
        // check here.
        try {
            if (activity != null) {
                activity.setmForceNotificationVisible(true);
                if (PlayerService.isPlaying()) {
                    activity.pause();
                    activity.updateState(-2);
                    activity.sendPlayerCompleteResult();
                } else {
                    activity.mState = 1;
                    activity.play(PlayerService.sCurrentSongIndex, false, 303);
                    activity.sendPlayerCompleteResult();
                }
            }
        } catch (Exception e) {
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }

    /**
     * Cancels notification
     */
    public void closeNotification(final PlayerService activity) {

        // A lighter form of actCloseNotification: it does not pause, refresh widgets or kill the
        // app. stopForeground is not guarded here, so a failure propagates to the caller.
        if (activity != null) {
            activity.setmForceNotificationVisible(false);
            activity.stopForeground(true);
            activity.getmNotificationManager().cancel(10001);
        }
    }

    /**
     * Create media player if null, otherwise reset it
     */
    public void createMediaPlayerIfNeeded(PlayerService activity, Context context) {
        // On first creation the player gets its error listener, a fresh AudioDefaultValues and its
        // effects. On later calls reset only returns the existing player to the idle state,
        // keeping its listeners and the effects attached earlier. Either way, a data source must
        // be set again before playing.
        if (PlayerService.sMediaPlayer == null) {
            PlayerService.sMediaPlayer = new MediaPlayer();

            // the media player will notify the service on playback errors
            PlayerService.sMediaPlayer.setOnErrorListener(activity);
            // Must exist before enableAudioConfiguration, whose last step writes the effect
            // settings into it.
            PlayerService.sAudioDefaultValues = new AudioDefaultValues();
            enableAudioConfiguration(activity, context);
        } else {
            PlayerService.sMediaPlayer.reset();
        }
    }

    /**
     * Setting all audio enhancements.
     */
    public void enableAudioConfiguration(PlayerService activity, Context context) {
        // The equalizer is created from sMediaPlayer, so this must run after the player is
        // assigned. The completion listener routes end-of-track events to the service. Audio focus
        // is recorded as Focused, and the effect values are then read into sAudioDefaultValues.
        PlayerService.sEqualizer = FlipBeatsEqualizer.getInstance().createEqualizer(context, PlayerService
                .sMediaPlayer);
        PlayerService.sPresetReverb = FlipBeatsEqualizer.getInstance().createPresetReverb();
        PlayerService.sBaseBooster = FlipBeatsEqualizer.getInstance().createBaseBooster(context);
        PlayerService.sSurroundSound = FlipBeatsEqualizer.getInstance().createVirtualizer(context);
        PlayerService.sEnvironmentalReverb = FlipBeatsEqualizer.getInstance().createEnvReverb();
        PlayerService.sMediaPlayer.setOnCompletionListener(activity);
        activity.setmAudioFocus(PlayerService.AudioFocus.Focused);
        setAudioDefaultValues(PlayerService.sAudioDefaultValues);
    }

    /**
     * Retrieve Track data from the preference file
     */
    public void getTrackData(PlayerService activity, Context context) {
        // Each value has a default: index 1, spec "Songs", track id 1 and category "200". With
        // nothing saved, filterTrackData loads the full song list and playback starts at index 1.
        SharedPreferences sharedPrefs = context.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        PlayerService.sCurrentSongIndex = sharedPrefs.getInt("widgetCurrentIndex", 1);
        PlayerService.sWidgetSpec = sharedPrefs.getString("widget_spec", "Songs");
        activity.setmTrackID(sharedPrefs.getInt("widgetTrackID", 1));
        filterTrackData(getCategoryInt(sharedPrefs.getString("widget_category", String
                .valueOf(200))), context);
    }

    /**
     * Creates the notification
     */
    public void updateNotification(final PlayerService activity, final Context context) {
        try {
            // The builder calls the getters now, so category, state, cover and force-visible
            // values are read at this moment, not when the task runs.
            UpdateNotificationConfig updateNotificationConfig = new
                    UpdateNotificationConfig.UpdateNotificationConfigBuilder()
                    .activity(activity)
                    .context(context)
                    .mediaPlayer(PlayerService.sMediaPlayer)
                    .currentTrack(PlayerService.getCurrentTrack())
                    .notificationManager(activity.getmNotificationManager())
                    .category(PlayerService.sCategory)
                    .forceNotificationVisible(activity.ismForceNotificationVisible())
                    .state(activity.mState)
                    .isCover(activity.ismIsCover())
                    .build();
            AsyncTask<Void, Void, Void> updateNotificationTask = new UpdateNotificationTask(updateNotificationConfig);
            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
            // in the default serial queue. Utilities.shouldExecuteOnExecutor decides which path is
            // taken.
            if (Utilities.shouldExecuteOnExecutor()) {
                updateNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                updateNotificationTask.execute();
            }
        } catch (Exception e) {
            // Failures while building or starting the task are logged and reported but not
            // rethrown, so a notification error does not stop the calling command.
            android.util.Log.i(TAG, "-- updateNotification : " + e.getMessage());
            FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
        }
    }
}
