/*
 * A lazily created, process-wide single instance holding a category number and a header title,
 * which callers share through getInstance.
 */
package com.braridex.flipbeats.model;

public class SortedAudioData {
    public static SortedAudioData mInstance = null;
public  int mCategory;
    public String mHeaderTitle;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SortedAudioData getInstance() {
        if (mInstance == null) {
            mInstance = new SortedAudioData();
        }
        return mInstance;
    }

    /**
     * Resets only the title; mCategory keeps its last value across clear calls.
     */
    public void clear(){
        this.mHeaderTitle=null;
    }



    public int getmCategory() {
        return mCategory;
    }

    public void setmCategory(int mCategory) {
        this.mCategory = mCategory;
    }

    public String getmHeaderTitle() {
        return mHeaderTitle;
    }

    public void setmHeaderTitle(String mHeaderTitle) {
        this.mHeaderTitle = mHeaderTitle;
    }
}
