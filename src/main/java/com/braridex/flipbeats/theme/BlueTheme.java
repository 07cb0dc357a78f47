/*
 * Supplies the blue palette as a singleton that is created on first request. Only the
 * appearance-specific getters are overridden. The flip, grid and default cover drawables fall
 * through to BaseTheme.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

/**
 * @exclude
 */
public class BlueTheme extends BaseTheme {

    /**
     * Public cached instance. A null value, or a null context inside it, makes getInstance
     * construct a new one.
     */
    public static BlueTheme mInstance = null;

    public BlueTheme(Context context){
        super(context);
    }

    /**
     * Synchronized check-then-create. The context is only used when construction happens, so an
     * existing instance keeps whatever context it was first built with.
     */
    public static synchronized BlueTheme getInstance(Context context){
        if(mInstance == null || mInstance.context == null)
            mInstance = new BlueTheme(context);
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_blue;
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_blue;
    }

    @Override
    public int getTabBgActivated() {
        return R.drawable.tab_bg_blue_activated;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_blue;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStyleBlue;
    };

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    };

    @Override
    public String getColorCode(){
        // This string is a different shade from the "#007aff" used for the progress wheel below,
        // so the two values are not interchangeable.
        return "#2879ff";

    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_blue;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#007aff");
    };

    /**
     * The same RGB as the wheel bar with alpha 0x40 added, giving a rim about one quarter opaque.
     */
    @Override
    public int getPrgWheelRimColor(){
        return Color.parseColor("#40007aff");
    };

    @Override
    public int getTouchableBg(){
        return R.drawable.touchable_bg_blue;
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
        return R.color.color_theme_blue_startup;
    };

}
