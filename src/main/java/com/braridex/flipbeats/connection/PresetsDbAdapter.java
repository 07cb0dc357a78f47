/*
 * Stores audio presets (ten band values plus a set of effect values) in one SQLite table and maps
 * each row to a Preset through the column-name constants below. getCreateTableStatement builds the
 * schema, getInstance keeps a shared adapter in a static field, and every method that touches the
 * table first calls the inherited openDatabase() and then uses the inherited database field. Rows
 * fall into two groups by presetType, exactly 'custom' or anything else, and isSelected marks the
 * active preset, which updateSelected, removeSelected and updateSelectedToPro1 move between rows.
 * All database methods are synchronized on the adapter and catch every Exception, returning 0,
 * false, null or an empty Preset instead of throwing.
 */
package com.braridex.flipbeats.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.braridex.flipbeats.model.Preset;

import java.util.ArrayList;
import java.util.List;

public class PresetsDbAdapter extends BaseDbAdapter {

    public static final String TAG = "PresetsDbAdapter";
    public static final String TABLE_NAME = "Presets";

    /**
     * getInstance writes this under the class lock; volatile lets a thread that reads it outside
     * the lock see a fully constructed adapter.
     */
    public static volatile PresetsDbAdapter instance;

    // Table columns
    public static final String PRESET_ID = "presetId";
    /**
     * Every reader finds columns with getColumnIndex on these constants, so a constant and the
     * schema built from it change together; code elsewhere should use the constants rather than
     * repeat the strings.
     */
    public static final String PRESET_NAME = "presetName";
    public static final String PRESET_TYPE = "presetType";
    public static final String BAND_0 = "band_0";
    public static final String BAND_1 = "band_1";
    public static final String BAND_2 = "band_2";
    public static final String BAND_3 = "band_3";
    public static final String BAND_4 = "band_4";
    public static final String BAND_5 = "band_5";
    public static final String BAND_6 = "band_6";
    public static final String BAND_7 = "band_7";
    public static final String BAND_8 = "band_8";
    public static final String BAND_9 = "band_9";
    /**
     * Checks in the find and getSelected methods treat any value above 0 as selected, while
     * deselectSelected matches only the value 1, so a stored 2 counts as selected there but is
     * never found or cleared by the update methods.
     */
    public static final String IS_SELECTED = "isSelected";
    /**
     * Orders the custom presets in getCustomPresets and the getSelected lookups, and is the key
     * deletePresetByCustomNo matches on; nothing here makes it unique.
     */
    public static final String CUSTOM_NUMBER = "customNo";
    public static final String SURROUND_SOUND = "surround_sound";
    public static final String BASS_BOOST = "bass_boost";
    /**
     * The stored column name is the string on this line, not the constant's name, so raw SQL
     * elsewhere must use the constant.
     */
    public static final String DECAY_HF_RATIO = "decay_hf_ration";
    public static final String DECAY_TIME = "decay_time";
    public static final String DENSITY = "density";
    public static final String DIFFUSION = "diffusion";
    public static final String REFLECTIONS_DELAY = "reflections_delay";
    public static final String REFLECTIONS_LEVEL = "reflections_level";
    public static final String REVERB_LEVEL = "reverb_level";
    public static final String REVERB_DELAY = "reverb_delay";
    public static final String ROOM_HF_LEVEL = "room_hf_level";
    public static final String ROOM_LEVEL = "room_level";
    public static final String PRESET_REVERB = "preset_reverb";

    /**
     * Returns the statement that creates the presets table
     */
    public static String getCreateTableStatement() {
        // Store statement
        String createTableStatement = "create table if not exists ";
        // The statement begins with 'create table if not exists', so on a database that already
        // has the table it changes nothing, and a column added here later never reaches an
        // existing table. The presetId column is an autoincrement primary key; createPreset never
        // supplies it, so SQLite assigns ids starting at 1.
        createTableStatement += TABLE_NAME + "(";

        // Add columns to statement
        createTableStatement += PRESET_ID + " integer primary key autoincrement, ";
        createTableStatement += PRESET_NAME + " text,";
        createTableStatement += PRESET_TYPE + " text,";
        createTableStatement += BAND_0 + " integer,";
        createTableStatement += BAND_1 + " integer,";
        createTableStatement += BAND_2 + " integer,";
        createTableStatement += BAND_3 + " integer,";
        createTableStatement += BAND_4 + " integer,";
        createTableStatement += BAND_5 + " integer,";
        createTableStatement += BAND_6 + " integer,";
        createTableStatement += BAND_7 + " integer,";
        createTableStatement += BAND_8 + " integer,";
        createTableStatement += BAND_9 + " integer,";
        createTableStatement += IS_SELECTED + " integer,";
        createTableStatement += CUSTOM_NUMBER + " integer,";

        // Column order in the schema differs from the order of the constants above; this is
        // harmless because every read goes by column name, never by position.
        createTableStatement += PRESET_REVERB + " integer,";
        createTableStatement += SURROUND_SOUND + " integer,";
        createTableStatement += BASS_BOOST + " integer,";
        createTableStatement += DECAY_HF_RATIO + " integer,";
        createTableStatement += DECAY_TIME + " integer,";
        createTableStatement += DENSITY + " integer,";
        createTableStatement += DIFFUSION + " integer,";
        createTableStatement += REFLECTIONS_DELAY + " integer,";
        createTableStatement += REFLECTIONS_LEVEL + " integer,";
        createTableStatement += REVERB_DELAY+ " integer,";
        createTableStatement += REVERB_LEVEL + " integer,";
        createTableStatement += ROOM_HF_LEVEL + " integer,";
        // Every column definition before this one ends with a comma and this last one does not, so
        // a column appended after ROOM_LEVEL needs a comma added here or the statement fails to
        // parse.
        createTableStatement += ROOM_LEVEL + " integer";

        // Close statement
        createTableStatement += ");";

        return createTableStatement;
    }

    /**
     * Stores the context in the inherited field; getInstance treats a null value there as a reason
     * to build a new adapter.
     */
    public PresetsDbAdapter(Context context) {
        this.context = context;
    }

    public static PresetsDbAdapter getInstance(Context context) {
        // The first check skips locking on the common path; the second, under the class lock,
        // stops two threads that both saw null from each creating an adapter. Example: thread A
        // and thread B both see null, A takes the lock and creates the adapter, then B gets the
        // lock, sees a non-null instance with a context, and returns A's adapter.
        if (instance == null || instance.context == null) {
            synchronized (PresetsDbAdapter.class) {
                if (instance == null || instance.context == null) {
                    instance = new PresetsDbAdapter(context);
                }
            }
        }
        // When an adapter already exists, the context passed in is ignored and the adapter keeps
        // the context it was built with.
        return instance;
    }

    private synchronized boolean findPreset(String presetName) {
        Cursor cursor = null;
        // The name is bound as a query argument, so quotes or other SQL characters in it are
        // matched literally. Matching uses SQLite's default case-sensitive text comparison, so
        // 'Rock' and 'rock' count as different names.
        String query = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + PRESET_NAME + "=?";
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery(query, new String[]{presetName});
            if ((cursor != null) && cursor.moveToFirst()) {
                try {
                    // COUNT(*) always yields exactly one row, so column 0 of the first row holds
                    // the number of rows with this name.
                    count = cursor.getInt(0);
                } catch (Exception e) {
                    String message = "--findPreset : " + e.getMessage();
                }
            }
        } catch (Exception e) {
            String message = "--findPreset : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        // A failed query leaves count at 0, so this also returns false when the lookup itself
        // fails, and createPreset then goes ahead with the insert.
        return (count > 0);
    }

    public synchronized long createPreset(Preset preset) {
        // 0 is the result when preset is null, the name already exists, or an exception is thrown;
        // a caller cannot tell these cases apart from the value alone.
        long result = 0;
        try {
            openDatabase();
            // Calling the synchronized findPreset from this synchronized method is fine because
            // Java monitors are reentrant on the same adapter. The check makes names unique only
            // for inserts made through this method.
            if (preset != null && !findPreset(preset.getName())) {
                ContentValues values = new ContentValues();
                // presetId is deliberately not put, so any id already set on the Preset is ignored
                // and SQLite assigns a new one.
                values.put(PRESET_NAME, preset.getName());
                values.put(PRESET_TYPE, preset.getType());
                values.put(BAND_0, preset.getBand0());
                values.put(BAND_1, preset.getBand1());
                values.put(BAND_2, preset.getBand2());
                values.put(BAND_3, preset.getBand3());
                values.put(BAND_4, preset.getBand4());
                values.put(BAND_5, preset.getBand5());
                values.put(BAND_6, preset.getBand6());
                values.put(BAND_7, preset.getBand7());
                values.put(BAND_8, preset.getBand8());
                values.put(BAND_9, preset.getBand9());

                values.put(IS_SELECTED, preset.getSelected());
                values.put(CUSTOM_NUMBER, preset.getCustomNumber());
                values.put(SURROUND_SOUND, preset.getSurroundSound());
                values.put(BASS_BOOST, preset.getBassboost());

                values.put(PRESET_REVERB, preset.getPresetReverb());
                values.put(DECAY_HF_RATIO, preset.getDecayHfRatio());
                values.put(DECAY_TIME, preset.getDecayTime());
                values.put(DENSITY, preset.getDensity());
                values.put(DIFFUSION, preset.getDiffusion());
                values.put(REFLECTIONS_DELAY, preset.getReflectionsDelay());
                values.put(REFLECTIONS_LEVEL, preset.getReflectionsLevel());
                values.put(REVERB_DELAY, preset.getReverbDelay());
                values.put(REVERB_LEVEL, preset.getReverbLevel());
                values.put(ROOM_HF_LEVEL, preset.getRoomHfLevel());
                values.put(ROOM_LEVEL, preset.getRoomLevel());

                // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails
                // without throwing.
                result = database.insert(TABLE_NAME, null, values);
            }
        } catch (Exception e) {
            String message = "-- createPreset " + e.getMessage();
        }
        return result;
    }

    /**
     * Delete preset by custom number
     *
     * @param customNumber preset custom number
     */
    public synchronized long deletePresetByCustomNo(int customNumber) {
        long result = 0;
        try {
            openDatabase();
            // The number is written as a quoted literal, but the customNo column is declared
            // integer, so SQLite converts '5' to 5 before comparing and rows holding 5 still
            // match. Every row with this number is deleted, whatever its presetType, and the
            // result is the count of rows removed, or 0 on failure.
            result = database.delete(TABLE_NAME, CUSTOM_NUMBER + " = '" + customNumber + "'", null);
        } catch (Exception e) {
            String message = "-- deletePresetByCustomNo " + e.getMessage();
        }
        return result;
    }

    /**
     * @return current selected preset id
     */
    public synchronized int deselectSelected() {
        // 0 is returned when no row is selected or the query fails; autoincrement ids start at 1,
        // so 0 never names a real row.
        int presetId = 0;
        Cursor cursor = null;
        try {
            openDatabase();
            // This method only reads; it clears nothing. The text '1' is compared against an
            // integer column and converted to 1, so only rows whose isSelected is exactly 1 are
            // matched.
            cursor = database.rawQuery("SELECT * "
                            + " FROM " + TABLE_NAME
                            + " WHERE " + IS_SELECTED + "='1'"
                    , null);
            if ((cursor != null) && cursor.moveToFirst()) {
                // Each matched row overwrites presetId, so when several rows are selected the id
                // of the last row visited is returned. Example: rows 2 and 7 both have isSelected
                // = 1 and are visited in that order; the result is 7, and row 2 is not reported.
                do {
                    try {
                        presetId = cursor.getInt(cursor.getColumnIndex(PRESET_ID));
                    } catch (Exception e) {
                        String message = "-- deselectSelected : " + e.getMessage();
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String message = "--deselectSelected : " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return presetId;
    }

    public synchronized boolean findCustomPresetSelected() {
        Cursor cursor = null;
        // Only rows whose type is exactly 'custom' count; a row with a NULL presetType fails this
        // test and the one in findMandatoryPresetSelected, so it is never counted by either.
        String query = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + PRESET_TYPE + " = 'custom' AND " + IS_SELECTED + " > 0";
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            String message = "-- findCustomPresetSelected " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return (count > 0);
    }

    public synchronized boolean findMandatoryPresetSelected() {
        Cursor cursor = null;
        // The != test is false for a NULL presetType in SQL, so such rows are not counted here
        // even though they are not 'custom'.
        String query = "SELECT COUNT(*) AS count FROM " + TABLE_NAME + " WHERE " + PRESET_TYPE + " != 'custom' AND " + IS_SELECTED + " > 0";
        int count = 0;
        try {
            openDatabase();
            cursor = database.rawQuery(query, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            String message = "-- findMandatoryPresetSelected " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return (count > 0);
    }

    /**
     * Select custom preset details by name
     *
     * @param presetName preset name
     * @return custom preset when name identified, null otherwise
     */
    public synchronized Preset getCustomPresetByName(String presetName) {
        Preset preset = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // The query filters only on the name, so a non-custom row with this name is returned
            // too; when several rows share the name, only the first row in the result is read.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME
                    + " WHERE " + PRESET_NAME + "=?", new String[]{presetName});
            if ((cursor != null) && cursor.moveToFirst()) {
                // The Preset exists before any column is read, so if a read throws partway, the
                // catch below leaves this partly filled object to be returned rather than null.
                preset = new Preset();
                preset.setPresetId(cursor.getInt(cursor.getColumnIndex(PRESET_ID)));
                preset.setName(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
                preset.setType(cursor.getString(cursor.getColumnIndex(PRESET_TYPE)));
                preset.setBand0(cursor.getInt(cursor.getColumnIndex(BAND_0)));
                preset.setBand1(cursor.getInt(cursor.getColumnIndex(BAND_1)));
                preset.setBand2(cursor.getInt(cursor.getColumnIndex(BAND_2)));
                preset.setBand3(cursor.getInt(cursor.getColumnIndex(BAND_3)));
                preset.setBand4(cursor.getInt(cursor.getColumnIndex(BAND_4)));
                preset.setBand5(cursor.getInt(cursor.getColumnIndex(BAND_5)));
                preset.setBand6(cursor.getInt(cursor.getColumnIndex(BAND_6)));
                preset.setBand7(cursor.getInt(cursor.getColumnIndex(BAND_7)));
                preset.setBand8(cursor.getInt(cursor.getColumnIndex(BAND_8)));
                preset.setBand9(cursor.getInt(cursor.getColumnIndex(BAND_9)));

                preset.setSelected(cursor.getInt(cursor.getColumnIndex(IS_SELECTED)));
                preset.setCustomNumber(cursor.getInt(cursor.getColumnIndex(CUSTOM_NUMBER)));
                preset.setSurroundSound(cursor.getInt(cursor.getColumnIndex(SURROUND_SOUND)));
                preset.setBassboost(cursor.getInt(cursor.getColumnIndex(BASS_BOOST)));

                preset.setPresetReverb(cursor.getInt(cursor.getColumnIndex(PRESET_REVERB)));
                preset.setDecayHfRatio(cursor.getInt(cursor.getColumnIndex(DECAY_HF_RATIO)));
                preset.setDecayTime(cursor.getInt(cursor.getColumnIndex(DECAY_TIME)));
                preset.setDensity(cursor.getInt(cursor.getColumnIndex(DENSITY)));
                preset.setDiffusion(cursor.getInt(cursor.getColumnIndex(DIFFUSION)));
                preset.setReflectionsDelay(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_DELAY)));
                preset.setReflectionsLevel(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_LEVEL)));
                preset.setReverbDelay(cursor.getInt(cursor.getColumnIndex(REVERB_DELAY)));
                preset.setReverbLevel(cursor.getInt(cursor.getColumnIndex(REVERB_LEVEL)));
                preset.setRoomHfLevel(cursor.getInt(cursor.getColumnIndex(ROOM_HF_LEVEL)));
                preset.setRoomLevel(cursor.getInt(cursor.getColumnIndex(ROOM_LEVEL)));
            }
        } catch (Exception e) {
            String message = "-- getCustomPresetByName " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }

        return preset;
    }

    /**
     * Returns selected custom preset id
     */
    public synchronized String getSelectedPresetId() {
        String presetId = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // Ordering by customNo makes the result stable when several custom rows are selected:
            // the first row, the one with the lowest custom number, wins.
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE " + PRESET_TYPE + " = 'custom' "
                            + "AND " + IS_SELECTED + " > 0 "
                            + " ORDER BY " + CUSTOM_NUMBER
                    , null);

            if ((cursor != null) && cursor.moveToFirst()) {
                // getString on the integer id column returns its decimal text, such as "12"; null
                // is returned when no custom preset is selected or the query fails.
                presetId = cursor.getString(cursor.getColumnIndex(PRESET_ID));
            }
        } catch (Exception e) {
            String message = "-- getSelectedPreset " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return presetId;
    }



    public synchronized String getDefaultSelectedPresetId() {
        String presetId = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // Same lookup as getSelectedPresetId but over the rows whose type is not 'custom',
            // again picking the lowest customNo when several are selected.
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE " + PRESET_TYPE + " != 'custom' "
                            + "AND " + IS_SELECTED + " > 0 "
                            + " ORDER BY " + CUSTOM_NUMBER
                    , null);

            if ((cursor != null) && cursor.moveToFirst()) {
                presetId = cursor.getString(cursor.getColumnIndex(PRESET_ID));
            }
        } catch (Exception e) {
            String message = "-- getSelectedPreset " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return presetId;
    }
    /**
     * Returns selected custom preset name
     */
    public synchronized String getSelectedPreset() {
        String presetName = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // Uses the same filter and ordering as getSelectedPresetId, so with no writes in
            // between both methods describe the same row, one by name and one by id.
            cursor = database.rawQuery("SELECT * FROM "
                            + TABLE_NAME
                            + " WHERE " + PRESET_TYPE + " = 'custom' "
                            + "AND " + IS_SELECTED + " > 0 "
                            + " ORDER BY " + CUSTOM_NUMBER
                    , null);

            if ((cursor != null) && cursor.moveToFirst()) {
                presetName = cursor.getString(cursor.getColumnIndex(PRESET_NAME));
            }
        } catch (Exception e) {
            String message = "-- getSelectedPreset " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return presetName;
    }

    /**
     * Get all custom presets
     *
     * @return array list of custom presets, null when there are none
     */
    public synchronized List<Preset> getCustomPresets() {
        // Stays null when there are no custom rows or the query fails, so callers must handle null
        // rather than an empty list.
        List<Preset> presetList = null;
        Cursor cursor = null;
        try {
            openDatabase();
            cursor = database.rawQuery("SELECT * FROM "
                    + TABLE_NAME
                    + " WHERE " + PRESET_TYPE + " = 'custom'"
                    + " ORDER BY " + CUSTOM_NUMBER, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                presetList = new ArrayList<Preset>();
                do {
                    Preset preset = new Preset();
                    // The catch sits inside the loop, so a row that fails partway is still added
                    // with the fields read before the failure, and the loop moves on to the next
                    // row.
                    try {
                        preset.setPresetId(cursor.getInt(cursor.getColumnIndex(PRESET_ID)));
                        preset.setName(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
                        preset.setType(cursor.getString(cursor.getColumnIndex(PRESET_TYPE)));
                        preset.setBand0(cursor.getInt(cursor.getColumnIndex(BAND_0)));
                        preset.setBand1(cursor.getInt(cursor.getColumnIndex(BAND_1)));
                        preset.setBand2(cursor.getInt(cursor.getColumnIndex(BAND_2)));
                        preset.setBand3(cursor.getInt(cursor.getColumnIndex(BAND_3)));
                        preset.setBand4(cursor.getInt(cursor.getColumnIndex(BAND_4)));
                        preset.setBand5(cursor.getInt(cursor.getColumnIndex(BAND_5)));
                        preset.setBand6(cursor.getInt(cursor.getColumnIndex(BAND_6)));
                        preset.setBand7(cursor.getInt(cursor.getColumnIndex(BAND_7)));
                        preset.setBand8(cursor.getInt(cursor.getColumnIndex(BAND_8)));
                        preset.setBand9(cursor.getInt(cursor.getColumnIndex(BAND_9)));

                        preset.setSelected(cursor.getInt(cursor.getColumnIndex(IS_SELECTED)));
                        preset.setCustomNumber(cursor.getInt(cursor.getColumnIndex(CUSTOM_NUMBER)));
                        preset.setPresetReverb(cursor.getInt(cursor.getColumnIndex(PRESET_REVERB)));
                        preset.setSurroundSound(cursor.getInt(cursor.getColumnIndex(SURROUND_SOUND)));
                        preset.setBassboost(cursor.getInt(cursor.getColumnIndex(BASS_BOOST)));
                        preset.setDecayHfRatio(cursor.getInt(cursor.getColumnIndex(DECAY_HF_RATIO)));
                        preset.setDecayTime(cursor.getInt(cursor.getColumnIndex(DECAY_TIME)));
                        preset.setDensity(cursor.getInt(cursor.getColumnIndex(DENSITY)));
                        preset.setDiffusion(cursor.getInt(cursor.getColumnIndex(DIFFUSION)));
                        preset.setReflectionsDelay(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_DELAY)));
                        preset.setReflectionsLevel(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_LEVEL)));
                        preset.setReverbLevel(cursor.getInt(cursor.getColumnIndex(REVERB_LEVEL)));
                        preset.setReverbDelay(cursor.getInt(cursor.getColumnIndex(REVERB_DELAY)));
                        preset.setRoomHfLevel(cursor.getInt(cursor.getColumnIndex(ROOM_HF_LEVEL)));
                        preset.setRoomLevel(cursor.getInt(cursor.getColumnIndex(ROOM_LEVEL)));
                    } catch (Exception e) {
                        String message = "-- getCustomPresets : " + e.toString();
                    }
                    presetList.add(preset);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String message = "-- getCustomPresets " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }
        return presetList;
    }

    /**
     * Select the preset with preset id 1
     *
     * @return preset with id 1 when found, empty preset otherwise
     */
    public synchronized Preset getDefaultPreset() {
        // Created up front, so this method never returns null; when no row has id 1 or the query
        // fails, the caller gets a Preset with no fields set.
        Preset preset = new Preset();
        Cursor cursor = null;
        try {
            openDatabase();
            // Only the row with id 1 is read. Autoincrement ids are never reused, so once that row
            // is deleted this returns an empty Preset from then on.
            cursor = database.rawQuery("SELECT * FROM "
                    + TABLE_NAME
                    + " WHERE " + PRESET_ID + " = 1", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                try {
                    preset.setPresetId(cursor.getInt(cursor.getColumnIndex(PRESET_ID)));
                    preset.setName(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
                    preset.setType(cursor.getString(cursor.getColumnIndex(PRESET_TYPE)));
                    preset.setBand0(cursor.getInt(cursor.getColumnIndex(BAND_0)));
                    preset.setBand1(cursor.getInt(cursor.getColumnIndex(BAND_1)));
                    preset.setBand2(cursor.getInt(cursor.getColumnIndex(BAND_2)));
                    preset.setBand3(cursor.getInt(cursor.getColumnIndex(BAND_3)));
                    preset.setBand4(cursor.getInt(cursor.getColumnIndex(BAND_4)));
                    preset.setBand5(cursor.getInt(cursor.getColumnIndex(BAND_5)));
                    preset.setBand6(cursor.getInt(cursor.getColumnIndex(BAND_6)));
                    preset.setBand7(cursor.getInt(cursor.getColumnIndex(BAND_7)));
                    preset.setBand8(cursor.getInt(cursor.getColumnIndex(BAND_8)));
                    preset.setBand9(cursor.getInt(cursor.getColumnIndex(BAND_9)));

                    preset.setSelected(cursor.getInt(cursor.getColumnIndex(IS_SELECTED)));
                    preset.setCustomNumber(cursor.getInt(cursor.getColumnIndex(CUSTOM_NUMBER)));
                    preset.setPresetReverb(cursor.getInt(cursor.getColumnIndex(PRESET_REVERB)));
                    preset.setSurroundSound(cursor.getInt(cursor.getColumnIndex(SURROUND_SOUND)));
                    preset.setBassboost(cursor.getInt(cursor.getColumnIndex(BASS_BOOST)));
                    preset.setDecayHfRatio(cursor.getInt(cursor.getColumnIndex(DECAY_HF_RATIO)));
                    preset.setDecayTime(cursor.getInt(cursor.getColumnIndex(DECAY_TIME)));
                    preset.setDensity(cursor.getInt(cursor.getColumnIndex(DENSITY)));
                    preset.setDiffusion(cursor.getInt(cursor.getColumnIndex(DIFFUSION)));
                    preset.setReflectionsDelay(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_DELAY)));
                    preset.setReflectionsLevel(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_LEVEL)));
                    preset.setReverbLevel(cursor.getInt(cursor.getColumnIndex(REVERB_LEVEL)));
                    preset.setReverbDelay(cursor.getInt(cursor.getColumnIndex(REVERB_DELAY)));
                    preset.setRoomHfLevel(cursor.getInt(cursor.getColumnIndex(ROOM_HF_LEVEL)));
                    preset.setRoomLevel(cursor.getInt(cursor.getColumnIndex(ROOM_LEVEL)));
                } catch (Exception e) {
                    String message = "-- getMandatoryPresets : " + e.toString();
                }
            }
        } catch (Exception e) {
            String message = "-- getMandatoryPresets " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }

        return preset;
    }

    /**
     * Select all presets that are not custom presets
     *
     * @return array list containing non-custom presets, null when there are none
     */
    public synchronized List<Preset> getMandatoryPresets() {
        // Stays null when every row is 'custom', the table is empty, or the query fails.
        List<Preset> presetList = null;

        Cursor cursor = null;
        try {
            openDatabase();
            // There is no ORDER BY here, unlike getCustomPresets, so the order of the list is
            // whatever order SQLite returns the rows in.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + PRESET_TYPE + " != 'custom'", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                presetList = new ArrayList<Preset>();
                do {
                    Preset preset = new Preset();
                    try {
                        preset.setPresetId(cursor.getInt(cursor.getColumnIndex(PRESET_ID)));
                        preset.setName(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
                        preset.setType(cursor.getString(cursor.getColumnIndex(PRESET_TYPE)));
                        preset.setBand0(cursor.getInt(cursor.getColumnIndex(BAND_0)));
                        preset.setBand1(cursor.getInt(cursor.getColumnIndex(BAND_1)));
                        preset.setBand2(cursor.getInt(cursor.getColumnIndex(BAND_2)));
                        preset.setBand3(cursor.getInt(cursor.getColumnIndex(BAND_3)));
                        preset.setBand4(cursor.getInt(cursor.getColumnIndex(BAND_4)));
                        preset.setBand5(cursor.getInt(cursor.getColumnIndex(BAND_5)));
                        preset.setBand6(cursor.getInt(cursor.getColumnIndex(BAND_6)));
                        preset.setBand7(cursor.getInt(cursor.getColumnIndex(BAND_7)));
                        preset.setBand8(cursor.getInt(cursor.getColumnIndex(BAND_8)));
                        preset.setBand9(cursor.getInt(cursor.getColumnIndex(BAND_9)));

                        preset.setSelected(cursor.getInt(cursor.getColumnIndex(IS_SELECTED)));
                        preset.setCustomNumber(cursor.getInt(cursor.getColumnIndex(CUSTOM_NUMBER)));
                        preset.setPresetReverb(cursor.getInt(cursor.getColumnIndex(PRESET_REVERB)));
                        preset.setSurroundSound(cursor.getInt(cursor.getColumnIndex(SURROUND_SOUND)));
                        preset.setBassboost(cursor.getInt(cursor.getColumnIndex(BASS_BOOST)));
                        preset.setDecayHfRatio(cursor.getInt(cursor.getColumnIndex(DECAY_HF_RATIO)));
                        preset.setDecayTime(cursor.getInt(cursor.getColumnIndex(DECAY_TIME)));
                        preset.setDensity(cursor.getInt(cursor.getColumnIndex(DENSITY)));
                        preset.setDiffusion(cursor.getInt(cursor.getColumnIndex(DIFFUSION)));
                        preset.setReflectionsDelay(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_DELAY)));
                        preset.setReflectionsLevel(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_LEVEL)));
                        preset.setReverbLevel(cursor.getInt(cursor.getColumnIndex(REVERB_LEVEL)));
                        preset.setReverbDelay(cursor.getInt(cursor.getColumnIndex(REVERB_DELAY)));
                        preset.setRoomHfLevel(cursor.getInt(cursor.getColumnIndex(ROOM_HF_LEVEL)));
                        preset.setRoomLevel(cursor.getInt(cursor.getColumnIndex(ROOM_LEVEL)));
                    } catch (Exception e) {
                        String message = "-- getMandatoryPresets : " + e.toString();
                    }
                    presetList.add(preset);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String message = "-- getMandatoryPresets " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }

        return presetList;
    }

    /**
     * Select preset by preset number
     *
     * @param presetId preset number
     * @return preset when presetId identified, null otherwise
     */
    public synchronized Preset getPreset(int presetId) {
        // Stays null when no row has this id or the query fails; a failure partway through reading
        // returns the partly filled Preset.
        Preset preset = null;
        Cursor cursor = null;
        try {
            openDatabase();
            // The id is written as a quoted literal; the integer primary key converts it before
            // comparing, so presetId 4 matches row 4.
            cursor = database.rawQuery("SELECT * FROM " + TABLE_NAME
                    + " WHERE " + PRESET_ID + "='" + presetId + "'", null);
            if ((cursor != null) && cursor.moveToFirst()) {
                preset = new Preset();
                preset.setPresetId(cursor.getInt(cursor.getColumnIndex(PRESET_ID)));
                preset.setName(cursor.getString(cursor.getColumnIndex(PRESET_NAME)));
                preset.setType(cursor.getString(cursor.getColumnIndex(PRESET_TYPE)));
                preset.setBand0(cursor.getInt(cursor.getColumnIndex(BAND_0)));
                preset.setBand1(cursor.getInt(cursor.getColumnIndex(BAND_1)));
                preset.setBand2(cursor.getInt(cursor.getColumnIndex(BAND_2)));
                preset.setBand3(cursor.getInt(cursor.getColumnIndex(BAND_3)));
                preset.setBand4(cursor.getInt(cursor.getColumnIndex(BAND_4)));
                preset.setBand5(cursor.getInt(cursor.getColumnIndex(BAND_5)));
                preset.setBand6(cursor.getInt(cursor.getColumnIndex(BAND_6)));
                preset.setBand7(cursor.getInt(cursor.getColumnIndex(BAND_7)));
                preset.setBand8(cursor.getInt(cursor.getColumnIndex(BAND_8)));
                preset.setBand9(cursor.getInt(cursor.getColumnIndex(BAND_9)));

                preset.setSelected(cursor.getInt(cursor.getColumnIndex(IS_SELECTED)));
                preset.setCustomNumber(cursor.getInt(cursor.getColumnIndex(CUSTOM_NUMBER)));
                preset.setSurroundSound(cursor.getInt(cursor.getColumnIndex(SURROUND_SOUND)));
                preset.setBassboost(cursor.getInt(cursor.getColumnIndex(BASS_BOOST)));
                preset.setPresetReverb(cursor.getInt(cursor.getColumnIndex(PRESET_REVERB)));
                preset.setDecayHfRatio(cursor.getInt(cursor.getColumnIndex(DECAY_HF_RATIO)));
                preset.setDecayTime(cursor.getInt(cursor.getColumnIndex(DECAY_TIME)));
                preset.setDensity(cursor.getInt(cursor.getColumnIndex(DENSITY)));
                preset.setDiffusion(cursor.getInt(cursor.getColumnIndex(DIFFUSION)));
                preset.setReflectionsDelay(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_DELAY)));
                preset.setReflectionsLevel(cursor.getInt(cursor.getColumnIndex(REFLECTIONS_LEVEL)));
                preset.setReverbLevel(cursor.getInt(cursor.getColumnIndex(REVERB_LEVEL)));
                preset.setReverbDelay(cursor.getInt(cursor.getColumnIndex(REVERB_DELAY)));
                preset.setRoomHfLevel(cursor.getInt(cursor.getColumnIndex(ROOM_HF_LEVEL)));
                preset.setRoomLevel(cursor.getInt(cursor.getColumnIndex(ROOM_LEVEL)));
            }
        } catch (Exception e) {
            String message = "-- getPreset " + e.getMessage();
        } finally {
            closeCursor(cursor);
        }

        return preset;
    }

    /**
     * Updates isSelected attribute of current preset to 0, then sets new preset to 1 using presetId as new one
     *
     * @param presetId new preset id
     */
    public synchronized void updateSelected(int presetId) {
        try {
            // The current selection is found before anything is written. Example: row 3 is
            // selected and presetId is 5, so row 3 is set to 0 and then row 5 to 1. If presetId is
            // 3, the row is cleared and then set again, so it stays selected.
            int selectedPresetId = deselectSelected();
            openDatabase();
            // When nothing was selected, selectedPresetId is 0 and this update matches no row.
            // Only the one row that deselectSelected reported is cleared, so with several selected
            // rows the others keep isSelected = 1.
            database.execSQL("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = 0 WHERE " + PRESET_ID + " = " + selectedPresetId);
            // An id that matches no row changes nothing, leaving no preset selected after the line
            // above cleared the old one.
            database.execSQL("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = 1 WHERE " + PRESET_ID + " = " + presetId);
        } catch (Exception e) {
            String message = "--updateSelected : " + e.getMessage();
        }
    }

    public synchronized void removeSelected() {
        try {
            openDatabase();
            // deselectSelected runs while the SQL string is being built, before execSQL, so the id
            // it returns is already known when the update runs; when nothing is selected that id
            // is 0 and no row changes.
            database.execSQL("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = 0 WHERE " + PRESET_ID + " = " +  deselectSelected());

        } catch (Exception e) {
            String message = "--removeSelected : " + e.getMessage();
        }
    }
    /**
     * Updates isSelected attribute of the given preset to 0, then selects the 'FlipBeats Pro EQ-1' preset
     *
     * @param presetId id of the preset to deselect
     */
    public synchronized void updateSelectedToPro1(int presetId) {
        try {
            openDatabase();
            // Only the given row is cleared; other selected rows are left as they are.
            database.execSQL("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = 0 WHERE " + PRESET_ID + " = " + presetId);
            // Every row with exactly this name is set to selected, found by the fixed string
            // rather than by id. If presetId is that same row, it ends selected; if no row has the
            // name, no row is selected after the line above.
            database.execSQL("UPDATE " + TABLE_NAME + " SET " + IS_SELECTED + " = 1 WHERE " + PRESET_NAME + " = 'FlipBeats Pro EQ-1'");

        } catch (Exception e) {
            String message = "--updateSelectedToPro1 : " + e.getMessage();
        }
    }
}
