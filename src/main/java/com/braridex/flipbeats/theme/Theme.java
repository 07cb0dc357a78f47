/*
 * Lists the look-up methods a theme answers; most return Android color, drawable or style resource
 * ids that callers must resolve themselves.
 */
package com.braridex.flipbeats.theme;

public interface Theme {

    int getColorTheme();
    /**
     * Implementations return a ready color int from Color.parseColor here and in
     * getPrgWheelRimColor, not a resource id.
     */
    int getPrgWheelBarColor();
    int getPrgWheelRimColor();
    int getColorDividerTheme();
    int getTrendingSongsGrid();
    int getFlipTrendSongs();
    int getTabBgActivated();
    int getFlipSongs();
    int getFlipPlaylist();
    int getFlipArtists();
    int getFlipAlbums();
    int getFlipComposer();
    int getFlipGenres();
    int getFlipFolders();
    int getFlipYear();
    int getSongsGrid();
    int getPlaylistGrid();
    int getArtistGrid();
    int getComposerGrid();
    int getAlbumsGrid();
    int getGenresGrid();
    int getYearGrid();
    int getFolderGrid();
    int getBorderColor();
    int getStartupColorTheme();
    int getCoverDefaultSong();
    int getCoverDefaultPlaylist();
    int getCoverDefaultArtist();
    int getCoverDefaultComposer();
    int getCoverDefaultAlbum();
    int getCoverDefaultGenre();
    int getCoverDefaultYear();
    int getTouchableBg();
    /**
     * A hex string such as #ff1844, equal to the bar color in each color theme.
     */
    String getColorCode();
    int getDialogFragmentStyle();
    int getPopupDialogFragmentStyle();
    int getProgressBarDrawable();
}
