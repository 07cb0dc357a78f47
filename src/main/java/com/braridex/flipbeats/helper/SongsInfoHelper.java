/*
 * Turns a query id carried in PlayerIntentData into a list of AudioFile objects, mostly by passing
 * it on to the matching FlipBeatsDataManager query. The public constants hold the category types,
 * intent extra keys, table and column names, and query ids that the rest of the app passes in.
 * getQuery is the single entry point; its private helpers add shuffling, merging or playlist
 * lookup. getCategory and getIntCategory translate between the category types here and the codes
 * the data manager takes. A single instance holding the data manager is shared through
 * getInstance.
 */
package com.braridex.flipbeats.helper;

import android.content.Context;

import com.braridex.flipbeats.FlipBeatsDataManager;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongsInfoHelper {

    // Category type
    public static final int CAT_LL_SONGS = 1;
    /**
     * Category types run from 1 to 8, and each one round-trips through getCategory and
     * getIntCategory back to itself.
     */
    public static final int CAT_PLAYLIST = 2;
    public static final int CAT_ALBUM = 3;
    public static final int CAT_ARTIST = 4;
    public static final int CAT_GENRE = 5;
    public static final int CAT_SORT = 6;
    public static final int CAT_COMPOSER = 7;
    public static final int CAT_YEAR = 8;

    /*
        Intent extras
    * */
    public static final String EXTRA_SONGS_DB_SQL_DATA = "extra_songs_db_sql_data";
    public static final String EXTRA_AUDIO_TRACK_ID = "extra_audio_track_id";

    /*
        Media Db Table Names
    * */
    public static final String TABLE_NAME = "Songs";

    /*
        Sql query id
    * */
    public static final int SQL_GET_SONGS = 0;
    /**
     * Query ids are read from PlayerIntentData.getmQueryId() and dispatched in getQuery. Id 10 is
     * matched there but yields an empty list.
     */
    public static final int SQL_GET_SONGS_BY_GENRE_ORDER = 1;
    public static final int SQL_GET_SONGS_WITH_SPECIAL_CHARS = 2;
    public static final int SQL_GET_SONGS_BY_LETTER = 3;
    public static final int SQL_GET_SONGS_PER_ALBM_BY_ALBM_ID = 4;
    public static final int SQL_GET_SONGS_BY_ALBM_ID = 5;
    public static final int SQL_GET_SONGS_BY_ARTIST_ID = 6;
    public static final int SQL_GET_SONGS_BY_COMPOSER = 7;
    public static final int SQL_GET_SONGS_BY_YEAR = 8;
    public static final int SQL_GET_SONGS_BY_GENRE = 9;
    public static final int SQL_GET_PLAY_LIST_SONGS = 10;
    public static final int EXT_SQL_GET_PLAYLIST = 11;
    public static final int SQL_GET_SONGS_BY_RECNT_PLAYED = 12;
    public static final int SQL_GET_SONGS_BY_FAVOURITE = 13;
    public static final int SQL_GET_SONGS_BY_MOST_PLAYED = 14;
    public static final int SQL_GET_SONGS_CUSTOM_1 = 15;
    public static final int SQL_GET_DEF_PL_LIST_SONGS = 16;
    public static final int SQL_GET_SONGS_BY_RECNT_ADDED = 17;
    public static final int SQL_GET_TRENDING_SONGS = 18;
    public static final int SQL_GET_SEARCHING_SONGS = 19;
    public static final int SQL_GET_SONGS_BY_FOLDER_ORDER = 20;
    public static final int SQL_GET_SONGS_BY_FOLDER = 21;
    /*
        Media Db Table Columns
    * */
    public static final String MIME_TYPE = "mimeType";
    public static final String FILE_PATH = "filePath";
    public static final String TRACK_ID = "trackId";
    public static final String ALBUM_ID = "albumId";
    public static final String ALBUM_ART_URI = "albumArtUri";
    public static final String ALBUM_KEY = "albumKey";
    public static final String ALBUM = "album";
    public static final String ARTIST_ID = "artistId";
    public static final String ARTIST_KEY = "artistKey";
    public static final String ARTIST = "artist";
    public static final String COMPOSER = "composer";
    public static final String IS_FAVOURITE = "is_favourite";
    public static final String LAST_PLAY_TIME = "lastPlayTime";
    public static final String TOTAL_VIEWS = "views";
    public static final String ADDED_TIME = "addedTime";
    public static final String DURATION = "duration";
    public static final String YEAR = "year";
    public static final String DISPLAY_NAME = "displayName";
    public static final String GENRE = "genre";
    public static final String TAG = SongsInfoHelper.class.getName();
    public static SongsInfoHelper mInstance;
    public FlipBeatsDataManager mDataManager;

    public SongsInfoHelper(Context ctx) {
        mDataManager = FlipBeatsDataManager.getInstance(ctx);
    }

    /**
     * The first context passed in builds the instance; any context passed on later calls is
     * ignored.
     */
    public static synchronized SongsInfoHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new SongsInfoHelper(ctx);
        }
        return mInstance;
    }

    /**
     * Get songs based on their query id in PlayerIntentData
     * If query is random play then return random list of songs
     *
     * @param intentData query data holding the query id and its parameters
     * @return List of audio songs
     */
    public List<AudioFile> getQuery(PlayerIntentData intentData) {
        // The list starts empty, and stays empty for a null intentData, an unknown query id or
        // SQL_GET_PLAY_LIST_SONGS. The other branches return whatever the data manager gives back,
        // which may be null.
        List<AudioFile> songsList = new ArrayList<>();
        if (intentData != null) {
            switch (intentData.getmQueryId()) {
                case SQL_GET_SONGS:
                    songsList = getSongs(intentData);
                    break;
                case SQL_GET_SONGS_BY_GENRE_ORDER:
                    songsList = mDataManager.getSongsByGenreOrder(intentData.getmHeaderTitle());
                    break;
                case SQL_GET_SONGS_WITH_SPECIAL_CHARS:
                    // The category type is first translated into a data manager code; for example,
                    // CAT_ALBUM (3) becomes 105.
                    int cat = getCategory(intentData.getmCategory());
                    songsList = mDataManager.getSongsStartsWithSpecialChars(cat);
                    break;
                case SQL_GET_SONGS_BY_LETTER:
                    songsList = mDataManager.getSongsByLetter(intentData.getmHeaderTitle());
                    break;
                case SQL_GET_SONGS_PER_ALBM_BY_ALBM_ID:
                    songsList = mDataManager.getSongsByAlbumId(intentData.getmAlbumId(), false);
                    break;
                case SQL_GET_SONGS_BY_ALBM_ID:
                    songsList = mDataManager.getSongsByAlbumId(intentData.getmAlbumId());
                    break;
                case SQL_GET_SONGS_BY_ARTIST_ID:
                    // Concatenating with an empty string turns the artist id into a String before
                    // it is passed to the data manager.
                    songsList = mDataManager.getSongsByArtistId(intentData.getmArtistId() + "");
                    break;
                case SQL_GET_SONGS_BY_COMPOSER:
                    songsList = mDataManager.getSongsByComposer(intentData.getmComposer());
                    break;
                case SQL_GET_SONGS_BY_YEAR:
                    songsList = mDataManager.getSongsByYear(intentData.getmYear());
                    break;
                case SQL_GET_SONGS_BY_GENRE:
                    songsList = mDataManager.getSongsByGenre(intentData.getmGenre());
                    break;
                case EXT_SQL_GET_PLAYLIST:
                    songsList = getExtPlaylistSongs(intentData);
                    break;
                case SQL_GET_PLAY_LIST_SONGS:
                    break;
                case SQL_GET_SONGS_BY_RECNT_PLAYED:
                    songsList = mDataManager.getSongsByRecentPlayed();
                    break;
                case SQL_GET_SONGS_BY_FAVOURITE:
                    songsList = mDataManager.getSongsByFavourite();
                    break;
                case SQL_GET_SONGS_BY_MOST_PLAYED:
                    songsList = mDataManager.getSongsByMostPlayed();
                    break;
                case SQL_GET_SONGS_CUSTOM_1:
                    songsList = getSongsCustom1();
                    break;
                case SQL_GET_DEF_PL_LIST_SONGS:
                    songsList = getDefPlaylistSongs();
                    break;
                case SQL_GET_SONGS_BY_RECNT_ADDED:
                    songsList = mDataManager.getSongsByRecentAdded();
                    break;
                case SQL_GET_TRENDING_SONGS:
                    songsList = getTrendingSongs(intentData);
                    break;
                case SQL_GET_SEARCHING_SONGS:
                    songsList = getSearchingSongs(intentData);
                    break;
                case SQL_GET_SONGS_BY_FOLDER_ORDER:
                    songsList = mDataManager.getSongsByFolderOrder(intentData.getmHeaderTitle());
                    break;
                case SQL_GET_SONGS_BY_FOLDER:
                    songsList = mDataManager.getSongsByFolder(intentData.getmFolder());
                    break;
                default:
                    break;
            }
        }
        return songsList;
    }

    /**
     * Both branches read the full song list, and only a positive shuffle value reorders it.
     * Collections.shuffle throws UnsupportedOperationException when the list does not support set;
     * that is caught, so the list keeps the order the data manager gave.
     */
    private List<AudioFile> getSongs(PlayerIntentData intentData) {
        List<AudioFile> songs;
        if (intentData.getmShuffle() > 0) {
            songs = mDataManager.getSongs();
            if (songs != null) {
                try {
                    Collections.shuffle(songs);
                } catch (UnsupportedOperationException e) {
                    String err = "-- getSongs : " + e.getMessage();
                }
            }
        } else {
            songs = mDataManager.getSongs();
        }
        return songs;
    }

    /**
     * The intent data is not read; the result depends only on the data manager's search results.
     */
    private List<AudioFile> getSearchingSongs(PlayerIntentData intentData) {
        return mDataManager.getSearchMusic();
    }

    /**
     * Uses the same shuffle rule as getSongs, but on the trending list.
     */
    private List<AudioFile> getTrendingSongs(PlayerIntentData intentData) {
        List<AudioFile> songs;
        if (intentData.getmShuffle() > 0) {
            songs = mDataManager.getTrendingMusic();
            if (songs != null) {
                try {
                    Collections.shuffle(songs);
                } catch (UnsupportedOperationException e) {
                    String err = "-- getSongs : " + e.getMessage();
                }
            }
        } else {
            songs = mDataManager.getTrendingMusic();
        }
        return songs;
    }

    /**
     * Joins the recent, favourite and most played lists in that order without removing repeats, so
     * a song that is both recent and favourite appears twice.
     */
    private List<AudioFile> getDefPlaylistSongs() {
        List<AudioFile> songs = new ArrayList<>();
        List<AudioFile> recPlay = mDataManager.getSongsByRecentPlayed();
        List<AudioFile> favorite = mDataManager.getSongsByFavourite();
        List<AudioFile> mostPlay = mDataManager.getSongsByMostPlayed();
        songs.addAll(recPlay);
        songs.addAll(favorite);
        songs.addAll(mostPlay);
        return songs;
    }

    /**
     * Gives at most three songs: the first song of each non-null list, in the order recent,
     * favourite, most played.
     */
    private List<AudioFile> getSongsCustom1() {
        List<AudioFile> songs = new ArrayList<>();
        List<AudioFile> recPlay = mDataManager.getSongsByRecentPlayed();
        List<AudioFile> favorite = mDataManager.getSongsByFavourite();
        List<AudioFile> mostPlay = mDataManager.getSongsByMostPlayed();
        if (recPlay != null) {
            songs.add(recPlay.get(0));
        }
        if (favorite != null) {
            songs.add(favorite.get(0));
        }
        if (mostPlay != null) {
            songs.add(mostPlay.get(0));
        }
        return songs;
    }

    /**
     * Looks up the playlist by the id in the intent data and returns its songs. When no playlist
     * is found it returns a new empty list.
     */
    private List<AudioFile> getExtPlaylistSongs(PlayerIntentData queryData) {
        List<AudioFile> songsList;
        Playlist playlist = mDataManager.getPlayList(queryData.getmPlaylistId());
        if (playlist != null) {
            songsList = playlist.getSongs();
        } else {
            songsList = new ArrayList<>();
        }
        return songsList;
    }

    // Maps a flipbeats category type to the data manager's category code
    private int getCategory(int flipbeatsCategory) {
        // Any value not listed below, including CAT_LL_SONGS, maps to 200.
        int category;
        switch (flipbeatsCategory) {
            case CAT_ALBUM:
                category = 105;
                break;
            case CAT_ARTIST:
                category = 108;
                break;
            case CAT_PLAYLIST:
                category = 102;
                break;
            case CAT_GENRE:
                category = 201;
                break;
            case CAT_SORT:
                category = 109;
                break;
            case CAT_COMPOSER:
                category = 106;
                break;
            case CAT_YEAR:
                category = 107;
                break;
            default:
                category = 200;
                break;
        }
        return category;
    }

    // Maps a data manager's category code back to the flipbeats category type
    public int getIntCategory(int flipbeatsCategory) {
        // Reverses getCategory. Code 200 and any unknown code give CAT_LL_SONGS, so
        // getIntCategory(getCategory(x)) returns x for every type from 1 to 8; for example, 5
        // becomes 201 and then 5 again.
        int category;
        switch (flipbeatsCategory) {
            case 105:
                category = CAT_ALBUM;
                break;
            case 108:
                category = CAT_ARTIST;
                break;
            case 102:
                category = CAT_PLAYLIST;
                break;
            case 201:
                category = CAT_GENRE;
                break;
            case 109:
                category = CAT_SORT;
                break;
            case 106:
                category = CAT_COMPOSER;
                break;
            case 107:
                category = CAT_YEAR;
                break;
            default:
                category = CAT_LL_SONGS;
                break;
        }
        return category;
    }
}
