/*
 * Keeps the settings of the EnvironmentalReverb held in PlayerService.sEnvironmentalReverb in a
 * private SharedPreferences file and puts them back into the effect and onto SeekBars. The save
 * methods write one float per parameter. The private getters read each value back as a short,
 * using the effect's current value when nothing is stored, or a fixed default when there is no
 * effect. The SeekBar overloads first push the stored value into the effect, then read the effect
 * back and subtract the lower bound from mLwUpBounds, so a bar's progress starts at zero.
 * setReverbValues skips the preferences and copies every parameter from a Preset straight into the
 * effect.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.widget.SeekBar;

import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;

/**
 * Singleton class to manage persistence and recovery of EnvironmentalReverb
 */
public class ReverbFragmentHelper {

    public static final String TAG = ReverbFragmentHelper.class.getName();
    /**
     * Keys into mLwUpBounds that getMinValue looks up for the SeekBar overloads; being instance
     * fields, they are read through the instance.
     */
    public final short DECAY_HF_RATIO = 1;
    public final short DECAY_TIME = 2;
    public final short DENSITY = 3;
    public final short DIFFUSION = 4;
    public final short REVERB_LEVEL = 8;
    public final short ROOM_HF_LEVEL = 9;
    public final short ROOM_LEVEL = 10;

    /**
     * Name of the private preferences file that holds every SP_* key below.
     */
    public static final String SP_ENV_REVERB = "env_reverb";
    public final SharedPreferences mSharedPrefs;
    public final SparseArray<int[]> mLwUpBounds; // lower and upper bounds (min and max). They do not exceed a short range

    public static final String SP_DEC_HF_RATIO = "dec_hf_ratio";
    public static final String SP_DEC_TIME = "dec_time";
    public static final String SP_DENSITY = "density";
    public static final String SP_DIFFUSION = "diffusion";
    public static final String SP_REF_LEVEL = "ref_level";
    public static final String SP_REF_DELAY = "ref_delay";
    public static final String SP_REVERB_LEVEL = "reverb_level";
    public static final String SP_REVERB_DELAY = "reverb_delay";
    public static final String SP_ROOM_HF_LEVEL = "room_hf_level";
    public static final String SP_ROOM_LEVEL = "room_level";

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    public static ReverbFragmentHelper mInstance;
    public ReverbFragmentHelper(final Activity activity){
        mSharedPrefs = activity.getSharedPreferences(SP_ENV_REVERB, Context.MODE_PRIVATE);
        // Each entry is {min, max}; only index 0 is read here, to turn an effect value into
        // zero-based SeekBar progress.
        mLwUpBounds = new SparseArray<int[]>();
        mLwUpBounds.put(DECAY_HF_RATIO, new int[]{100, 2000});
        mLwUpBounds.put(DECAY_TIME, new int[]{100, 20000});
        mLwUpBounds.put(DENSITY, new int[]{0, 1000});
        mLwUpBounds.put(DIFFUSION, new int[]{0, 1000});
        mLwUpBounds.put(5, new int[]{0, 300});
        mLwUpBounds.put(6, new int[]{-9000, 1000});
        mLwUpBounds.put(7, new int[]{0, 100});
        mLwUpBounds.put(REVERB_LEVEL, new int[]{-9000, 2000});
        mLwUpBounds.put(ROOM_HF_LEVEL, new int[]{-9000, 0});
        mLwUpBounds.put(ROOM_LEVEL, new int[]{-9000, 0});
    }

    /**
     * Creates the instance lazily under the class lock. Only the first caller's activity matters,
     * because it fixes which preferences object is kept; activities passed on later calls are
     * ignored.
     */
    public static synchronized ReverbFragmentHelper getInstance(final Activity activity){
        if(mInstance==null){
            mInstance = new ReverbFragmentHelper(activity);
        }
        return mInstance;
    }


    /**
     * Uses apply, which queues the write in the background, while the other save methods use
     * commit, which writes before returning.
     */
    public void saveDecayHFRatioInSp(final float decayHFRatio){
        mSharedPrefs.edit().putFloat(SP_DEC_HF_RATIO, decayHFRatio).apply();
    }

    public void saveDecayTimeInSp(final float mDecayTime){
        mSharedPrefs.edit().putFloat(SP_DEC_TIME, mDecayTime).commit();
    }

    public void saveDensityInSp(final float mDensity){
        mSharedPrefs.edit().putFloat(SP_DENSITY, mDensity).commit();
    }

    public void saveDiffusionInSp(final float mDiffusion){
        mSharedPrefs.edit().putFloat(SP_DIFFUSION, mDiffusion).commit();
    }

    public void saveReflectionsDelayInSp(final float reflectionDelay){
        mSharedPrefs.edit().putFloat(SP_REF_DELAY, reflectionDelay).commit();
    }

    public void saveReflectionsLevelInSp(final float reflectionLevel){
        mSharedPrefs.edit().putFloat(SP_REF_LEVEL, reflectionLevel).commit();
    }

    public void saveReverbDelayInSp(final float reverbDelay){
        mSharedPrefs.edit().putFloat(SP_REVERB_DELAY, reverbDelay).commit();
    }

    public void saveReverbLevelInSp(final float reverbLevel){
        mSharedPrefs.edit().putFloat(SP_REVERB_LEVEL, reverbLevel).commit();
    }

    public void saveRoomHFLevelInSp(final float roomHFLevel){
        mSharedPrefs.edit().putFloat(SP_ROOM_HF_LEVEL, roomHFLevel).commit();
    }

    public void saveRoomLevelInSp(final float roomLevel){
        mSharedPrefs.edit().putFloat(SP_ROOM_LEVEL, roomLevel).commit();
    }


    /**
     * A stored float is truncated to a short, so 1500.7 comes back as 1500. With no effect, the
     * prefs are not read and the fixed default of 100 is returned.
     */
    private short getSpDecayHFRatio(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_DEC_HF_RATIO, PlayerService.sEnvironmentalReverb.getDecayHFRatio()) : 100f);
    }

    private short getSpDiffusion(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_DIFFUSION, PlayerService.sEnvironmentalReverb.getDiffusion()) : 0f);
    }

    private short getSpDensity(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_DENSITY, PlayerService.sEnvironmentalReverb.getDensity()) : 0f);
    }

    private short getSpDecayTime(){
        // Decay time bounds reach 20000, which still fits in a short (max 32767), so the cast
        // keeps in-range values intact.
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_DEC_TIME, PlayerService.sEnvironmentalReverb.getDecayTime()) : 100f);
    }

    private short getSpReflectionsDelay(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_REF_DELAY, PlayerService.sEnvironmentalReverb.getReflectionsDelay()) : 0f);
    }

    private short getSpReflectionsLevel(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_REF_LEVEL, PlayerService.sEnvironmentalReverb.getReflectionsLevel()) : 0f);
    }

    private short getSpReverbDelay(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_REVERB_DELAY, PlayerService.sEnvironmentalReverb.getReverbDelay()) : 0f);
    }

    private short getSpReverbLevel(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_REVERB_LEVEL, PlayerService.sEnvironmentalReverb.getReverbLevel()) : 0f);
    }

    private short getSpRoomHFLevel(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_ROOM_HF_LEVEL, PlayerService.sEnvironmentalReverb.getRoomHFLevel()) : 0f);
    }

    private short getSpRoomLevel(){
        return (short)(PlayerService.sEnvironmentalReverb != null ? mSharedPrefs.getFloat(SP_ROOM_LEVEL, PlayerService.sEnvironmentalReverb.getRoomLevel()) : 0f);
    }


    /**
     * A null preset does nothing. If sEnvironmentalReverb is null, the first call throws, the
     * exception is caught, and nothing is applied. If a later setter throws, the earlier ones stay
     * applied and the rest are skipped.
     */
    public void setReverbValues(final Preset selectedPreset){
        if(selectedPreset != null){
            try {
                // The preset values are narrowed to short where the effect setter takes a short;
                // decay time and the two delays are passed as they are.
                PlayerService.sEnvironmentalReverb.setDecayHFRatio((short) selectedPreset.getDecayHfRatio());
                PlayerService.sEnvironmentalReverb.setDecayTime(selectedPreset.getDecayTime());
                PlayerService.sEnvironmentalReverb.setDensity((short) selectedPreset.getDensity());
                PlayerService.sEnvironmentalReverb.setDiffusion((short) selectedPreset.getDiffusion());
                PlayerService.sEnvironmentalReverb.setReflectionsDelay(selectedPreset.getReflectionsDelay());
                PlayerService.sEnvironmentalReverb.setReflectionsLevel((short) selectedPreset.getReflectionsLevel());
                PlayerService.sEnvironmentalReverb.setReverbDelay(selectedPreset.getReverbDelay());
                PlayerService.sEnvironmentalReverb.setReverbLevel((short) selectedPreset.getReverbLevel());
                PlayerService.sEnvironmentalReverb.setRoomHFLevel((short) selectedPreset.getRoomHfLevel());
                PlayerService.sEnvironmentalReverb.setRoomLevel((short) selectedPreset.getRoomLevel());
            } catch (IllegalStateException e){
            } catch (Exception e) {
                String message = "-- setReverbValues "+e.getMessage();
            }
        }
    }

    /**
     * Each private setSp* pushes one stored value into the effect. Any exception, including the
     * one thrown when sEnvironmentalReverb is null, is caught here, so the SeekBar overload that
     * calls it still runs.
     */
    private void setSpDecayHFRatio(){
        try {
            PlayerService.sEnvironmentalReverb.setDecayHFRatio((getSpDecayHFRatio()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    private void setSpDecayTime(){
        try {
            PlayerService.sEnvironmentalReverb.setDecayTime((getSpDecayTime()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayTime "+e.getMessage();
        }
    }

    private void setSpDensity(){
        try {
            PlayerService.sEnvironmentalReverb.setDensity((getSpDensity()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDensity "+e.getMessage();
        }
    }

    private void setSpDiffusion(){
        try {
            PlayerService.sEnvironmentalReverb.setDiffusion((getSpDiffusion()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDiffusion "+e.getMessage();
        }
    }

    /**
     * Public, unlike the other no-argument setters. It is not used by its SeekBar overload, which
     * only zeroes the bar.
     */
    public void setSpReflectionsDelay(){
        try {
            PlayerService.sEnvironmentalReverb.setReflectionsDelay((getSpReflectionsDelay()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpReflectionsDelay "+e.getMessage();
        }
    }

    public void setSpReflectionsLevel(){
        try {
            PlayerService.sEnvironmentalReverb.setReflectionsLevel((getSpReflectionsLevel()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpReflectionsLevel "+e.getMessage();
        }
    }

    public void setSpReverbDelay(){
        try {
            PlayerService.sEnvironmentalReverb.setReverbDelay((getSpReverbDelay()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpReverbDelay "+e.getMessage();
        }
    }

    private void setSpReverbLevel(){
        try {
            PlayerService.sEnvironmentalReverb.setReverbLevel((getSpReverbLevel()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpReverbLevel "+e.getMessage();
        }
    }

    private void setSpRoomHFLevel(){
        try {
            PlayerService.sEnvironmentalReverb.setRoomHFLevel((getSpRoomHFLevel()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpRoomHFLevel "+e.getMessage();
        }
    }

    private void setSpRoomLevel(){
        try {
            PlayerService.sEnvironmentalReverb.setRoomLevel((getSpRoomLevel()));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpRoomLevel "+e.getMessage();
        }
    }


    /**
     * Order matters: the effect is updated first, so the bar shows the value the effect actually
     * holds after the update, not the raw stored number.
     */
    public void setSpDecayHFRatio(final SeekBar seekBar){
        setSpDecayHFRatio();
        try {
            // Example: an effect ratio of 1000 with lower bound 100 gives progress 900. If the
            // effect is null, the exception is caught and the bar keeps its old progress.
            seekBar.setProgress((int) PlayerService.sEnvironmentalReverb.getDecayHFRatio() - getMinValue(DECAY_HF_RATIO));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    public void setSpDecayTime(final SeekBar seekBar){
        setSpDecayTime();
        try {
            // Example: a decay time of 2000 minus the lower bound of 100 sets progress 1900.
            seekBar.setProgress((int) PlayerService.sEnvironmentalReverb.getDecayTime() - getMinValue(DECAY_TIME));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    public void setSpDensity(final SeekBar seekBar){
        setSpDensity();
        try {
            seekBar.setProgress(PlayerService.sEnvironmentalReverb.getDensity() - getMinValue(DENSITY));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    public void setSpDiffusion(final SeekBar seekBar){
        setSpDiffusion();
        try {
            seekBar.setProgress(PlayerService.sEnvironmentalReverb.getDiffusion() - getMinValue(DIFFUSION));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    /**
     * These three overloads only set the bar to 0; they neither read the preferences nor touch the
     * effect.
     */
    public void setSpReflectionsDelay(final SeekBar seekBar){
        seekBar.setProgress(0);
    }

    public void setSpReflectionsLevel(final SeekBar seekBar){
        seekBar.setProgress(0);
    }

    public void setSpReverbDelay(final SeekBar seekBar){
        seekBar.setProgress(0);
    }

    public void setSpReverbLevel(final SeekBar seekBar){
        setSpReverbLevel();
        try {
            seekBar.setProgress((int) PlayerService.sEnvironmentalReverb.getReverbLevel() - getMinValue(REVERB_LEVEL));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    public void setSpRoomHFLevel(final SeekBar seekBar){
        setSpRoomHFLevel();
        try {
            seekBar.setProgress((int) PlayerService.sEnvironmentalReverb.getRoomHFLevel() - getMinValue(ROOM_HF_LEVEL));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }

    public void setSpRoomLevel(final SeekBar seekBar){
        setSpRoomLevel();
        try {
            // Example: a room level of -3000 with lower bound -9000 gives progress 6000.
            seekBar.setProgress((int) PlayerService.sEnvironmentalReverb.getRoomLevel() - getMinValue(ROOM_LEVEL));
        } catch (IllegalStateException e){
        } catch (Exception e) {
            String message = "-- setSpDecayHFRatio "+e.getMessage();
        }
    }


    /**
     * Returns the lower bound for the key, or 0 when no entry exists, so a missing key leaves the
     * effect value unshifted.
     */
    private int getMinValue(final int key){
        return mLwUpBounds != null && mLwUpBounds.get(key) != null ? mLwUpBounds.get(key)[0] : 0;
    }
}
