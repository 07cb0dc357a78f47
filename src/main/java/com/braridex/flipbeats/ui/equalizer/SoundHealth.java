/*
 * Checks whether music volume through a wired headset is above 70% of the maximum while the user's
 * soundHealth preference is "On". If so, it drops the volume to 69% of the maximum, raises
 * CommonUtils.soundHealthAlert and returns true. While that flag stays true, later calls skip the
 * check and return false.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.braridex.flipbeats.util.CommonUtils;

public class SoundHealth {
    public static final String ON = "On";
    public static final String OFF = "Off";

    public static boolean getSoundHealth(Activity activity) {
        final AudioManager audioManager = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SharedPreferences pref = activity.getSharedPreferences("AUTHENTICATION_FILE_NAME", 0); // 0 - for private mode
        String soundHealth = pref.getString("soundHealth", OFF);

        if (audioManager.isWiredHeadsetOn() && !CommonUtils.soundHealthAlert) {
            if (soundHealth.equalsIgnoreCase(ON)) {
                // Integer math: maxVol 15 gives cap 10, so volume 11 is lowered to 15*69/100 = 10.
                // Flags 0 shows no volume UI.
                int cap = (maxVol * 70) / 100;
                if (currentVol > cap ) {
                    CommonUtils.soundHealthAlert = true;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ((maxVol * 69) / 100), 0);
                    return true;
                }
            }
        }

        return false;
    }
}
