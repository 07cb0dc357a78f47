/*
 * Supplies the green palette as a lazily created singleton. Every value it returns is identical to
 * BaseTheme's default, so its overrides change nothing at runtime. getFlipFolders and the grid and
 * default cover getters are not overridden and are inherited directly. Editing BaseTheme alone
 * changes themes that rely on its defaults, but not the values this class redeclares.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

/**
 * @exclude
 */
public class GreenTheme extends BaseTheme {

    /**
     * Public cached instance. getInstance creates a new one when this is null or its context has
     * been cleared.
     */
    public static GreenTheme mInstance = null;

    public GreenTheme(Context context){
        super(context);
    }

    /**
     * Synchronized lazy creation. Once an instance exists, the context passed here is ignored
     * until the instance or its context is nulled.
     */
    public static synchronized GreenTheme getInstance(Context context){
        if(mInstance == null || mInstance.context == null)
            mInstance = new GreenTheme(context);
        return mInstance;
    }

    @Override
    public int getColorTheme(){
        return R.color.color_theme_green;
    }

    @Override
    public int getColorDividerTheme(){
        return R.color.color_listview_item_divider_green;
    }

    @Override
    public int getTabBgActivated() {
        return R.drawable.tab_bg_green_activated;
    }

    @Override
    public int getProgressBarDrawable(){
        return R.drawable.progress_bar_drawable_green;
    }

    @Override
    public int getPopupDialogFragmentStyle(){
        return R.style.PopupDialogFragmentStyleGreen;
    };

    @Override
    public int getDialogFragmentStyle(){
        return R.style.FlipBeatsDialogFragmentStyle;
    };

    /**
     * This string is a different green from the "#019875" used for the wheel bar below.
     */
    @Override
    public String getColorCode(){
        return "#01bfa5";
    }

    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_green;
    }

    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#019875");
    };

    /**
     * The bar color with alpha 0x40 added, so the rim draws in the same hue at roughly a quarter
     * opacity.
     */
    @Override
    public int getPrgWheelRimColor(){
        return Color.parseColor("#40019875");
    };

    @Override
    public int getTouchableBg(){
        return R.drawable.touchable_bg_green;
    };

    /**
     * These flip getters return the same drawables as BaseTheme and as the inherited grid getters,
     * so the flip and grid images match in this theme.
     */
    @Override
    public int getFlipSongs(){
        return R.drawable.new_songs_grid;
    };

    @Override
    public int getFlipAlbums(){
        return R.drawable.new_albums_grid;
    };

    @Override
    public int getFlipArtists(){
        return R.drawable.new_artist_grid;
    };

    @Override
    public int getFlipGenres(){
        return R.drawable.new_genres_grid;
    };

    @Override
    public int getFlipPlaylist(){
        return R.drawable.new_playlist_grid;
    };

    @Override
    public int getFlipComposer(){
        return R.drawable.new_composer_grid;
    };

    @Override
    public int getFlipYear(){
        return R.drawable.new_year_grid;
    };
    /**
     * This cover drawable differs from the trending_songs_grid image returned by
     * getTrendingSongsGrid.
     */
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
        return R.color.color_theme_green_startup;
    };

}
