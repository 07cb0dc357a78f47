/*
 * Supplies the red palette as resource ids, parsed color ints and a hex string, with the remaining
 * Theme getters inherited from BaseTheme. Besides serving the default and dark red styles, this
 * class is what ThemeManager falls back to for any style id it does not list, so its values are
 * the look an unknown style gets.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

public class RedTheme extends BaseTheme {

    public RedTheme(Context context) {
        super(context);
    }

    public static RedTheme mInstance = null;
    /**
     * Returns the cached instance unless it is missing or its context was nulled, in which case
     * one is rebuilt from the given context.
     */
    public static synchronized RedTheme getInstance(Context context) {
        if(mInstance == null || mInstance.context == null) {
            mInstance = new RedTheme(context);
        }
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_red;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#ff1844");
    }

    @Override
    public int getPrgWheelRimColor(){
        // The alpha byte 0x40 is placed before the bar color #ff1844, which gives a translucent
        // rim in the same hue.
        return Color.parseColor("#40ff1844");
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_red;
    }

    @Override
    public int getTrendingSongsGrid(){
        return R.drawable.trending_songs_grid;
    }

    @Override
    public int getFlipTrendSongs(){
        return R.drawable.cover_default_trending_music;
    }

    @Override
    public int getTabBgActivated() {
        return R.drawable.tab_bg_red_activated;
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_red;
    }

    @Override
    public int getStartupColorTheme(){
        return R.color.color_theme_red_startup;
    }

    @Override
    public int getTouchableBg() {
        return R.drawable.touchable_bg_red;
    }

    /**
     * Same value as the bar color, as text for callers that need a hex string rather than a color
     * int.
     */
    @Override
    public String getColorCode(){
        return "#ff1844";
    }

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStyleRed;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_red;
    }
}
