/*
 * Supplies the purple3 palette as fixed resource ids, parsed color ints and one hex string, and
 * inherits every Theme getter not overridden here from BaseTheme. ThemeManager reaches this class
 * through getInstance for both the default and dark purple3 styles, so both share one object.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

public class Purple3Theme extends BaseTheme {

    public Purple3Theme(Context context) {
        super(context);
    }

    public static Purple3Theme mInstance = null;
    /**
     * A new instance is built only when none exists or the held one's context has been set to
     * null; otherwise the context argument is ignored and the cached instance comes back. Because
     * the method is synchronized, two first calls cannot both create one.
     */
    public static synchronized Purple3Theme getInstance(Context context) {
        if(mInstance == null || mInstance.context == null) {
            mInstance = new Purple3Theme(context);
        }
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_purple3;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#b70896");
    }

    /**
     * This is the bar color #b70896 with alpha byte 0x40 in #AARRGGBB form, so the rim draws at
     * about a quarter opacity; change both strings together.
     */
    @Override
    public int getPrgWheelRimColor(){
        return Color.parseColor("#40b70896");
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_purple3;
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
        return R.drawable.tab_bg_purple3_activated;
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_purple3;
    }

    @Override
    public int getStartupColorTheme(){
        return R.color.color_theme_purple3_startup;
    }

    @Override
    public int getTouchableBg() {
        return R.drawable.touchable_bg_purple3;
    }

    @Override
    public String getColorCode(){
        return "#b70896";
    }

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStylePurple3;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_purple3;
    }
}
