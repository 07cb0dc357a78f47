/*
 * Gives the rest of the app one entry point for stored data: songs and their album, artist,
 * composer, year, genre and folder groupings, playlists, lyrics, presets, and trending and
 * discover tracks. Most methods get a connection adapter through its static getInstance with the
 * shared context, make one call on it, and close it before returning the result unchanged.
 * Overloads that take keepDbOpen skip the close when the flag is true, so a caller making several
 * calls in a row can leave the adapter open and close it later. Playlist work mostly goes to
 * PlayListDataManager, and one method reads the in-memory SearchAudioFile list.
 */
package com.braridex.flipbeats;

import android.content.Context;
import android.net.Uri;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Playlist;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.model.TagInfo;
import com.braridex.flipbeats.ui.SearchAudioFile;

import java.util.ArrayList;
import java.util.List;

public class FlipBeatsDataManager {

    /**
     * Context passed to every adapter and to PlayListDataManager. It is set once by the
     * constructor and cannot be reassigned.
     */
    public final Context mContext;
    /**
     * Lazily created shared instance. Declaring it volatile means a thread that sees it non-null
     * in the unlocked first check of getInstance also sees a fully constructed object.
     */
    public volatile static FlipBeatsDataManager mInstance;

    /**
     * The constructor is public, so instances can also be made directly. Each such instance locks
     * on itself in its synchronized methods, not on the shared instance.
     */
    public FlipBeatsDataManager(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking. The outer check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both saw null from each building one.
     * Only the context from the first creating call is kept; for example, a later call with a
     * different Activity still returns the instance that holds the first context.
     */
    public static FlipBeatsDataManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (FlipBeatsDataManager.class) {
                if (mInstance == null) {
                    mInstance = new FlipBeatsDataManager(context);
                }
            }
        }
        return mInstance;
    }

    //Songs

    public synchronized List<AudioFile> getSearchMusic() {
        // Reads from the SearchAudioFile singleton instead of a database, so no adapter is opened
        // or closed here.
        return SearchAudioFile.getInstance().getAudioFile();
    }

    /**
     * Returns the id produced by the adapter's createSong. When keepOpen is false the adapter is
     * closed at once. Otherwise the caller must close it later, for example with closeDatabase
     * after inserting many songs in a loop.
     */
    public synchronized long createSong(AudioFile audioFile, boolean keepOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        long id = songsDbAdapter.createSong(audioFile);
        if (!keepOpen)
            songsDbAdapter.close();
        return id;
    }

    /**
     * Closes unconditionally after the read; the overload below lets the caller skip the close.
     */
    public synchronized List<AudioFile> getSongs() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongs();
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Runs the same query as getSongs(). With keepDbOpen true, close is skipped and the adapter is
     * left for the caller's next song call.
     */
    public synchronized List<AudioFile> getSongs(boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongs();
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * keepDbOpen is forwarded to the adapter's two-argument getSongsByLetter, but this method then
     * calls close on every path. In the (boolean, String) overload below, the flag decides the
     * close instead.
     */
    public synchronized List<AudioFile> getSongsByLetter(String startsFrom, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByLetter(startsFrom, keepDbOpen);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Parameter order is swapped relative to the (String, boolean) overload, which gives it a
     * distinct signature. Here the one-argument adapter query runs, and keepDbOpen only decides
     * whether close follows.
     */
    public synchronized List<AudioFile> getSongsByLetter(boolean keepDbOpen, String startsFrom) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByLetter(startsFrom);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * trackNumber is passed straight to the adapter; the only thing this method adds is the
     * optional close.
     */
    public synchronized List<AudioFile> getSongsStartsWithSpecialChars(int trackNumber, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsStartsWithSpecialChars(trackNumber);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsStartsWithSpecialChars(int trackNumber) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsStartsWithSpecialChars(trackNumber);
        // Closes unconditionally; use the two-argument form to keep the adapter open.
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Returns the adapter's most-played ordering as is and closes afterwards.
     */
    public synchronized List<AudioFile> getSongsByMostPlayed() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByMostPlayed();
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Same query as getSongsByMostPlayed(); the flag only controls the close.
     */
    public synchronized List<AudioFile> getSongsByMostPlayed(boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByMostPlayed();
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * Recent-played ordering from the adapter, with an optional close.
     */
    public synchronized List<AudioFile> getSongsByRecentPlayed(boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByRecentPlayed();
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * Recently added songs in the adapter's order; the adapter is closed afterwards.
     */
    public synchronized List<AudioFile> getSongsByRecentAdded() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByRecentAdded();
        songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsByRecentAdded(boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByRecentAdded();
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * Favourite songs as the adapter selects them. The flag decides whether the adapter is closed
     * afterwards.
     */
    public synchronized List<AudioFile> getSongsByFavourite(boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByFavourite();
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsByFavourite() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByFavourite();
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Not synchronized, unlike most song readers, so calls here are not serialised with the
     * synchronized methods of this instance. keepDbOpen controls the close.
     */
    public AudioFile getSong(long songId, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        AudioFile audioFile = songsDbAdapter.getSong(songId);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return audioFile;
    }

    /**
     * Same lookup by id as above, but the adapter is always closed afterwards.
     */
    public AudioFile getSong(long songId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        AudioFile audioFile = songsDbAdapter.getSong(songId);
        songsDbAdapter.close();
        return audioFile;
    }

    public synchronized List<AudioFile> getSongsByRecentPlayed() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByRecentPlayed();
        songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsByLetter(String startsFrom) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByLetter(startsFrom);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Has three parameters: keepDbOpen is forwarded to the adapter query, while requireSafe alone
     * decides the close here. For example, ("A", false, true) passes false to the adapter and
     * returns without closing.
     */
    public synchronized List<AudioFile> getSongsByLetter(String startsFrom, boolean keepDbOpen, boolean requireSafe) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByLetter(startsFrom, keepDbOpen);
        if (!requireSafe)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * folder is passed unchanged to the adapter's getSongsByFolderOrder, and the adapter is closed
     * afterwards.
     */
    public synchronized List<AudioFile> getSongsByFolderOrder(String folder) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByFolderOrder(folder);
        songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsByFolderOrder(String folder, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByFolderOrder(folder);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    /**
     * Genre-ordered songs; genre goes to the adapter unchanged, and keepDbOpen controls the close.
     */
    public synchronized List<AudioFile> getSongsByGenreOrder(String genre, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByGenreOrder(genre);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return songs;
    }

    public synchronized List<AudioFile> getSongsByGenreOrder(String genre) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByGenreOrder(genre);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Returns the adapter's deleteSong result as a long. songId is an int here, while getSong
     * takes a long id.
     */
    public synchronized long deleteSong(int songId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        long id = songsDbAdapter.deleteSong(songId);
        songsDbAdapter.close();
        return id;
    }

    public synchronized long deleteSong(int songId, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        long id = songsDbAdapter.deleteSong(songId);
        if (!keepDbOpen)
            songsDbAdapter.close();
        return id;
    }

    /**
     * Works on SoundCloudDbAdapter, the same store the trending-music methods below use, and
     * returns its deleteData result.
     */
    public synchronized long deleteTrendMusicData() {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        long isDeleted = disDbAdpter.deleteData();
        disDbAdpter.close();
        return isDeleted;
    }

    /**
     * Not synchronized. isFavourite is an int passed through unchanged, and the adapter is closed
     * afterwards.
     */
    public void updateSongFavourite(int songId, int isFavourite) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        songsDbAdapter.updateSongFavourite(songId, isFavourite);
        songsDbAdapter.close();
    }

    /**
     * This TagInfo overload always closes and is not synchronized. The AudioFile overload below is
     * synchronized and honours keepDbOpen.
     */
    public void updateSong(TagInfo tagInfo) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        songsDbAdapter.updateSong(tagInfo);
        songsDbAdapter.close();
    }

    public synchronized void updateSong(AudioFile audioFile, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        songsDbAdapter.updateSong(audioFile);
        if (!keepDbOpen)
            songsDbAdapter.close();
    }

    /**
     * Forwards the song id to updateSongViews. Nothing is returned, so the caller does not see the
     * new count.
     */
    public synchronized void updateSongViews(int songId, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        songsDbAdapter.updateSongViews(songId);
        if (!keepDbOpen)
            songsDbAdapter.close();
    }

    /**
     * Returns image paths as strings, as produced by the adapter's getTopAlbumArts, and closes
     * afterwards.
     */
    public List<String> getTopAlbumArts() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<String> imgPaths = songsDbAdapter.getTopAlbumArts();
        songsDbAdapter.close();
        return imgPaths;
    }

    /**
     * Albums come back as AudioFile objects, the same model this class uses for grouped rows.
     */
    public List<AudioFile> getAllAlbums() {

        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getAllAlbums();
        songsDbAdapter.close();
        return albums;

    }

    /**
     * Latest albums as the adapter orders them; the adapter is closed afterwards.
     */
    public List<AudioFile> getLatestAlbum() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> latestAlbums = songsDbAdapter.getLatestAlbum();
        songsDbAdapter.close();
        return latestAlbums;
    }

    /**
     * Filters the latest albums by the given letter string, passed unchanged to the adapter.
     */
    public List<AudioFile> getLatestAlbumByLetter(String letter) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> latestAlbums = songsDbAdapter.getLatestAlbumByLetter(letter);
        songsDbAdapter.close();
        return latestAlbums;
    }

    /**
     * Returns the adapter's getTotalDuration value unchanged and closes afterwards.
     */
    public long getTotalDuration() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        long totalDuration = songsDbAdapter.getTotalDuration();
        songsDbAdapter.close();
        return totalDuration;
    }

    /**
     * Passes true as the adapter's second argument, then closes regardless. The local named
     * totalDuration holds the song list, not a duration.
     */
    public List<AudioFile> getSongsByAlbumId(int albumId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> totalDuration = songsDbAdapter.getSongsByAlbumId(albumId, true);
        songsDbAdapter.close();
        return totalDuration;
    }

    /**
     * keepDbOpen only reaches the adapter call; close runs on every path afterwards, so passing
     * true here does not leave the adapter open.
     */
    public List<AudioFile> getSongsByAlbumId(int albumId, boolean keepDbOpen) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> totalDuration = songsDbAdapter.getSongsByAlbumId(albumId, keepDbOpen);
        songsDbAdapter.close();
        return totalDuration;
    }

    /**
     * Song count for one album id, taken from the adapter's trackCountUnderAlbum.
     */
    public int trackCountUnderAlbum(int albumId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderAlbum = songsDbAdapter.trackCountUnderAlbum(albumId);
        songsDbAdapter.close();
        return trackCountUnderAlbum;
    }

    /**
     * Looks up albums by artist name, while getSongsByArtistId below takes an id string; the two
     * keys are different values.
     */
    public List<AudioFile> getAlbumsByArtist(String artistName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getAlbumsByArtist(artistName);
        songsDbAdapter.close();
        return albums;
    }

    public List<AudioFile> getSongsByArtistId(String artistId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByArtistId(artistId);
        songsDbAdapter.close();
        return songs;
    }


    /**
     * Latest artists, returned as AudioFile rows, with the adapter closed afterwards.
     */
    public List<AudioFile> getLatestArtist() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> latestArtist = songsDbAdapter.getLatestArtist();
        songsDbAdapter.close();
        return latestArtist;
    }

    public List<AudioFile> getLatestArtistByLetter(String letter) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> latestArtist = songsDbAdapter.getLatestArtistByLetter(letter);
        songsDbAdapter.close();
        return latestArtist;
    }

    /**
     * Returns a single string for the given id, from the adapter's getLatestArtistAlbumArt.
     */
    public String getLatestArtistAlbumArt(String id) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        String latestArtist = songsDbAdapter.getLatestArtistAlbumArt(id);
        songsDbAdapter.close();
        return latestArtist;
    }

    /**
     * Count keyed by artist id string, matching getSongsByArtistId rather than getAlbumsByArtist.
     */
    public int trackCountUnderArtist(String artistId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderArtist = songsDbAdapter.trackCountUnderArtist(artistId);
        songsDbAdapter.close();
        return trackCountUnderArtist;
    }

    public List<AudioFile> getAlbumsByComposer(String composer) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getAlbumsByComposer(composer);
        songsDbAdapter.close();
        return albums;
    }

    /**
     * composer and albumId are both strings here, whereas the year and artist variants take
     * albumId as an int.
     */
    public List<AudioFile> getSongsByComposerAndAlbumId(String composer, String albumId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByComposerAndAlbumId(composer, albumId);
        songsDbAdapter.close();
        return songs;
    }

    public List<AudioFile> getSongsByComposer(String composer) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByComposer(composer);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Full composer listing; getLatestComposer and getLatestComposerByLetter below are the
     * adapter's other composer queries.
     */
    public List<AudioFile> getComposer() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> composerList = songsDbAdapter.getComposer();
        songsDbAdapter.close();
        return composerList;
    }

    public List<AudioFile> getLatestComposer() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> composerList = songsDbAdapter.getLatestComposer();
        songsDbAdapter.close();
        return composerList;
    }

    public List<AudioFile> getLatestComposerByLetter(String letter) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> composerList = songsDbAdapter.getLatestComposerByLetter(letter);
        songsDbAdapter.close();
        return composerList;
    }

    /**
     * Count keyed by composer name, as used by getSongsByComposer.
     */
    public int trackCountUnderComposer(String composer) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderComposer = songsDbAdapter.trackCountUnderComposer(composer);
        songsDbAdapter.close();
        return trackCountUnderComposer;
    }


    /**
     * Year is passed as a String throughout the year methods.
     */
    public List<AudioFile> getAlbumsByYear(String year) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getAlbumsByYear(year);
        songsDbAdapter.close();
        return albums;
    }

    /**
     * Takes the year as a string and the album id as an int, both forwarded unchanged.
     */
    public List<AudioFile> getSongsByYearAndAlbumId(String year, int albumId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByYearAndAlbumId(year, albumId);
        songsDbAdapter.close();
        return songs;
    }

    public List<AudioFile> getSongsByYear(String year) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByYear(year);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Year listing returned as AudioFile rows, with the adapter closed afterwards.
     */
    public List<AudioFile> getYear() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> yearList = songsDbAdapter.getYear();
        songsDbAdapter.close();
        return yearList;
    }

    public List<AudioFile> getLatestYear() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getLatestYear();
        songsDbAdapter.close();
        return songs;
    }


    public List<AudioFile> getSongsByArtistAndAlbumId(String artistId, int albumId) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> songs = songsDbAdapter.getSongsByArtistAndAlbumId(artistId, albumId);
        songsDbAdapter.close();
        return songs;
    }

    /**
     * Count for a year given as a string, matching getSongsByYear.
     */
    public int trackCountUnderYear(String yearName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderYear = songsDbAdapter.trackCountUnderYear(yearName);
        songsDbAdapter.close();
        return trackCountUnderYear;
    }

    /**
     * Genre listing as AudioFile rows; the adapter is closed afterwards.
     */
    public List<AudioFile> getGenre() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> genreList = songsDbAdapter.getGenre();
        songsDbAdapter.close();
        return genreList;
    }

    public List<AudioFile> getLatestGenre() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> genreList = songsDbAdapter.getLatestGenre();
        songsDbAdapter.close();
        return genreList;
    }

    public List<AudioFile> getLatestGenreByLetter(String letter) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> genreList = songsDbAdapter.getLatestGenreByLetter(letter);
        songsDbAdapter.close();
        return genreList;
    }

    public List<AudioFile> getSongsByGenre(String genreName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getSongsByGenre(genreName);
        songsDbAdapter.close();
        return albums;
    }

    /**
     * Count keyed by genre name, the same string passed to getSongsByGenre.
     */
    public int trackCountUnderGenre(String genreName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderGenre = songsDbAdapter.trackCountUnderGenre(genreName);
        songsDbAdapter.close();
        return trackCountUnderGenre;
    }

    /**
     * The folder is received in a parameter named genreName and passed to getSongsByFolderOrder.
     * This returns the same list as getSongsByFolderOrder(String), but without a close option.
     */
    public List<AudioFile> getSongsByFolder(String genreName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> albums = songsDbAdapter.getSongsByFolderOrder(genreName);
        songsDbAdapter.close();
        return albums;
    }

    public List<AudioFile> getFolders() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> folders = songsDbAdapter.getFolders();
        songsDbAdapter.close();
        return folders;
    }

    /**
     * Calls getFolders on the adapter, so it returns what getFolders above returns.
     */
    public List<AudioFile> getLatestFolder() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        List<AudioFile> folders = songsDbAdapter.getFolders();
        songsDbAdapter.close();
        return folders;
    }

    /**
     * The argument named genreName is forwarded as the folder key to trackCountUnderFolder.
     */
    public int trackCountUnderFolder(String genreName) {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        int trackCountUnderFolder = songsDbAdapter.trackCountUnderFolder(genreName);
        songsDbAdapter.close();
        return trackCountUnderFolder;
    }

    // PlayList
    public synchronized List<Playlist> getPlayLists() {
        // Playlist reads go through PlayListDataManager, obtained with the shared context. No
        // adapter is opened or closed in this method.
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.getPlaylists();
    }

    /**
     * Reads directly from PlaylistDbAdapter, not through PlayListDataManager, and closes the
     * adapter afterwards.
     */
    public List<Playlist> getDbPlayLists() {
        PlaylistDbAdapter dbAdapter = PlaylistDbAdapter.getInstance(mContext);
        List<Playlist> playLists = dbAdapter.getPlayLists();
        dbAdapter.close();
        return playLists;
    }

    /**
     * Returns the Uri produced by PlayListDataManager.addToPlayList. songId is a long and
     * playlistId an int.
     */
    public Uri addToPlayList(long songId, int playlistId) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.addToPlayList(songId, playlistId);
    }

    /**
     * Behaves like getPlayList(playlistId, false).
     */
    public Playlist getPlayList(int playlistId) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.getPlaylist(playlistId, false);
    }

    public Playlist getPlayList(int playlistId, boolean keepDbOpen) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.getPlaylist(playlistId, keepDbOpen);
    }

    /**
     * Synchronized on this instance, then passes keepDbOpen to PlayListDataManager, which handles
     * any closing.
     */
    public synchronized List<AudioFile> getPlayListSongs(int playlistId, boolean keepDbOpen) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.getPlayListSongs(playlistId, keepDbOpen);
    }

    /**
     * The parameter named test is the playlist id; false is passed for keepDbOpen.
     */
    public synchronized List<AudioFile> getPlayListSongs(int test) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.getPlayListSongs(test, false);
    }

    /**
     * Deletes through PlaylistDbAdapter and returns its long result. deletePlayList below goes
     * through PlayListDataManager and returns an int.
     */
    public long deleteDbPlaylist(int playlistId) {
        PlaylistDbAdapter dbAdapter = PlaylistDbAdapter.getInstance(mContext);
        long playLists = dbAdapter.deletePlaylist(playlistId);
        dbAdapter.close();
        return playLists;
    }

    public int deletePlayList(int playlistId) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.deletePlaylist(playlistId);
    }

    /**
     * Song ids come back as Integers from PlaylistSongsDbAdapter.getPlaylist, and the adapter is
     * closed afterwards.
     */
    public List<Integer> getDbPlaylistSongIds(int playlistId) {
        PlaylistSongsDbAdapter dbAdapter = PlaylistSongsDbAdapter.getInstance(mContext);
        List<Integer> playListSongs = dbAdapter.getPlaylist(playlistId);
        dbAdapter.close();
        return playListSongs;
    }

    /**
     * Runs deletePlaylist on PlaylistSongsDbAdapter, not on PlaylistDbAdapter, and returns its
     * long result.
     */
    public long deleteDbPlaylistSongs(int playlistId) {
        PlaylistSongsDbAdapter dbAdapter = PlaylistSongsDbAdapter.getInstance(mContext);
        long playLists = dbAdapter.deletePlaylist(playlistId);
        dbAdapter.close();
        return playLists;
    }

    /**
     * Takes playlistId first and songId second, the opposite order to addToPlayList.
     */
    public int removeFromPlayList(int playlistId, int songId) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.removeFromPlayList(playlistId, songId);
    }

    /**
     * Returns the long from PlayListDataManager.createPlayList for the given name.
     */
    public long createPlayList(String playListName) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.createPlayList(playListName);
    }

    /**
     * Forwards to renamePlaylist and returns its int.
     */
    public int updatePlayList(int id, String playListName) {
        PlayListDataManager playListDataManager = PlayListDataManager.getInstance(mContext);
        return playListDataManager.renamePlaylist(id, playListName);
    }


    /**
     * Closes only SongsDbAdapter. Song calls made with keepDbOpen true can finish with this; the
     * lyrics, preset, playlist, discover and trending adapters are not touched.
     */
    public void closeDatabase() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        songsDbAdapter.close();
    }

    /**
     * Stores lyrics keyed by title and lyricOwner; keepDbOpen controls the close.
     */
    public void setLyric(String title, String lyricOwner, String lyrics, boolean keepDbOpen) {
        LyricsDbAdapter lyricsDbAdapter = LyricsDbAdapter.getInstance(mContext);
        lyricsDbAdapter.setLyric(title, lyricOwner, lyrics);
        if (!keepDbOpen)
            lyricsDbAdapter.close();
    }

    /**
     * Reads lyrics with the same title and lyricOwner key that setLyric uses.
     */
    public String getLyric(String title, String lyricOwner, boolean keepDbOpen) {
        LyricsDbAdapter lyricsDbAdapter = LyricsDbAdapter.getInstance(mContext);
        String lyrics = lyricsDbAdapter.getLyric(title, lyricOwner);
        if (!keepDbOpen)
            lyricsDbAdapter.close();
        return lyrics;
    }

    /**
     * Nothing here calls close after the read, so the adapter stays open until some later closing
     * call, such as closeDatabase.
     */
    public List<AudioFile> getTagEditListSongs() {
        SongsDbAdapter songsDbAdapter = SongsDbAdapter.getInstance(mContext);
        return songsDbAdapter.getTagEditListSongs();
    }

    /**
     * Forwards all eight track fields, in order, to setTrendMusic on SoundCloudDbAdapter;
     * keepDbOpen controls the close.
     */
    public void setTrendingMusic(String audioId, String title, String streamUrl, String username, String permalinkUrl, String artworkUrl, boolean streamable, int duration, boolean keepDbOpen) {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        disDbAdpter.setTrendMusic(audioId, title, streamUrl, username, permalinkUrl, artworkUrl, streamable, duration);
        if (!keepDbOpen)
            disDbAdpter.close();
    }

    /**
     * Returns an ArrayList. The no-argument overload below is synchronized; this one is not.
     */
    public ArrayList<AudioFile> getTrendingMusic(boolean keepDbOpen) {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        ArrayList<AudioFile> audioFiles = disDbAdpter.getTrendMusic();
        if (!keepDbOpen)
            disDbAdpter.close();
        return audioFiles;
    }

    public synchronized List<AudioFile> getTrendingMusic() {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        ArrayList<AudioFile> audioFiles = disDbAdpter.getTrendMusic();
        disDbAdpter.close();
        return audioFiles;
    }

    /**
     * Takes the same parameter list as setTrendingMusic but calls setTrendMusicUpdate instead of
     * setTrendMusic.
     */
    public void setTrendingMusicUpdate(String audioId, String title, String streamUrl, String username, String permalinkUrl, String artworkUrl, boolean streamable, int duration, boolean keepDbOpen) {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        disDbAdpter.setTrendMusicUpdate(audioId, title, streamUrl, username, permalinkUrl, artworkUrl, streamable, duration);
        if (!keepDbOpen)
            disDbAdpter.close();
    }

    //Preset
    public List<Preset> getCustomPresets() {
        // None of the preset methods takes keepDbOpen; each one closes PresetsDbAdapter after its
        // single call.
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        List<Preset> presets = presetsDbAdapter.getCustomPresets();
        presetsDbAdapter.close();
        return presets;
    }

    /**
     * Reads the adapter's getMandatoryPresets list and closes afterwards.
     */
    public List<Preset> getMandotoryPresets() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        List<Preset> presets = presetsDbAdapter.getMandatoryPresets();
        presetsDbAdapter.close();
        return presets;
    }

    /**
     * Looks up one preset by id, and the adapter is closed afterwards.
     */
    public Preset getPreset(int presetId) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        Preset preset = presetsDbAdapter.getPreset(presetId);
        presetsDbAdapter.close();
        return preset;
    }

    /**
     * Returns the long id from the adapter's createPreset.
     */
    public long createPreset(Preset preset) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        long id = presetsDbAdapter.createPreset(preset);
        presetsDbAdapter.close();
        return id;
    }

    /**
     * Looks up a custom preset by name rather than by id.
     */
    public Preset getCustomPresetByName(String presetName) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        Preset preset = presetsDbAdapter.getCustomPresetByName(presetName);
        presetsDbAdapter.close();
        return preset;
    }

    /**
     * Deletes by custom number, not by preset id, and returns the adapter's long result.
     */
    public long deletePresetByCustomNo(int customNo) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        long id = presetsDbAdapter.deletePresetByCustomNo(customNo);
        presetsDbAdapter.close();
        return id;
    }

    /**
     * The id returned is the result of the adapter's deselectSelected, not of a plain read method.
     * Whatever deselectSelected changes happens on every call.
     */
    public int getLastSelectedPresetId() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        int id = presetsDbAdapter.deselectSelected();
        presetsDbAdapter.close();
        return id;
    }

    /**
     * Passes presetId to the adapter's updateSelected and closes afterwards.
     */
    public void updateSelectedPreset(int presetId) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        presetsDbAdapter.updateSelected(presetId);
        presetsDbAdapter.close();
    }

    /**
     * Keyed by custom number, like deletePresetByCustomNo.
     */
    public void updateSelectedToPro1(int presetCustomNo) {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        presetsDbAdapter.updateSelectedToPro1(presetCustomNo);
        presetsDbAdapter.close();
    }

    /**
     * Calls the adapter's removeSelected with no arguments and closes afterwards.
     */
    public void removeSelectedPreset() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        presetsDbAdapter.removeSelected();
        presetsDbAdapter.close();
    }

    /**
     * Returns a String. getSelectedPresetId below also returns its id as a String, while
     * getLastSelectedPresetId returns an int.
     */
    public String getSelectedPreset() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        String select = presetsDbAdapter.getSelectedPreset();
        presetsDbAdapter.close();
        return select;
    }

    public String getSelectedPresetId() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        String select = presetsDbAdapter.getSelectedPresetId();
        presetsDbAdapter.close();
        return select;
    }

    public Preset getDefaultPreset() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        Preset preset = presetsDbAdapter.getDefaultPreset();
        presetsDbAdapter.close();
        return preset;
    }

    /**
     * Returns the adapter's default selected id as a String.
     */
    public String getDefaultSelectedPresetId() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        String id = presetsDbAdapter.getDefaultSelectedPresetId();
        presetsDbAdapter.close();
        return id;
    }

    /**
     * Returns the adapter's boolean for the mandatory preset selection; findCustomPresetSelected
     * below checks custom presets the same way.
     */
    public boolean findMandatoryPresetSelected() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        boolean exist = presetsDbAdapter.findMandatoryPresetSelected();
        presetsDbAdapter.close();
        return exist;
    }

    public boolean findCustomPresetSelected() {
        PresetsDbAdapter presetsDbAdapter = PresetsDbAdapter.getInstance(mContext);
        boolean exist = presetsDbAdapter.findCustomPresetSelected();
        presetsDbAdapter.close();
        return exist;
    }

    // Discover and trending music

    public synchronized int createDiscoverSong(AudioFile audioFile, boolean keepDbOpen) {
        // Returns an int id, unlike createSong, which returns a long. keepDbOpen controls the
        // close.
        DiscoverDbAdapter discoverDbAdapter = DiscoverDbAdapter.getInstance(mContext);
        int id = discoverDbAdapter.createDiscoverSong(audioFile);
        if (!keepDbOpen) {
            discoverDbAdapter.close();
        }
        return id;
    }

    /**
     * Reads through DiscoverDbAdapter.getTrendMusic. SoundCloudDbAdapter has a method with the
     * same name, but this is a different adapter, so the discover and trending lists come from
     * separate stores.
     */
    public ArrayList<AudioFile> getDiscoverMusic(boolean keepDbOpen) {
        DiscoverDbAdapter discoverDbAdapter = DiscoverDbAdapter.getInstance(mContext);
        ArrayList<AudioFile> songs = discoverDbAdapter.getTrendMusic();
        if (!keepDbOpen) {
            discoverDbAdapter.close();
        }
        return songs;
    }

    /**
     * Returns the adapter's count for trackId and closes afterwards.
     */
    public int checkDiscoverMusic(int trackId) {
        DiscoverDbAdapter discoverDbAdapter = DiscoverDbAdapter.getInstance(mContext);
        int count = discoverDbAdapter.checkDiscoverMusic(trackId);
        discoverDbAdapter.close();
        return count;
    }

    /**
     * Count from DiscoverDbAdapter.trackCountUnderDiscover.
     */
    public int trackCountUnderDiscoverMusic() {
        DiscoverDbAdapter discoverDbAdapter = DiscoverDbAdapter.getInstance(mContext);
        int trackCountUnderDiscover = discoverDbAdapter.trackCountUnderDiscover();
        discoverDbAdapter.close();
        return trackCountUnderDiscover;
    }

    /**
     * Calls SoundCloudDbAdapter's trackCountUnderDiscover, so despite the shared method name, this
     * counts in the trending store rather than in DiscoverDbAdapter.
     */
    public int trackCountUnderTrendMusic() {
        SoundCloudDbAdapter disDbAdpter = SoundCloudDbAdapter.getInstance(mContext);
        int trackCountUnderDiscover = disDbAdpter.trackCountUnderDiscover();
        disDbAdpter.close();
        return trackCountUnderDiscover;
    }

    /**
     * Returns the int from deleteDiscoverSong directly; the adapter is not closed here.
     */
    public int deleteDiscover(int trackId) {
        DiscoverDbAdapter discoverDbAdapter = DiscoverDbAdapter.getInstance(mContext);
        return discoverDbAdapter.deleteDiscoverSong(trackId);
    }

    /**
     * Looks up a song by file path and closes the adapter afterwards.
     */
    public AudioFile getSongByFilePath(String filePath) {
        SongsDbAdapter adapter = SongsDbAdapter.getInstance(mContext);
        AudioFile audioFile = adapter.getSongByFilePath(filePath);
        adapter.close();
        return audioFile;
    }
}
