/*
 * Packs the parameters of a player request into a Parcelable: ids for album, artist, playlist and
 * category, text filters for composer, folder, genre and year, a header title, a shuffle value and
 * a query id. Senders fill it through setters or the public fields. The receiver gets a copy with
 * the same field values from CREATOR.
 */
package com.braridex.flipbeats.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerIntentData implements Parcelable {

    public int mAlbumId;
    public int mArtistId;
    public int mCategory;
    public String mComposer;
    public String mFolder;
    public String mGenre;
    public String mHeaderTitle;
    public int mPlaylistId;
    /**
     * In a no-arg instance this is the one field with a non-zero start, -1. A parcelled copy takes
     * whatever value was written.
     */
    public int mQueryId = -1;
    /**
     * mShuffle has a getter but no setter; assign the public field to change it.
     */
    public int mShuffle;
    public String mYear;

    public int getmAlbumId() {
        return mAlbumId;
    }

    public int getmArtistId() {
        return mArtistId;
    }

    public int getmCategory() {
        return mCategory;
    }

    public String getmComposer() {
        return mComposer;
    }

    public String getmFolder() {
        return mFolder;
    }

    public String getmGenre() {
        return mGenre;
    }

    public String getmHeaderTitle() {
        return mHeaderTitle;
    }

    public int getmPlaylistId() {
        return mPlaylistId;
    }

    public int getmQueryId() {
        return mQueryId;
    }

    public int getmShuffle() {
        return mShuffle;
    }

    public String getmYear() {
        return mYear;
    }

    public void setmAlbumId(int mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public void setmArtistId(int mArtistId) {
        this.mArtistId = mArtistId;
    }

    public void setmCategory(int mCategory) {
        this.mCategory = mCategory;
    }

    public void setmComposer(String mComposer) {
        this.mComposer = mComposer;
    }

    public void setmFolder(String mFolder) {
        this.mFolder = mFolder;
    }

    public void setmGenre(String mGenre) {
        this.mGenre = mGenre;
    }

    public void setmHeaderTitle(String mHeaderTitle) {
        this.mHeaderTitle = mHeaderTitle;
    }

    public void setmPlaylistId(int mPlaylistId) {
        this.mPlaylistId = mPlaylistId;
    }

    public void setmQueryId(int mQueryId) {
        this.mQueryId = mQueryId;
    }

    public void setmYear(String mYear) {
        this.mYear = mYear;
    }

    public final static Creator<PlayerIntentData> CREATOR = new Creator<PlayerIntentData>() {

	@Override
	public PlayerIntentData createFromParcel(Parcel parcel) {
	    return new PlayerIntentData(parcel);
	}

	@Override
	public PlayerIntentData[] newArray(int size) {
	    return new PlayerIntentData[size];
	}
    };

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

	// Eleven values go out in a fixed mixed order: query id, album id, playlist id, genre, folder,
	// artist id, header title, category, composer, year, shuffle. The Parcel constructor reads
	// them in the same sequence, so any change must be made in both places.
	dest.writeInt(mQueryId);
	dest.writeInt(mAlbumId);
	dest.writeInt(mPlaylistId);
	dest.writeString(mGenre);
	dest.writeString(mFolder);
	dest.writeInt(mArtistId);
	dest.writeString(mHeaderTitle);
	dest.writeInt(mCategory);
	dest.writeString(mComposer);
	dest.writeString(mYear);
	dest.writeInt(mShuffle);

    }

    private PlayerIntentData(Parcel source) {
	mQueryId = source.readInt();
	mAlbumId = source.readInt();
	mPlaylistId = source.readInt();
	mGenre = source.readString();
	mFolder = source.readString();
	mArtistId = source.readInt();
	mHeaderTitle = source.readString();
	mCategory = source.readInt();
	mComposer = source.readString();
	mYear = source.readString();
	mShuffle = source.readInt();
    }

    /**
     * Leaves every int at zero except mQueryId, and every string null.
     */
    public PlayerIntentData() {
    }
}
