/*
 * Gathers what a playlist screen keeps: the list of Playlist objects, a map of per-entry adapter
 * data, five bitmaps and one LayerDrawable. Everything is public and mutable. The getters return
 * the stored objects themselves, so changes made through them are seen by every holder of this
 * instance.
 */
package com.braridex.flipbeats.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayListActivityData {

    /**
     * Inner, non-static class: each instance needs an enclosing PlayListActivityData, is created
     * as outer.new PlayListAdptData(), and keeps a reference to it.
     */
    public class PlayListAdptData {

	public int playListId;
	public int songsCount;

	public int getPlayListId() {
	    return playListId;
	}

	public int getSongsCount() {
	    return songsCount;
	}

	public void setPlayListId(int playListId) {
	    this.playListId = playListId;
	}

	public void setSongsCount(int songsCount) {
	    this.songsCount = songsCount;
	}
    }

    /**
     * Starts as an empty HashMap so lookups work before any setter runs. The lint suppression
     * keeps boxed Integer keys instead of a SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, PlayListAdptData> adptDataMap = new HashMap<>();

    /**
     * Stays null until setAllPlaylists is called.
     */
    public List<Playlist> allPlaylists;

    public Bitmap bmlistViewEdit;

    public Bitmap bmListviewBack;

    public Bitmap bmListviewChange;

    public Bitmap bmListviewDelete;

    public Bitmap bmlistViewShare;

    public LayerDrawable layerDrawable;

    public Map<Integer, PlayListAdptData> getAdptDataList() {
	return adptDataMap;
    }

    public List<Playlist> getAllPlaylists() {
	return allPlaylists;
    }

    public Bitmap getBmListviewBack() {
	return bmListviewBack;
    }

    public Bitmap getBmListviewChange() {
	return bmListviewChange;
    }

    public Bitmap getBmListviewDelete() {
	return bmListviewDelete;
    }

    public Bitmap getBmlistViewEdit() {
	return bmlistViewEdit;
    }

    public Bitmap getBmlistViewShare() {
	return bmlistViewShare;
    }

    public LayerDrawable getLayerDrawable() {
	return layerDrawable;
    }

    /**
     * Replaces the map outright; passing null makes later getAdptDataList calls return null.
     */
    public void setAdptDataList(Map<Integer, PlayListAdptData> adptDataMap) {
	this.adptDataMap = adptDataMap;
    }

    public void setAllPlaylists(List<Playlist> allPlaylists) {
	this.allPlaylists = allPlaylists;
    }

    public void setBmListviewBack(Bitmap bmListviewBack) {
	this.bmListviewBack = bmListviewBack;
    }

    public void setBmListviewChange(Bitmap bmListviewChange) {
	this.bmListviewChange = bmListviewChange;
    }

    public void setBmListviewDelete(Bitmap bmListviewDelete) {
	this.bmListviewDelete = bmListviewDelete;
    }

    public void setBmlistViewEdit(Bitmap bmlistViewEdit) {
	this.bmlistViewEdit = bmlistViewEdit;
    }

    public void setBmlistViewShare(Bitmap bmlistViewShare) {
	this.bmlistViewShare = bmlistViewShare;
    }

    public void setLayerDrawable(LayerDrawable layerDrawable) {
	this.layerDrawable = layerDrawable;
    }
}
