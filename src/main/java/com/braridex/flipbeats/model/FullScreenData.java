/*
 * Bundles four int settings and two strings, an album name and an artist, so they can travel in a
 * Parcel. The public no-arg constructor leaves the ints at zero and the strings null until set.
 * CREATOR rebuilds an instance through the private Parcel constructor.
 */
package com.braridex.flipbeats.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class FullScreenData implements Parcelable {

    /**
     * mClrMode has a setter but no getter here; read it through the public field.
     */
    public int mVisType;
    public int mFreq;
    public int mClrMode;
    public int mClrMode2;
    public String mAlbumName;
    public String mArtist;

    public String getmAlbumName() {
        return mAlbumName;
    }

    public String getmArtist() {
        return mArtist;
    }

    public int getmClrMode2() {
        return mClrMode2;
    }

    public int getmFreq() {
        return mFreq;
    }

    public int getmVisType() {
        return mVisType;
    }

    public void setmAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

    public void setmClrMode(int mClrMode) {
        this.mClrMode = mClrMode;
    }

    public void setmClrMode2(int mClrMode2) {
        this.mClrMode2 = mClrMode2;
    }

    public void setmFreq(int mFreq) {
        this.mFreq = mFreq;
    }

    public void setmVisType(int mVisType) {
        this.mVisType = mVisType;
    }

    public static final Parcelable.Creator<FullScreenData> CREATOR = new Parcelable.Creator<FullScreenData>() {

	@Override
	public FullScreenData createFromParcel(Parcel parcel) {
	    return new FullScreenData(parcel);
	}

	@Override
	public FullScreenData[] newArray(int size) {
	    return new FullScreenData[size];
	}
    };

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

	// Written as four ints, then two strings. The Parcel constructor reads in exactly this order,
	// so adding or reordering a field means changing both places together.
	dest.writeInt(mVisType);
	dest.writeInt(mFreq);
	dest.writeInt(mClrMode);
	dest.writeInt(mClrMode2);
	dest.writeString(mAlbumName);
	dest.writeString(mArtist);
    }

    public FullScreenData() {
    }

    private FullScreenData(Parcel source) {

	mVisType = source.readInt();
	mFreq = source.readInt();
	mClrMode = source.readInt();
	mClrMode2 = source.readInt();
	mAlbumName = source.readString();
	mArtist = source.readString();

    }
}
