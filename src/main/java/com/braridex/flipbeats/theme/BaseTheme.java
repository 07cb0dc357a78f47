/*
 * Provides a default for every Theme getter shown here, so a concrete theme only needs to override
 * the values that differ. Each getter returns a fixed value. Most are Android resource IDs for
 * colors, drawables or styles; getColorCode returns a hex string, and the two progress wheel
 * getters return parsed ARGB ints. The defaults are the green set and match GreenTheme's values.
 * The context handed in by subclasses is stored, but no method in this class reads it.
 */
package com.braridex.flipbeats.theme;

import android.content.Context;
import android.graphics.Color;

import com.braridex.flipbeats.R;

/**
 * Abstract, so it is only used through a subclass, and any getter a subclass does not override
 * falls back to the value here.
 */
public abstract class BaseTheme implements Theme{

    /**
     * Public and non-final. Each subclass's getInstance builds a new singleton when this field is
     * null, so clearing it forces a fresh instance on the next call.
     */
    public Context context;

    public BaseTheme(Context context){
        this.context = context;
    }

    /**
     * Returns a color resource ID, not a color value, so it must be resolved through the context's
     * resources before painting.
     */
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
     * Returns a hex string rather than a resource, and here it is a different shade from the
     * progress wheel bar color.
     */
    @Override
    public String getColorCode(){
        return "#01bfa5";
    }

    /**
     * Despite the name, this returns a drawable resource ID for the status panel border.
     */
    @Override
    public int getBorderColor(){
        return R.drawable.status_panel_border_green;
    }

    /**
     * Color.parseColor turns the #RRGGBB string into an opaque ARGB int, so callers need no
     * resource lookup.
     */
    @Override
    public int getPrgWheelBarColor(){
        return Color.parseColor("#019875");
    };

    /**
     * This is the #AARRGGBB form of the bar color with alpha 0x40, which is 64 of 255, so the rim
     * draws at about a quarter opacity.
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
     * Each flip getter returns the same drawable as its matching grid getter below, except the
     * trending pair.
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
    public int getFlipFolders(){
        return R.drawable.folder_grid;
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
     * This differs from getTrendingSongsGrid, which returns trending_songs_grid rather than this
     * cover drawable.
     */
    @Override
    public int getFlipTrendSongs(){
        return R.drawable.cover_default_trending_music;
    };

    @Override
    public int getSongsGrid(){
        return R.drawable.new_songs_grid;
    };

    @Override
    public int getAlbumsGrid(){
        return  R.drawable.new_albums_grid;
    };

    @Override
    public int getArtistGrid(){
        return R.drawable.new_artist_grid;
    };

    @Override
    public int getFolderGrid(){
        return R.drawable.folder_grid;
    };

    @Override
    public int getGenresGrid(){
        return R.drawable.new_genres_grid;
    };

    @Override
    public int getPlaylistGrid(){
        return R.drawable.new_playlist_grid;
    };

    @Override
    public int getComposerGrid(){
        return R.drawable.new_composer_grid;
    };

    @Override
    public int getYearGrid(){
        return R.drawable.new_year_grid;
    };

    @Override
    public int getTrendingSongsGrid(){
        return R.drawable.trending_songs_grid;
    };

    @Override
    public int getCoverDefaultArtist(){
        return R.drawable.cover_default_artist;
    };

    @Override
    public int getCoverDefaultAlbum(){
        return R.drawable.cover_default_album;
    };

    @Override
    public int getCoverDefaultSong(){
        return R.drawable.cover_default_song;
    };

    @Override
    public int getCoverDefaultComposer(){
        return R.drawable.cover_default_composer;
    };

    @Override
    public int getCoverDefaultGenre() {
        return R.drawable.cover_default_genre;
    };

    @Override
    public int getCoverDefaultPlaylist() {
        return R.drawable.cover_default_playlist;
    };

    @Override
    public int getCoverDefaultYear(){
        return R.drawable.cover_default_year;
    };

    @Override
    public int getStartupColorTheme(){
        return R.color.color_theme_green_startup;
    };

}
