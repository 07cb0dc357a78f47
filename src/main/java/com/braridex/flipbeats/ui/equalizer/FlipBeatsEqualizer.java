/*
 * Lazily creates and caches one instance of each Android audio effect used for playback. The
 * equalizer is bound to a MediaPlayer's audio session, while bass boost, virtualizer, preset
 * reverb and environmental reverb use session 0. Each create method builds its effect at priority
 * 1 only while its field is null, then returns the field, which stays null if construction threw.
 * createEqualizer goes through initialize and then restores band levels from preferences, and bass
 * boost and virtualizer strengths also come from preferences. Most failures are swallowed;
 * equalizer creation failures are sent to FlipBeatsErrorReporter.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.util.FlipBeatsErrorReporter;
import com.braridex.flipbeats.util.FlipBeatsException;

import java.util.Objects;

public class FlipBeatsEqualizer {

    public static final String TAG = "com.braridex.flipbeats.ui.equalizer.FlipBeatsEqualizer";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to
     * threads that skip the synchronized block.
     */
    public static volatile FlipBeatsEqualizer mInstance;
    public Equalizer mEqualizer;
    public int mNoOfBands;
    public Preset mPresets;
    public BassBoost mBassBoost;
    public Virtualizer mSurroundSound;
    public PresetReverb mPresetReverb;
    public EnvironmentalReverb mEnvReverb;

    static {
        // Forces the effect classes to load when this class initializes. A ClassNotFoundException
        // is swallowed, and the create methods also catch Error, returning their null field
        // instead.
        try {
            Class.forName("android.media.audiofx.AudioEffect");
            Class.forName("android.media.audiofx.Equalizer");
            Class.forName("android.media.audiofx.BassBoost");
            Class.forName("android.media.audiofx.PresetReverb");
            Class.forName("android.media.audiofx.EnvironmentalReverb");
        } catch (ClassNotFoundException e) {
            // audio effects are not available on this device
        }
    }

    public static FlipBeatsEqualizer getInstance() {
        if (mInstance == null) {
            synchronized (FlipBeatsEqualizer.class) {
                if (mInstance == null) {
                    mInstance = new FlipBeatsEqualizer();
                }
            }
        }

        return mInstance;

    }

    /**
     * If an equalizer already exists, only the band count is refreshed; otherwise one is built at
     * priority 1 on the player's session. Only a failed creation is reported, and a null mp ends
     * up there as a NullPointerException. On failure, mNoOfBands keeps its earlier value, zero at
     * first.
     */
    private void initialize(final MediaPlayer mp) {
        if (mEqualizer != null) {
            try {
                mNoOfBands = mEqualizer.getNumberOfBands();
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        } else {
            try {
                mEqualizer = new Equalizer(1, mp.getAudioSessionId());
                mEqualizer.setEnabled(true);
                mNoOfBands = mEqualizer.getNumberOfBands();
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
    }

    /**
     * The strength is applied only on first creation; later calls return the cached effect without
     * rereading preferences.
     */
    public BassBoost createBaseBooster(final Context c) {
        if (mBassBoost == null) {
            try {
                mBassBoost = new BassBoost(1, 0);
                mBassBoost.setEnabled(true);
                short MIN_STRENGTH = 0;
                SharedPreferences sp = c.getSharedPreferences("baseBooster", Context.MODE_PRIVATE);
                // The strength is stored as a string: a missing key gives "0", and text that is
                // not an integer keeps 0.
                String db = sp.getString("baseboost", String.valueOf(MIN_STRENGTH));
                if (!Objects.equals(db, "0")) {
                    try {
                        // The cast wraps values outside the short range, so "70000" becomes 4464.
                        MIN_STRENGTH = (short)Integer.parseInt(db);
                    }catch (NumberFormatException e){
                        // keep the default strength
                    }
                }
                // If this throws, mBassBoost is already assigned and enabled, so later calls
                // return it without retrying.
                mBassBoost.setStrength(MIN_STRENGTH);
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        }
        return mBassBoost;
    }

    /**
     * Follows createBaseBooster, using the "surround" file and key, and the strength is also
     * narrowed to short.
     */
    public Virtualizer createVirtualizer(Context c) {
        if (mSurroundSound == null) {
            try {
                mSurroundSound = new Virtualizer(1, 0);
                mSurroundSound.setEnabled(true);
                int minStrength = 0;
                SharedPreferences sp = c.getSharedPreferences("surround", Context.MODE_PRIVATE);
                String db = sp.getString("surround", String.valueOf(minStrength));
                if (!Objects.equals(db, "0")) {
                    try {
                        minStrength = Integer.parseInt(db);
                    }catch (NumberFormatException e){
                        // keep the default strength
                    }
                }
                mSurroundSound.setStrength((short)minStrength);
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        }
        return mSurroundSound;
    }

    public PresetReverb createPresetReverb() {
        if (mPresetReverb == null) {
            try {
                // Unlike the other effects built here, the preset reverb is not enabled.
                mPresetReverb = new PresetReverb(1, 0);
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        }
        return mPresetReverb;
    }

    public EnvironmentalReverb createEnvReverb() {
        if (mEnvReverb == null) {
            try {
                mEnvReverb = new EnvironmentalReverb(1, 0);
                mEnvReverb.setEnabled(true);
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        }
        return mEnvReverb;
    }

    /**
     * After initialize, band i receives the float saved under key i in "Prefs", defaulting to 0
     * and truncated to short. With zero bands nothing is restored. A failing band is reported and
     * the loop moves on to the next.
     */
    public Equalizer createEqualizer(final Context c, MediaPlayer mp) {
        initialize(mp);
        if (mEqualizer != null) {
            SharedPreferences sharedPreferences = c.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            for (short i = 0; i < mNoOfBands; i++) {
                float pr = sharedPreferences.getFloat(String.valueOf(i), 0);
                try {
                    mEqualizer.setBandLevel(i, (short) pr);
                } catch (IllegalStateException ise) {
                } catch (Exception | Error e) {
                    FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
                }
            }
        }
        return mEqualizer;
    }

    /**
     * Creates or refreshes the equalizer as initialize does, but returns it without restoring
     * saved levels.
     */
    public Equalizer createPresetEqualizer(MediaPlayer mp) {
        if (mEqualizer != null) {
            try {
                mNoOfBands = mEqualizer.getNumberOfBands();
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
            }
        } else {
            try {
                mEqualizer = new Equalizer(1, mp.getAudioSessionId());
                mEqualizer.setEnabled(true);
                mNoOfBands = mEqualizer.getNumberOfBands();
            } catch (IllegalStateException ise) {
            } catch (Exception | Error e) {
                FlipBeatsErrorReporter.sendReport(new FlipBeatsException(e));
            }
        }
        return mEqualizer;
    }
}
