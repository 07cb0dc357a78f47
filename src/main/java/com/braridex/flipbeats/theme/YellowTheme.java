/*
 * Supplies the yellow palette as resource ids, parsed color ints and a hex string, and inherits
 * the other Theme getters from BaseTheme. ThemeManager maps both the default and dark yellow
 * styles to the single instance handed out by getInstance.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

public class YellowTheme extends BaseTheme {

    public YellowTheme(Context context) {
        super(context);
    }

    public static YellowTheme mInstance = null;
    /**
     * A cached instance is reused until it is missing or its context has been nulled; only then
     * does the given context take effect.
     */
    public static synchronized YellowTheme getInstance(Context context) {
        if(mInstance == null || mInstance.context == null) {
            mInstance = new YellowTheme(context);
        }
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_yellow;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#f8b20f");
    }

    /**
     * This is the bar color #f8b20f prefixed with alpha byte 0x40, so the rim draws as a faint
     * ring of the same hue behind the bar.
     */
    @Override
    public int getPrgWheelRimColor(){
        return Color.parseColor("#40f8b20f");
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_yellow;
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
        return R.drawable.tab_bg_yellow_activated;
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_yellow;
    }

    @Override
    public int getStartupColorTheme(){
        return R.color.color_theme_yellow_startup;
    }

    @Override
    public int getTouchableBg() {
        return R.drawable.touchable_bg_yellow;
    }

    @Override
    public String getColorCode(){
        return "#f8b20f";
    }

    /**
     * As in the red and purple3 themes, this dialog style is shared, and only the popup style
     * below differs per color.
     */
    @Override
    public int getDialogFragmentStyle() {
        return R.style.FlipBeatsDialogFragmentStyle;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStyleYellow;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_yellow;
    }
}
