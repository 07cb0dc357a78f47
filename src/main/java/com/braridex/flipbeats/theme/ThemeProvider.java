/*
 * Acts as the single Theme object the app reads. Each overridden getter forwards to the wrapped
 * color theme and falls back to BaseTheme's own answer when mTheme is null. The singleton lasts
 * until clear(), which ThemeManager's constructor calls; clear also nulls the old object's context
 * and mTheme, so a stale reference then answers from BaseTheme. Getters not overridden here, such
 * as getFlipSongs, the grid getters, getTrendingSongsGrid and getFlipTrendSongs, are inherited
 * from BaseTheme whatever mTheme holds.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;

public class ThemeProvider extends BaseTheme {

    public ThemeProvider(Context context, Theme theme) {
        super(context);
        mTheme = theme;
    }

    public static ThemeProvider mInstance = null;
    /**
     * The theme argument is used only when a new instance is built. While the cached one still has
     * a context, a call with a different theme returns the old wrapper, which is why clear() has
     * to come first when the theme changes.
     */
    public static synchronized ThemeProvider getInstance(Context context, Theme theme) {
        if(mInstance == null || mInstance.context == null) {
            mInstance = new ThemeProvider(context, theme);
        }
        return mInstance;
    }

    /**
     * The fields are nulled through mInstance before the reference is dropped, since afterwards
     * the old object can no longer be reached here. With no instance, the call does nothing.
     */
    public static void clear() {
        if(mInstance != null) {
            mInstance.context = null;
            mInstance.mTheme = null;
            mInstance = null;
        }
    }

    /**
     * This is null after clear() or when the provider was constructed with null, and each override
     * below checks it before delegating.
     */
    public Theme mTheme;

    @Override
    public int getColorTheme(){
        // For example, when wrapping YellowTheme this returns R.color.color_theme_yellow; after
        // clear(), the same object returns BaseTheme's value.
        if(mTheme == null) return super.getColorTheme();
        return mTheme.getColorTheme();
    }

    @Override
    public int getPrgWheelBarColor(){
        if(mTheme == null) return super.getPrgWheelBarColor();
        return mTheme.getPrgWheelBarColor();
    }

    @Override
    public int getPrgWheelRimColor(){
        if(mTheme == null) return super.getPrgWheelRimColor();
        return mTheme.getPrgWheelRimColor();
    }

    @Override
    public int getColorDividerTheme(){
        if(mTheme == null) return super.getColorDividerTheme();
        return mTheme.getColorDividerTheme();
    }

    @Override
    public int getTabBgActivated() {
        if(mTheme == null) return super.getTabBgActivated();
        return mTheme.getTabBgActivated();
    }

    @Override
    public int getBorderColor(){
        if(mTheme == null) return super.getBorderColor();
        return mTheme.getBorderColor();
    }

    @Override
    public int getStartupColorTheme(){
        if(mTheme == null) return super.getStartupColorTheme();
        return mTheme.getStartupColorTheme();
    }

    @Override
    public int getCoverDefaultSong() {
        if(mTheme == null) return super.getCoverDefaultSong();
        return mTheme.getCoverDefaultSong();
    }

    @Override
    public int getCoverDefaultPlaylist() {
        if(mTheme == null) return super.getCoverDefaultPlaylist();
        return mTheme.getCoverDefaultPlaylist();
    }

    @Override
    public int getCoverDefaultArtist() {
        if(mTheme == null) return super.getCoverDefaultArtist();
        return mTheme.getCoverDefaultArtist();
    }

    @Override
    public int getCoverDefaultComposer() {
        if(mTheme == null) return super.getCoverDefaultComposer();
        return mTheme.getCoverDefaultComposer();
    }

    @Override
    public int getCoverDefaultAlbum() {
        if(mTheme == null) return super.getCoverDefaultAlbum();
        return mTheme.getCoverDefaultAlbum();
    }

    @Override
    public int getCoverDefaultGenre() {
        if(mTheme == null) return super.getCoverDefaultGenre();
        return mTheme.getCoverDefaultGenre();
    }

    @Override
    public int getCoverDefaultYear() {
        if(mTheme == null) return super.getCoverDefaultYear();
        return mTheme.getCoverDefaultYear();
    }

    @Override
    public int getTouchableBg() {
        if(mTheme == null) return super.getTouchableBg();
        return mTheme.getTouchableBg();
    }

    @Override
    public String getColorCode(){
        if(mTheme == null) return super.getColorCode();
        return mTheme.getColorCode();
    }

    @Override
    public int getDialogFragmentStyle() {
        if(mTheme == null) return super.getDialogFragmentStyle();
        return mTheme.getDialogFragmentStyle();
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        if(mTheme == null) return super.getPopupDialogFragmentStyle();
        return mTheme.getPopupDialogFragmentStyle();
    }

    @Override
    public int getProgressBarDrawable(){
        if(mTheme == null) return super.getProgressBarDrawable();
        return mTheme.getProgressBarDrawable();
    }
}
