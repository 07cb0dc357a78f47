package com.braridex.flipbeats.connection;

/**
 * Builds the queries behind the "#" entry of the sort screens: rows whose name does not start
 * with a letter A-Z (either case). Every query selects all Songs columns, as
 * SongsDbAdapter.setAudioFileValues reads them all. The texts are fixed per type and bind no
 * values.
 */
public class SongsDbAdapterHelper {

    public static volatile SongsDbAdapterHelper instance;

    public SongsDbAdapterHelper() {
    }

    public static synchronized SongsDbAdapterHelper getInstance() {
        if (instance == null) {
            instance = new SongsDbAdapterHelper();
        }
        return instance;
    }

    /**
     * type is a category code: 105 albums (one row per albumId), 106 composers, 108 artists and
     * 201 genres (one row per name). Any other code, such as 200 or 202, lists the songs by
     * display name. NULL names never match.
     */
    public String getSpecialCharsQuery(int type) {
        String column;
        String groupBy = null;
        switch (type) {
            case 105:
                column = SongsDbAdapter.ALBUM;
                groupBy = SongsDbAdapter.ALBUM_ID;
                break;
            case 106:
                column = SongsDbAdapter.COMPOSER;
                groupBy = SongsDbAdapter.COMPOSER;
                break;
            case 108:
                column = SongsDbAdapter.ARTIST;
                groupBy = SongsDbAdapter.ARTIST;
                break;
            case 201:
                column = SongsDbAdapter.GENRE;
                groupBy = SongsDbAdapter.GENRE;
                break;
            default:
                column = SongsDbAdapter.DISPLAY_NAME;
                break;
        }
        String sql = "SELECT * FROM " + SongsDbAdapter.TABLE_NAME
                + " WHERE " + column + " NOT GLOB '[A-Za-z]*'";
        if (groupBy != null) {
            sql += " GROUP BY " + groupBy;
        }
        sql += " ORDER BY " + column + " COLLATE NOCASE;";
        return sql;
    }
}
