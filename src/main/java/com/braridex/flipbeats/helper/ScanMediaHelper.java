/*
 * Compares the songs found on device storage (through SongsManager) with the songs held by
 * FlipBeatsDataManager, to tell which were added, deleted or need updating. It also limits how
 * often that comparison runs. The last scan time is kept in the "flipbeats_sp" preferences:
 * setLastScanTime writes it and isNeedToScan reads it, so callers check isNeedToScan before
 * scanning and record the time afterwards. One instance is shared through getInstance.
 */
package com.braridex.flipbeats.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.SongsManager;
import com.braridex.flipbeats.model.AudioFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanMediaHelper {

    public static final String KEY_ADDED = "added";
    public static final String KEY_DELETED = "deleted";
    public static final String KEY_TO_UPDATE = "to_update";
    /**
     * Minimum gap in milliseconds between two scans, checked in isNeedToScan.
     */
    public static final int SCAN_TH = 1000 /* 1 sec */;
    public static final String SP_LAST_SCAN = "last_scan_time";
    public static volatile ScanMediaHelper mInstance;
    public final Context mContext;

    public ScanMediaHelper(Context ctx) {
        mContext = ctx;
    }

    public static synchronized ScanMediaHelper getInstance(Context ctx) {
        // The instance is also rebuilt when the held one was built with a null context, so a later
        // call with a real context replaces it.
        if (mInstance == null || mInstance.mContext == null) {
            mInstance = new ScanMediaHelper(ctx);
        }
        return mInstance;
    }

    private long getLastSacnTime() {
        SharedPreferences sp = mContext.getSharedPreferences("flipbeats_sp",
                Context.MODE_PRIVATE);
        return sp.getLong(SP_LAST_SCAN, 0);
    }

    /**
     * The storage list and the database list are each fetched twice, so that one result can be
     * trimmed by removeAll while the other is kept. Deleted is database minus storage and added is
     * storage minus database, matched by AudioFile.equals. For database {A, B} and storage {B, C},
     * the map holds deleted {A}, added {C} and to_update {B, C}. If either list is null, no
     * subtraction happens and both keys hold the lists as fetched.
     */
    public Map<String, List<AudioFile>> getAddedDeletedAudioFilesMap() {
        SongsManager songsManager = SongsManager.getInstance();
        FlipBeatsDataManager dataManager = FlipBeatsDataManager.getInstance(mContext);
        List<AudioFile> idStorageAudioFileList = songsManager.getAllAudio(mContext);
        List<AudioFile> toUpdateAudioFileList = songsManager.getAllAudio(mContext);
        List<AudioFile> deletedAudioFileList = dataManager.getSongs();
        List<AudioFile> addedAudioFileList = dataManager.getSongs();
        if (deletedAudioFileList != null && idStorageAudioFileList != null) {
            deletedAudioFileList.removeAll(idStorageAudioFileList);
            idStorageAudioFileList.removeAll(addedAudioFileList);
        }
        Map<String, List<AudioFile>> map = new HashMap();
        map.put(KEY_DELETED, deletedAudioFileList);
        map.put(KEY_ADDED, idStorageAudioFileList);
        map.put(KEY_TO_UPDATE, toUpdateAudioFileList);
        return map;
    }

    /**
     * Same as getAddedDeletedAudioFilesMap but with no added entry, so to_update carries the whole
     * storage list.
     */
    public Map<String, List<AudioFile>> getAudioFilesMap() {
        SongsManager songsManager = SongsManager.getInstance();
        FlipBeatsDataManager dataManager = FlipBeatsDataManager.getInstance(mContext);
        List<AudioFile> idStorageAudioFileList = songsManager.getAllAudio(mContext);
        List<AudioFile> deletedAudioFileList = dataManager.getSongs();
        if (deletedAudioFileList != null && idStorageAudioFileList != null) {
            deletedAudioFileList.removeAll(idStorageAudioFileList);
        }
        Map<String, List<AudioFile>> map = new HashMap();
        map.put(KEY_DELETED, deletedAudioFileList);
        map.put(KEY_TO_UPDATE, idStorageAudioFileList);
        return map;
    }

    public boolean isNeedToScan() {
        long prevMiliseconds = getLastSacnTime();
        long currentMiliseconds = System.currentTimeMillis();
        // With no stored time the default 0 makes this true. For a last scan at 10000, a current
        // time of 11000 gives false and 11001 gives true.
        return currentMiliseconds > (prevMiliseconds + SCAN_TH) ? true : false;
    }

    public void setLastScanTime(long time) {
        SharedPreferences pref = mContext.getSharedPreferences("flipbeats_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SP_LAST_SCAN, time);
        editor.apply();
    }
}
