/*
 * Supplies the orange palette as a singleton that is built lazily. The color, style, border,
 * touch, tab, progress and startup getters are overridden. The other flip and grid drawables and
 * all default covers are inherited from BaseTheme.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

/**
 * @exclude
 */
public class OrangeTheme extends BaseTheme {

    /**
     * Public cached instance. getInstance replaces it whenever it, or the context it holds, is
     * null.
     */
    public static OrangeTheme mInstance = null;

    public OrangeTheme(Context context){
        super(context);
    }

    /**
     * Synchronized check and create, so only one instance is made at a time. A context supplied
     * after creation is not applied.
     */
    public static synchronized OrangeTheme getInstance(Context context){
        if(mInstance == null || mInstance.context == null)
            mInstance = new OrangeTheme(context);
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_orange;
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_orange;
    }

    @Override
    public int getTabBgActivated() {
        return R.drawable.tab_bg_orange_activated;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_orange;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStyleOrange;
    };

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    };

    @Override
    public String getColorCode(){
        // Matches the hex value parsed for the wheel bar below.
        return "#ef7820";
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_orange;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#ef7820");
    };

    @Override
    public int getPrgWheelRimColor(){
        // The bar's RGB prefixed with alpha 0x40, so the rim shows the same orange at about one
        // quarter opacity.
        return Color.parseColor("#40ef7820");
    };

    @Override
    public int getTouchableBg(){
        return R.drawable.touchable_bg_orange;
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
        return R.color.color_theme_orange_startup;
    };

}
