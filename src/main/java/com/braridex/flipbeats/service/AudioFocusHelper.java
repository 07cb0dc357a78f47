package com.braridex.flipbeats.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * Controls the audio focus of the app
 *
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Audio manager of the application
     */
    public final AudioManager mAM;

    /**
     * Callback to notify the music service when the audio losses / gains focus
     */
    public final MusicFocusable mFocusable;

    /**
     * Creates a helper that reports audio focus changes to the given callback
     *
     * @param context    Context of the application
     * @param mFocusable Callback to notify the music service when the audio losses / gains focus
     */
    public AudioFocusHelper(final Context context, final MusicFocusable mFocusable) {

        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mFocusable = mFocusable;
    }

    /**
     * Abandons the audio focus
     *
     * @return true if the abandon is successful, else false
     */
    public boolean abandonFocus() {

        // Passing the same listener that requestFocus registered lets the system match this
        // abandon to the earlier request.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM
                .abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {

        // The constructor accepts a null callback; focus changes are then ignored.
        if (mFocusable == null) {

            return;
        }

        // Only ducking reports true. Transient and permanent loss are both reported as false. Any
        // other value, such as a transient gain, is ignored.
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                mFocusable.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop playback
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time
                mFocusable.onLostAudioFocus(false);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the application to gain the audio focus
     *
     * @return true if the request is successful, else false
     */
    public boolean requestFocus() {

        // Asks for focus of unbounded length on the music stream and registers this object as the
        // listener for later focus changes.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }
}
