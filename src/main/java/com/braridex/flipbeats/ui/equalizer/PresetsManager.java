/*
 * Builds equalizer preset lists for devices with five to ten bands from static value tables, and
 * keeps the latest list in a weakly held cache. The static initializer runs initialize, which
 * fills sValues with one table per band count; each table maps a preset type key to a row of band
 * levels on a -5 to 5 scale followed by four integer settings. loadPresets picks the table for the
 * requested band count, and createPresets turns each row into a Preset through createProPreset or
 * createDefaultPreset. getFValue scales each level against the live equalizer's maximum band
 * level, so the resulting levels depend on the equalizer state at the moment the list is built.
 */
package com.braridex.flipbeats.ui.equalizer;

import android.content.Context;
import android.util.SparseArray;

import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PresetsManager {

    public static final String TAG = PresetsManager.class.getName();
    /**
     * Written to each Preset's type: createProPreset uses TYPE_PRO for the two pro entries and
     * createDefaultPreset uses TYPE_DEFAULT for the other thirteen.
     */
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_PRO = "pro";

    /**
     * Keys into each inner table of sValues. createPresets reads all fifteen, so a band-count
     * table missing one would hand null to a create method, whose first array read would then
     * throw NullPointerException.
     */
    public static final int PRST_TYPE_PRO1 = 100;
    public static final int PRST_TYPE_PRO2 = 101;
    public static final int PRST_TYPE_FLAT = 102;
    public static final int PRST_TYPE_BASS_BOOSTER = 103;
    public static final int PRST_TYPE_VOCAL_BOOSTER = 104;
    public static final int PRST_TYPE_TREBLE_BOOSTER = 105;
    public static final int PRST_TYPE_DANCE = 106;
    public static final int PRST_TYPE_DEEP = 107;
    public static final int PRST_TYPE_HIPHOP = 108;
    public static final int PRST_TYPE_JAZZ = 109;
    public static final int PRST_TYPE_LATIN = 110;
    public static final int PRST_TYPE_LOUNGE = 111;
    public static final int PRST_TYPE_PIANO = 112;
    public static final int PRST_TYPE_RB = 113;
    public static final int PRST_TYPE_ROCK = 114;

    /**
     * Display names set unchanged on each Preset; createPresets pairs each with its type key
     * above.
     */
    public static final String PRST_NAME_PRO1 = "FlipBeats Pro EQ-1";
    public static final String PRST_NAME_PRO2 = "FlipBeats Pro EQ-2";
    public static final String PRST_NAME_FLAT = "Flat | EQ Off";
    public static final String PRST_NAME_BB = "Bass Booster";
    public static final String PRST_NAME_TB = "Treble Booster";
    public static final String PRST_NAME_VB = "Vocal Booster";
    public static final String PRST_NAME_DANCE = "Dance";
    public static final String PRST_NAME_DEEP = "Deep";
    public static final String PRST_NAME_HH = "Hip-Hop";
    public static final String PRST_NAME_JAZZ = "Jazz";
    public static final String PRST_NAME_LATIN = "Latin";
    public static final String PRST_NAME_LOUNGE = "Lounge";
    public static final String PRST_NAME_PIANO = "Piano";
    public static final String PRST_NAME_RB = "R & B";
    public static final String PRST_NAME_ROCK = "Rock";

    /**
     * Indexes into a value row: 0 to 9 are band levels, and 10 to 13 are whole-number settings
     * cast to int. For a device with fewer than ten bands, the slots at or above its band count
     * hold 0.
     */
    public static final int ATTRB_BAND0 = 0;
    public static final int ATTRB_BAND1 = 1;
    public static final int ATTRB_BAND2 = 2;
    public static final int ATTRB_BAND3 = 3;
    public static final int ATTRB_BAND4 = 4;
    public static final int ATTRB_BAND5 = 5;
    public static final int ATTRB_BAND6 = 6;
    public static final int ATTRB_BAND7 = 7;
    public static final int ATTRB_BAND8 = 8;
    public static final int ATTRB_BAND9 = 9;
    public static final int ATTRB_SELECTED = 10;
    public static final int ATTRB_SURROUND_SOUND = 11;
    public static final int ATTRB_BASS_BOOST = 12;
    public static final int ATTRB_REVERB = 13;

    /**
     * Shared instance handed out by getInstance, which replaces it when its context is null.
     */
    public static PresetsManager mInstance;
    /**
     * getInstance tests this for null to decide whether the shared instance must be rebuilt.
     */
    public final Context mContext;
    /**
     * Last built list paired with its band count; null until the first build, and cleared by the
     * collector whenever nothing else holds the PresetData.
     */
    public WeakReference<PresetData> mCachedPresets;

    /**
     * Outer key is the band count, 5 to 10; inner key is a PRST_TYPE value. Static initializers
     * run in text order, so this field must stay above the static block: otherwise initialize
     * would call put on a null field.
     */
    public static final SparseArray<SparseArray<float[]>> sValues = new SparseArray<>();

    /**
     * constructor
     *
     * @param context
     */
    public PresetsManager(Context context) {
        // The context is stored without a check. A null one makes the next getInstance call build
        // a fresh instance.
        mContext        = context;
    }

    /**
     * Returns the shared instance, creating it when missing or when its context is null.
     *
     * @param context
     * @return mInstance object
     */
    public static synchronized PresetsManager getInstance(Context context) {
        // synchronized makes the check-and-create atomic across threads. While the stored context
        // is non-null, later arguments are ignored: a first call with context A and a later call
        // with B both return the instance holding A.
        if (mInstance == null || mInstance.mContext == null) {
            mInstance = new PresetsManager(context);
        }
        return mInstance;
    }

    /**
     * Pairs a list with the band count it was built for, so loadPresets can confirm that a cached
     * list matches the request. As a non-static inner class, each instance also refers to its
     * enclosing manager.
     */
    public class PresetData {
        public final int mNoOfBands;
        public final List<Preset> mPresets;

        public PresetData(int noOfBands, List<Preset> presets) {
            mNoOfBands      = noOfBands;
            mPresets        = presets;
        }

        /**
         * get no of bands
         * @return mNoOfBands
         */
        public int getNoOfBands() {
            return mNoOfBands;
        }

        /**
         * get presets
         * @return mPresets
         */
        public List<Preset> getPresets() {
            return mPresets;
        }
    }

    /**
     * cache presets
     * @param noOfBands
     * @param presets
     */
    private void cachePresets(int noOfBands, List<Preset> presets) {
        // The weak reference is the only holder of presetData, so it may be collected right after
        // this returns, even while callers still use the list; loadPresets then rebuilds.
        PresetData presetData = new PresetData(noOfBands, presets);
        mCachedPresets = new WeakReference<>(presetData);
    }

    /**
     * Static Initializer - static initialize preset values array here
     */
    static {
        // Runs once when the class is initialized, before any instance exists, so sValues is
        // already filled when loadPresets first runs.
        initialize();
    }

    /**
     * create default presets
     * @param name
     * @param values
     * @return bean
     */
    private Preset createDefaultPreset(String name, float[] values) {
        // values must be non-null, because only IndexOutOfBoundsException is caught.
        Preset bean = new Preset();

        bean.setName(name);
        bean.setType(TYPE_DEFAULT);

        // Setters run in ATTRB order and stop at the first missing index. With a 12-entry array,
        // the ten bands, selected and surround are applied, while bass boost and reverb keep the
        // Preset defaults.
        try {
            bean.setBand0(getFValue(values[ATTRB_BAND0]));
            bean.setBand1(getFValue(values[ATTRB_BAND1]));
            bean.setBand2(getFValue(values[ATTRB_BAND2]));
            bean.setBand3(getFValue(values[ATTRB_BAND3]));
            bean.setBand4(getFValue(values[ATTRB_BAND4]));
            bean.setBand5(getFValue(values[ATTRB_BAND5]));
            bean.setBand6(getFValue(values[ATTRB_BAND6]));
            bean.setBand7(getFValue(values[ATTRB_BAND7]));
            bean.setBand8(getFValue(values[ATTRB_BAND8]));
            bean.setBand9(getFValue(values[ATTRB_BAND9]));
            // The casts truncate toward zero; the settings in the tables are whole numbers, so
            // nothing is lost.
            bean.setSelected((int) values[ATTRB_SELECTED]);
            bean.setSurroundSound((int) values[ATTRB_SURROUND_SOUND]);
            bean.setBassboost((int) values[ATTRB_BASS_BOOST]);
            bean.setPresetReverb((int) values[ATTRB_REVERB]);
        } catch (IndexOutOfBoundsException e) {
            // missing values leave the remaining attributes unset
        }
        return bean;
    }

    /**
     * create pro presets
     * @param name
     * @param values
     * @return bean
     */
    private Preset createProPreset(String name, float[] values) {
        // Same mapping as createDefaultPreset; only the type written differs.
        Preset bean = new Preset();

        bean.setName(name);
        bean.setType(TYPE_PRO);

        try {
            bean.setBand0(getFValue(values[ATTRB_BAND0]));
            bean.setBand1(getFValue(values[ATTRB_BAND1]));
            bean.setBand2(getFValue(values[ATTRB_BAND2]));
            bean.setBand3(getFValue(values[ATTRB_BAND3]));
            bean.setBand4(getFValue(values[ATTRB_BAND4]));
            bean.setBand5(getFValue(values[ATTRB_BAND5]));
            bean.setBand6(getFValue(values[ATTRB_BAND6]));
            bean.setBand7(getFValue(values[ATTRB_BAND7]));
            bean.setBand8(getFValue(values[ATTRB_BAND8]));
            bean.setBand9(getFValue(values[ATTRB_BAND9]));
            bean.setSelected((int) values[ATTRB_SELECTED]);
            bean.setSurroundSound((int) values[ATTRB_SURROUND_SOUND]);
            bean.setBassboost((int) values[ATTRB_BASS_BOOST]);
            bean.setPresetReverb((int) values[ATTRB_REVERB]);
        } catch (IndexOutOfBoundsException e) {
            // missing values leave the remaining attributes unset
        }
        return bean;
    }

    /**
     * get scaled FValue
     * @param value float
     * @return lValue int
     */
    private int getFValue(float value) {
        int lValue = 0;
        // Without an equalizer every band becomes 0. loadPresets caches that list, so the zeros
        // remain until the cache is cleared or a different band count is requested.
        if (PlayerService.sEqualizer!=null) {
            // Maps the table scale of -5 to 5 onto -1 to 1.
            float ratio = value / (float) 5.0d;
            try {
                // getBandLevelRange returns the minimum and maximum level in millibels, and only
                // the maximum is used. With a maximum of 1500, 3.75 gives 0.75 × 1500 = 1125, -2.5
                // gives -750, and 0.625 gives 187.5, which rounds to 188. Negative levels
                // therefore reach the minimum only when the range is symmetric.
                lValue = Math.round(ratio * PlayerService.sEqualizer.getBandLevelRange()[1]);
            } catch (Exception | Error e) {
                lValue = 0;
            }
        }
        return lValue;
    }

    /**
     * create presets
     * @param presetValues
     * @return List<Preset>
     */
    private List<Preset> createPresets(SparseArray<float[]> presetValues) {
        // Stays null when there is no table for the band count, and loadPresets returns that null
        // to its caller.
        List<Preset> presets = null;
        if (presetValues != null) {
            // Fifteen presets are added in a fixed order: the two pro presets first, then the
            // genres and boosters, then flat last.
            presets = new ArrayList<>(16);
            presets.add(createProPreset(PRST_NAME_PRO1, presetValues.get(PRST_TYPE_PRO1)));
            presets.add(createProPreset(PRST_NAME_PRO2, presetValues.get(PRST_TYPE_PRO2)));
            presets.add(createDefaultPreset(PRST_NAME_DANCE, presetValues.get(PRST_TYPE_DANCE)));
            presets.add(createDefaultPreset(PRST_NAME_DEEP, presetValues.get(PRST_TYPE_DEEP)));
            presets.add(createDefaultPreset(PRST_NAME_HH, presetValues.get(PRST_TYPE_HIPHOP)));
            presets.add(createDefaultPreset(PRST_NAME_JAZZ, presetValues.get(PRST_TYPE_JAZZ)));
            presets.add(createDefaultPreset(PRST_NAME_LATIN, presetValues.get(PRST_TYPE_LATIN)));
            presets.add(createDefaultPreset(PRST_NAME_LOUNGE, presetValues.get(PRST_TYPE_LOUNGE)));
            presets.add(createDefaultPreset(PRST_NAME_PIANO, presetValues.get(PRST_TYPE_PIANO)));
            presets.add(createDefaultPreset(PRST_NAME_RB, presetValues.get(PRST_TYPE_RB)));
            presets.add(createDefaultPreset(PRST_NAME_ROCK, presetValues.get(PRST_TYPE_ROCK)));
            presets.add(createDefaultPreset(PRST_NAME_BB, presetValues.get(PRST_TYPE_BASS_BOOSTER)));
            presets.add(createDefaultPreset(PRST_NAME_TB, presetValues.get(PRST_TYPE_TREBLE_BOOSTER)));
            presets.add(createDefaultPreset(PRST_NAME_VB, presetValues.get(PRST_TYPE_VOCAL_BOOSTER)));
            presets.add(createDefaultPreset(PRST_NAME_FLAT, presetValues.get(PRST_TYPE_FLAT)));
        }
        return presets;
    }

    /**
     * get the presets for the given number of bands, cached when possible
     * @param noOfBands
     */
    public List<Preset> loadPresets(int noOfBands) {
        // A cached list is reused only if the PresetData has not been collected, was built for the
        // same band count and holds a non-null list.
        if (mCachedPresets!=null) {
            PresetData mPresetData = mCachedPresets.get();
            if (mPresetData != null && mPresetData.getNoOfBands() == noOfBands && mPresetData.getPresets()!=null) {
                return mPresetData.getPresets();
            }
        }

        if(sValues == null) {
            initialize();
        }

        List<Preset> presets = null;
        if (sValues != null){
            // For a band count outside 5 to 10, get returns null, so presets stays null. That null
            // is still cached, but the check above rejects it on the next call, so each such call
            // rebuilds.
            presets = createPresets(sValues.get(noOfBands));
            // Replaces any earlier cache, so requests that alternate between two band counts
            // rebuild every time.
            cachePresets(noOfBands, presets);
        }
        return presets;
    }

    /**
     * Preset value tables, keyed by number of bands
     */
    public static void initialize() {
        // One table per supported band count; each maps a PRST_TYPE key to its value row.
        SparseArray<float[]> fivePresetValues = new SparseArray<>();
        SparseArray<float[]> sixPresetValues = new SparseArray<>();
        SparseArray<float[]> sevenPresetValues = new SparseArray<>();
        SparseArray<float[]> eightPresetValues = new SparseArray<>();
        SparseArray<float[]> ninePresetValues = new SparseArray<>();
        SparseArray<float[]> tenPresetValues = new SparseArray<>();

        //Pro
        //0:Band0, 1:Band1, 2:Band2, 3:Band3, 4:Band4, 5:Band5, 6:Band6, 7:Band7, 8:Band8, 9:Band9, 10:Selected, 11:SurroundSound, 12:BassBoost, 13:Reverb
        fivePresetValues.put(PRST_TYPE_PRO1,     new float[] {3.75f, 0f, 1.25f, 1.25f, 3.75f, 0f, 0f, 0f, 0f, 0f, 1, 40, 40, 2});
        // Only the two pro rows carry nonzero trailing settings: PRO1 has selected 1 and PRO2 has
        // 0, with different surround values and the same bass boost and reverb. Every other row
        // ends in four zeros.
        fivePresetValues.put(PRST_TYPE_PRO2,     new float[] {5f, 0f, 0f, -5f, 5f, 0f, 0f, 0f, 0f, 0f, 0, 20, 40, 2});
        // All zeros, so getFValue returns 0 for every band, whatever the equalizer range.
        fivePresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-2.5f, 0f, 2.5f, 0f, -2.5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 1.25f, 3.75f, 5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_DANCE,    new float[] {5f, -1.25f, 2.5f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_DEEP,     new float[] {2.5f, 0f, 1.25f, -2.5f, -5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_HIPHOP,   new float[] {3.75f, 2.5f, -1.25f, -1.25f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_JAZZ,     new float[] {2.5f, 2.5f, -2.5f, 1.25f, 4.75f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_LATIN,    new float[] {2.5f, 0f, -1.25f, 0f, 3.75f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-1.25f, 0f, 1.25f, -1.25f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_PIANO,    new float[] {1.25f, 2.5f, 0f, 3.75f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_RB,       new float[] {5f, 1.25f, -1.25f, 1.25f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        fivePresetValues.put(PRST_TYPE_ROCK,     new float[] {2.5f, 0f, -2.5f, 1.25f, 3.75f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});

        // Six-band rows set levels only in slots 0 to 5; slots 6 to 9 stay 0.
        sixPresetValues.put(PRST_TYPE_PRO1,     new float[] {3.75f, 3.75f, 0f, 1.25f, 1.25f, 3.75f, 0f, 0f, 0f, 0f, 1, 40, 40, 2});
        sixPresetValues.put(PRST_TYPE_PRO2,     new float[] {5f, 3f, 0f, 0f, -5f, 5f, 0f, 0f, 0f, 0f, 0, 20, 40, 2});
        sixPresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 5f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-1.25f, -2.5f, 0f, 2.5f, 0f, -2.5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 0f, 1.25f, 3.75f, 5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_DANCE,    new float[] {2.5f, 5f, -1.25f, 2.5f, 2.5f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_DEEP,     new float[] {3.75f, 2.5f, 0f, 1.25f, -2.5f, -5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_HIPHOP,   new float[] {3.75f, 3.75f, 2.5f, -1.25f, -1.25f, 2.5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_JAZZ,     new float[] {3.75f, 2.5f, 2.5f, -2.5f, 1.25f, 4.75f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_LATIN,    new float[] {3.75f, 2.5f, 0f, -1.25f, 0f, 3.75f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-2.5f, -1.25f, 0f, 1.25f, -1.25f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_PIANO,    new float[] {5.00f, 1.25f, 2.5f, 0f, 3.75f, 2.5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_RB,       new float[] {1.25f, 5f, 1.25f, -1.25f, 1.25f, 2.5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sixPresetValues.put(PRST_TYPE_ROCK,     new float[] {3.75f, 2.5f, 0f, -2.5f, 1.25f, 3.75f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});

        // Seven-band rows use eighth steps of the scale. For example, 3.125 gives a ratio of
        // 0.625, which is 937.5 against a maximum of 1500 and rounds to 938.
        sevenPresetValues.put(PRST_TYPE_PRO1,     new float[] {3.75f, 1.25f, -2.5f, 1.25f, 0.625f, 2.5f, 3.75f, 0f, 0f, 0f, 1, 40, 40, 2});
        sevenPresetValues.put(PRST_TYPE_PRO2,     new float[] {5f, 0f, -2.5f, 0f, -3.125f, 3.75f, 5f, 0f, 0f, 0f, 0, 20, 40, 2});
        sevenPresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 3.125f, 1.25f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-2.5f, -1.25f, 2.5f, 2.5f, 0.625f, -1.25f, -2.5f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 0f, 1.25f, 3.125f, 3.75f, 5f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_DANCE,    new float[] {5f, 1.875f, 1.25f, 2.5f, 3.125f, 2.5f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_DEEP,     new float[] {2.5f, 0.625f, 2.5f, 1.25f, -1.25f, -3.75f, -5f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_HIPHOP,   new float[] {3.75f, 1.875f, -1.25f, -1.25f, 0f, 1.25f, 2.5f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_JAZZ,     new float[] {2.5f, 1.875f, -2.5f, -2.5f, 0.625f, 3f, 4.75f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_LATIN,    new float[] {2.5f, 0f, -1.25f, -1.25f, -0.625f, 2.5f, 3.75f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-1.25f, 0f, 2.5f, 1.25f, -0.625f, 1.25f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_PIANO,    new float[] {1.25f, 1.25f, 2.5f, 0f, 3.125f, 1.25f, 2.5f, 0f, 0f, 0f, 0, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_RB,       new float[] {1.25f, -1.25f, -1.25f, 1.25f, 1.25f, 2.5f, 0f, 0f, 0f, 0f, 0, 0, 0});
        sevenPresetValues.put(PRST_TYPE_ROCK,     new float[] {2.5f, 0.625f, -1.25f, -2.5f, 0.625f, 2.5f, 3.75f, 0f, 0f, 0f, 0, 0, 0, 0});

        // Eight-band rows fill slots 0 to 7. For example, 4.375 gives 0.875 × 1500 = 1312.5, which
        // rounds to 1313.
        eightPresetValues.put(PRST_TYPE_PRO1,     new float[] {3.125f, 2.5f, 0f, -2.5f, 1.25f, 0f, 1.25f, 3.125f, 0f, 0f, 1, 40, 40, 2});
        eightPresetValues.put(PRST_TYPE_PRO2,     new float[] {2.5f, 0f, 0f, -2.5f, 0f, -1.25f, -5f, 5f, 0f, 0f, 0, 20, 40, 2});
        eightPresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 3.125f, 1.25f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-2.5f, -2.5f, 0f, 2.5f, 2.5f, 1.25f, 0f, -1.875f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 0f, 0f, 1.25f, 2.5f, 3.75f, 4.375f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_DANCE,    new float[] {5f, 5f, -1.25f, 1.25f, 2.5f, 3.75f, 2.5f, 1.25f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_DEEP,     new float[] {1.875f, 1.25f, 0f, 2.5f, 1.25f, 0f, -2.5f, -4.375f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_HIPHOP,   new float[] {2.5f, 1.25f, 2.5f, -1.25f, -1.25f, 1.25f, -1.25f, 1.875f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_JAZZ,     new float[] {1.875f, 1.25f, 2.5f, -2.5f, -2.5f, 0f, 1.25f, 3.875f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_LATIN,    new float[] {1.25f, 0f, 0f, -1.25f, -1.25f, -1.25f, 0f, 3.125f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-0.625f, 0f, 0f, 2.5f, 1.25f, 0f, -1.25f, 0.625f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_PIANO,    new float[] {0.625f, 0f, 2.5f, 2.5f, 0f, 2.5f, 3.75f, 1.875f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_RB,       new float[] {4.375f, 3.75f, 1.25f, -2.5f, -1.25f, 1.25f, 1.25f, 1.875f, 0f, 0f, 0, 0, 0, 0});
        eightPresetValues.put(PRST_TYPE_ROCK,     new float[] {1.875f, 1.25f, 0f, -1.25f, -2.5f, 0f, 1.25f, 3.125f, 0f, 0f, 0, 0, 0, 0});

        // Nine-band rows fill slots 0 to 8, leaving only slot 9 at 0.
        ninePresetValues.put(PRST_TYPE_PRO1,     new float[] {3.75f, 2.5f, 0f, -2.5f, 1.25f, 0f, 1.25f, 2.5f, 3.75f, 0f, 1, 40, 40, 2});
        ninePresetValues.put(PRST_TYPE_PRO2,     new float[] {5f, 0f, 0f, -2.5f, 0f, -1.25f, -5f, 3.75f, 5f, 0f, 0, 20, 40, 2});
        ninePresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 3.75f, 2.5f, 1.25f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-2.5f, -2.5f, 0f, 2.5f, 2.5f, 1.25f, 0f, -1.25f, -2.5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 0f, 0f, 1.25f, 2.5f, 3.75f, 3.75f, 5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_DANCE,    new float[] {5f, 5f, -1.25f, 1.25f, 2.5f, 3.75f, 2.5f, 2.5f, 0f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_DEEP,     new float[] {2.5f, 1.25f, 0f, 2.5f, 1.25f, 0f, -2.5f, -3.75f, -5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_HIPHOP,   new float[] {3.75f, 1.25f, 2.5f, -1.25f, -1.25f, 1.25f, -1.25f, 1.25f, 2.5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_JAZZ,     new float[] {2.5f, 1.25f, 2.5f, -2.5f, -2.5f, 0f, 1.25f, 3f, 4.75f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_LATIN,    new float[] {2.5f, 0f, 0f, -1.25f, -1.25f, -1.25f, 0f, 2.5f, 3.75f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-1.25f, 0f, 0f, 2.5f, 1.25f, 0f, -1.25f, 1.25f, 0f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_PIANO,    new float[] {1.25f, 0f, 2.5f, 2.5f, 0f, 2.5f, 3.75f, 1.25f, 2.5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_RB,       new float[] {5f, 3.75f, 1.25f, -2.5f, -1.25f, 1.25f, 1.25f, 1.25f, 2.5f, 0f, 0, 0, 0, 0});
        ninePresetValues.put(PRST_TYPE_ROCK,     new float[] {2.5f, 1.25f, 0f, -1.25f, -2.5f, 0f, 1.25f, 2.5f, 3.75f, 0f, 0, 0, 0, 0});

        // Ten-band rows use every band slot, so no level is left at its padding value.
        tenPresetValues.put(PRST_TYPE_PRO1,     new float[] {3.75f, 3.75f, 2.5f, 0f, -2.5f, 1.25f, 0f, 1.25f, 2.5f, 3.75f, 1, 40, 40, 2});
        tenPresetValues.put(PRST_TYPE_PRO2,     new float[] {5f, 5f, 0f, 0f, -2.5f, 0f, -1.25f, -5f, 3.75f, 5f, 0, 20, 40, 2});
        tenPresetValues.put(PRST_TYPE_FLAT,     new float[] {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_BASS_BOOSTER,  new float[] {5f, 5f, 3.75f, 2.5f, 1.25f, 0f, 0f, 0f, 0f, 0f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_VOCAL_BOOSTER,    new float[] {-1.25f, -2.5f, -2.5f, 0f, 2.5f, 2.5f, 1.25f, 0f, -1.25f, -2.5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_TREBLE_BOOSTER,   new float[] {0f, 0f, 0f, 0f, 0f, 1.25f, 2.5f, 3.75f, 3.75f, 5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_DANCE,    new float[] {2.5f, 5f, 5f, -1.25f, 1.25f, 2.5f, 3.75f, 2.5f, 2.5f, 0f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_DEEP,     new float[] {3.75f, 2.5f, 1.25f, 0f, 2.5f, 1.25f, 0f, -2.5f, -3.75f, -5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_HIPHOP,   new float[] {3.75f, 3.75f, 1.25f, 2.5f, -1.25f, -1.25f, 1.25f, -1.25f, 1.25f, 2.5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_JAZZ,     new float[] {3.75f, 2.5f, 1.25f, 2.5f, -2.5f, -2.5f, 0f, 1.25f, 3f, 4.75f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_LATIN,    new float[] {3.75f, 2.5f, 0f, 0f, -1.25f, -1.25f, -1.25f, 0f, 2.5f, 3.75f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_LOUNGE,   new float[] {-2.5f, -1.25f, 0f, 0f, 2.5f, 1.25f, 0f, -1.25f, 1.25f, 0f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_PIANO,    new float[] {5f, 1.25f, 0f, 2.5f, 2.5f, 0f, 2.5f, 3.75f, 1.25f, 2.5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_RB,       new float[] {1.25f, 5f, 3.75f, 1.25f, -2.5f, -1.25f, 1.25f, 1.25f, 1.25f, 2.5f, 0, 0, 0, 0});
        tenPresetValues.put(PRST_TYPE_ROCK,     new float[] {3.75f, 2.5f, 1.25f, 0f, -1.25f, -2.5f, 0f, 1.25f, 2.5f, 3.75f, 0, 0, 0, 0});

        // put replaces any table already stored under the same key, so calling initialize again
        // swaps in fresh arrays. A band count not listed here has no table, and loadPresets
        // returns null for it.
        sValues.put(5, fivePresetValues);
        sValues.put(6, sixPresetValues);
        sValues.put(7, sevenPresetValues);
        sValues.put(8, eightPresetValues);
        sValues.put(9, ninePresetValues);
        sValues.put(10, tenPresetValues);
    }
}
