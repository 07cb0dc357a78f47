/*
 * A flat record for one audio-effect preset: an id, name and type string, ten band values, bass
 * boost, density, surround and a set of reverb parameters, plus two extra int fields. Every field
 * is a public int or String with a plain getter and setter that stores the value unchanged. There
 * are no range checks and no defaults beyond Java's zero and null, so callers own any limits the
 * values must respect.
 */
package com.braridex.flipbeats.model;

public class Preset {
    public int presetId;
    public String name;
    public String type;
    /**
     * The ten band slots are separate fields, band_0 to band_9, rather than an array. Code that
     * walks the bands must name each field or go through getBand0 to getBand9, which map
     * one-to-one by index.
     */
    public int band_0;
    public int band_1;
    public int band_2;
    public int band_3;
    public int band_4;
    public int band_5;
    public int band_6;
    public int band_7;
    public int band_8;
    public int band_9;
    public int bassboost;
    public int density;
    public int surroundSound;
    /**
     * Reverb is held both as this single presetReverb value and as the individual reverb
     * parameters below. The class keeps both side by side and never derives one from the other.
     */
    public int presetReverb;
    public int reverbLevel;
    public int decayHfRatio;
    public int reverbDelay;
    public int decayTime;
    public int diffusion;
    public int roomHfLevel;
    public int reflectionsLevel;
    public int reflectionsDelay;
    public int roomLevel;
    /**
     * Stored as an int rather than a boolean; the class puts no limit on its value, so which
     * values mean selected is decided by callers.
     */
    public int selected;
    /**
     * Like selected, an unvalidated int kept alongside presetId; nothing in this class links the
     * two.
     */
    public int customNumber;
    public int getCustomNumber() {
        return customNumber;
    }
    public void setCustomNumber(int customNumber) {
        this.customNumber = customNumber;
    }
    public int getSelected() {
        return selected;
    }
    public void setSelected(int selected) {
        this.selected = selected;
    }
    public int getPresetReverb() {
        return presetReverb;
    }
    public void setPresetReverb(int presetReverb) {
        this.presetReverb = presetReverb;
    }
    public int getReverbLevel() {
        return reverbLevel;
    }
    /**
     * The parameter is named level but writes reverbLevel; the difference is only in the
     * signature.
     */
    public void setReverbLevel(int level) {
        this.reverbLevel = level;
    }
    public int getDecayHfRatio() {
        return decayHfRatio;
    }
    public void setDecayHfRatio(int decayHfRatio) {
        this.decayHfRatio = decayHfRatio;
    }
    public int getReverbDelay() {
        return reverbDelay;
    }
    public void setReverbDelay(int reverbDelay) {
        this.reverbDelay = reverbDelay;
    }
    public int getDecayTime() {
        return decayTime;
    }
    public void setDecayTime(int decayTime) {
        this.decayTime = decayTime;
    }
    public int getDiffusion() {
        return diffusion;
    }
    public void setDiffusion(int diffusion) {
        this.diffusion = diffusion;
    }
    public int getRoomHfLevel() {
        return roomHfLevel;
    }

    /**
     * The parameter name roomLevelHf reverses the field name roomHfLevel; both refer to the same
     * stored value.
     */
    public void setRoomHfLevel(int roomLevelHf) {
        this.roomHfLevel = roomLevelHf;
    }
    public int getReflectionsLevel() {
        return reflectionsLevel;
    }
    public void setReflectionsLevel(int reflectionsLevel) {
        this.reflectionsLevel = reflectionsLevel;
    }
    public int getReflectionsDelay() {
        return reflectionsDelay;
    }

    public void setReflectionsDelay(int reflectionsDelay) {
        this.reflectionsDelay = reflectionsDelay;
    }
    public int getRoomLevel() {
        return roomLevel;
    }
    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }
    public int getBassboost() {
        return bassboost;
    }
    public void setBassboost(int bassboost) {
        this.bassboost = bassboost;
    }
    public int getDensity() {
        return density;
    }
    public void setDensity(int density) {
        this.density = density;
    }
    public int getSurroundSound() {
        return surroundSound;
    }
    public void setSurroundSound(int surroundSound) {
        this.surroundSound = surroundSound;
    }
    public int getPresetId() {
        return presetId;
    }
    public void setPresetId(int presetId) {
        this.presetId = presetId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Getter and setter names drop the field's underscore, so getBand0 reads band_0 and setBand0
     * writes it; the same pattern holds through band 9.
     */
    public int getBand0() {
        return band_0;
    }
    public void setBand0(int band_0) {
        this.band_0 = band_0;
    }
    public int getBand1() {
        return band_1;
    }
    public void setBand1(int band_1) {
        this.band_1 = band_1;
    }
    public int getBand2() {
        return band_2;
    }
    public void setBand2(int band_2) {
        this.band_2 = band_2;
    }
    public int getBand3() {
        return band_3;
    }
    public void setBand3(int band_3) {
        this.band_3 = band_3;
    }
    public int getBand4() {
        return band_4;
    }
    public void setBand4(int band_4) {
        this.band_4 = band_4;
    }
    public int getBand5() {
        return band_5;
    }
    public void setBand5(int band_5) {
        this.band_5 = band_5;
    }
    public int getBand6() {
        return band_6;
    }
    public void setBand6(int band_6) {
        this.band_6 = band_6;
    }
    public int getBand7() {
        return band_7;
    }
    public void setBand7(int band_7) {
        this.band_7 = band_7;
    }
    public int getBand8() {
        return band_8;
    }
    public void setBand8(int band_8) {
        this.band_8 = band_8;
    }
    public int getBand9() {
        return band_9;
    }
    public void setBand9(int band_9) {
        this.band_9 = band_9;
    }



}
