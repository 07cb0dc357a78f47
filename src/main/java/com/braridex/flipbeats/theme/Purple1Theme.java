/*
 * Supplies the purple1 palette through a lazily created singleton. Only appearance values are
 * overridden: colors, the tab, progress, border and touch drawables, the popup style and the
 * startup color. The flip, grid and default cover drawables come unchanged from BaseTheme.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

/**
 * @exclude
 */
public class Purple1Theme extends BaseTheme {

    /**
     * Public static instance read by getInstance. A null value, or an instance with a null
     * context, causes a rebuild.
     */
    public static Purple1Theme mInstance = null;

    public Purple1Theme(Context context){
        super(context);
    }

    /**
     * Synchronized, so callers never observe two instances created by a race. The passed context
     * is used only when a new instance is made.
     */
    public static synchronized Purple1Theme getInstance(Context context){
        if(mInstance == null || mInstance.context == null)
            mInstance = new Purple1Theme(context);
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_purple1;
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_purple1;
    }

    @Override
    public int getTabBgActivated() {
        return R.drawable.tab_bg_purple1_activated;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_purple1;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStylePurple1;
    };

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    };

    @Override
    public String getColorCode(){
        // The wheel bar below parses this same hex value.
        return "#5d3091";
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_purple1;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#5d3091");
    };

    @Override
    public int getPrgWheelRimColor(){
        // Adding alpha 0x40 to the bar color gives a rim in the same purple at roughly 25%
        // opacity.
        return Color.parseColor("#405d3091");
    };

    @Override
    public int getTouchableBg(){
        return R.drawable.touchable_bg_purple1;
    };

    @Override
    public int getFlipTrendSongs(){
        return R.drawable.cover_default_trending_music;
    };

    @Override
    public int getTrendingSongsGrid(){
        return R.drawable.trending_songs_grid;
    };

    @Override
    public int getStartupColorTheme(){
        return R.color.color_theme_purple1_startup;
    };

}
