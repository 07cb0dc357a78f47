package com.braridex.flipbeats.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * Receives the headset and media key broadcasts (android.intent.action.MEDIA_BUTTON) and turns
 * each key press into the matching PlayerService action. Registered in the manifest and with the
 * AudioManager through registerMediaButton.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * Default-preferences switch for the headset controls; on unless set to false.
     */
    public static final String PREF_HEADSET_CONTROLS = "media_button";

    /**
     * While true, media keys are ignored.
     */
    public static volatile boolean sInCall = false;

    public static boolean useHeadsetControls(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_HEADSET_CONTROLS, true);
    }

    /**
     * Makes this receiver the one the system sends media keys to. Does nothing while the headset
     * controls are off.
     */
    @SuppressWarnings("deprecation")
    public static void registerMediaButton(Context context) {
        if (!useHeadsetControls(context)) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName()));
    }

    public static void setInCall(boolean inCall) {
        sInCall = inCall;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || sInCall
                || !useHeadsetControls(context)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first key-down of a press acts; key-up and repeats are dropped.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() != 0) {
            return;
        }
        String action = getAction(event.getKeyCode());
        if (action == null) {
            return;
        }
        Intent serviceIntent = new Intent(action);
        serviceIntent.setComponent(new ComponentName(context, PlayerService.class));
        context.startService(serviceIntent);
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    /**
     * The PlayerService action for a media key code, or null for keys the player does not handle.
     */
    private static String getAction(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                return PlayerService.ACTION_TOGGLE_PLAYBACK;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                return PlayerService.ACTION_PLAY;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return PlayerService.ACTION_PAUSE;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                return PlayerService.ACTION_NEXT_SONG;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                return PlayerService.ACTION_PREVIOUS_SONG;
            default:
                return null;
        }
    }
}
