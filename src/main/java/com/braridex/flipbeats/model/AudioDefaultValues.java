/*
 * Holds a set of audio effect values, named for bass boost, surround and reverb settings, as plain
 * public fields. Each field has a getter and a setter that read or store it directly. Nothing here
 * validates, clamps or converts a value, so any range the consuming effect API enforces must be
 * checked by the caller. There is no constructor, so every field starts at zero until set.
 */
package com.braridex.flipbeats.model;

public class AudioDefaultValues {

    /**
     * The fields are public as well as wrapped by accessors, so code may bypass the setters; both
     * paths write the same storage.
     */
    public short mBassBoost;
    public short mDecayHfRatio;
    /**
     * Decay time, reflections delay and reverb delay are ints, and every other value here is a
     * short. Passing a wider number to those setters needs an explicit cast that can silently
     * wrap, e.g. (short) 40000 becomes -25536.
     */
    public int mDecayTime;
    public short mDensity;
    public short mDiffusion;
    public int mReflectionsDelay;
    public short mReflectionsLevel;
    public int mReverbDelay;
    public short mReverbLevel;
    public short mRoomHfLevel;
    public short mRoomLevel;
    public short mRoomSize;
    public short mSurroundSound;

    public short getBassBoost() {
        return mBassBoost;
    }

    public short getDecayHfRatio() {
        return mDecayHfRatio;
    }

    public int getDecayTime() {
        return mDecayTime;
    }

    public short getDensity() {
        return mDensity;
    }

    public short getDiffusion() {
        return mDiffusion;
    }

    public int getReflectionsDelay() {
        return mReflectionsDelay;
    }

    public short getReflectionsLevel() {
        return mReflectionsLevel;
    }

    public int getReverbDelay() {
        return mReverbDelay;
    }

    public short getReverbLevel() {
        return mReverbLevel;
    }

    public short getRoomHfLevel() {
        return mRoomHfLevel;
    }

    public short getRoomLevel() {
        return mRoomLevel;
    }

    public short getRoomSize() {
        return mRoomSize;
    }

    public short getSurroundSound() {
        return mSurroundSound;
    }

    public void setBassBoost(short mBassBoost) {
        this.mBassBoost = mBassBoost;
    }

    public void setDecayHfRatio(short mDecayHfRatio) {
        this.mDecayHfRatio = mDecayHfRatio;
    }

    public void setDecayTime(int mDecayTime) {
        this.mDecayTime = mDecayTime;
    }

    public void setDensity(short mDensity) {
        this.mDensity = mDensity;
    }

    public void setDiffusion(short mDiffusion) {
        this.mDiffusion = mDiffusion;
    }

    public void setReflectionsDelay(int mReflectionsDelay) {
        this.mReflectionsDelay = mReflectionsDelay;
    }

    public void setReflectionsLevel(short mReflectionsLevel) {
        this.mReflectionsLevel = mReflectionsLevel;
    }

    public void setReverbDelay(int mReverbDelay) {
        this.mReverbDelay = mReverbDelay;
    }

    public void setReverbLevel(short mReverbLevel) {
        this.mReverbLevel = mReverbLevel;
    }

    public void setRoomHfLevel(short mRoomHfLevel) {
        this.mRoomHfLevel = mRoomHfLevel;
    }

    public void setRoomLevel(short mRoomLevel) {
        this.mRoomLevel = mRoomLevel;
    }

    public void setRoomSize(short mRoomSize) {
        this.mRoomSize = mRoomSize;
    }

    public void setSurroundSound(short mSurroundSound) {
        this.mSurroundSound = mSurroundSound;
    }
}
