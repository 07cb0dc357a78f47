/*
 * Exercises FlipBeatsDataManager under Robolectric with songs and presets built in memory. It
 * checks that inserts reject duplicates, that play counts and play times drive the most-played and
 * recently-played lists, that favourites toggle, and that lyrics are cached by artist and title.
 * Each test gets a manager fetched after the singletons are reset.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Preset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The data layer's jobs, through FlipBeatsDataManager as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private FlipBeatsDataManager dataManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The reset comes before getInstance, so the manager used here is not one kept from an
        // earlier test.
        TestSupport.resetSingletons();
        dataManager = FlipBeatsDataManager.getInstance(context);
    }

    /**
     * Every field derives from the id. For example, id 7 gives "Artist 7", album id 107 and the
     * path /sdcard/Music/<title>.mp3.
     */
    private static AudioFile song(int trackId, String title) {
        AudioFile audioFile = new AudioFile();
        audioFile.setTrackId(trackId);
        audioFile.setDisplayName(title);
        audioFile.setArtist("Artist " + trackId);
        audioFile.setAlbum("Album " + trackId);
        audioFile.setAlbumId(100 + trackId);
        audioFile.setFilePath("/sdcard/Music/" + title + ".mp3");
        audioFile.setDuration("185000");
        audioFile.setYear("2001");
        audioFile.setGenre("Rock");
        return audioFile;
    }

    /**
     * A null list becomes an empty list, so the assertions can compare ids without a null check.
     */
    private static List<Integer> ids(List<AudioFile> songs) {
        List<Integer> ids = new ArrayList<Integer>();
        if (songs != null) {
            for (AudioFile s : songs) ids.add(s.getTrackId());
        }
        return ids;
    }

    @Test
    public void scannedSongIsStoredOnceAndReadBack() {
        assertTrue(dataManager.createSong(song(7, "Morning"), false) > 0);
        // A second insert with the same track id returns 0, and only one row is stored.
        assertEquals(0, dataManager.createSong(song(7, "Morning"), false));

        AudioFile stored = dataManager.getSong(7);
        assertEquals("Morning", stored.getDisplayName());
        assertEquals("Artist 7", stored.getArtist());
        assertEquals("/sdcard/Music/Morning.mp3", stored.getFilePath());
        assertEquals(1, dataManager.getSongs().size());
    }

    @Test
    public void playCountsOrderMostAndRecentlyPlayed() throws Exception {
        for (int id = 1; id <= 3; id++) dataManager.createSong(song(id, "Song" + id), false);
        dataManager.updateSongViews(2, false);
        dataManager.updateSongViews(2, false);
        // The short sleep makes song 3's play time strictly later than song 2's, so the recent
        // ordering is decided.
        Thread.sleep(5);
        dataManager.updateSongViews(3, false);

        // unplayed songs are not "most played"; the most played comes first
        assertEquals(List.of(2, 3), ids(dataManager.getSongsByMostPlayed()));
        assertEquals(3, (int) ids(dataManager.getSongsByRecentPlayed()).get(0));
    }

    @Test
    public void favouritesAreMarkedAndUnmarked() {
        dataManager.createSong(song(4, "Fav"), false);
        dataManager.createSong(song(5, "Other"), false);

        // The first argument is the flag, 1 to mark and 0 to unmark, and the second is the track
        // id.
        dataManager.updateSongFavourite(1, 4);
        assertEquals(List.of(4), ids(dataManager.getSongsByFavourite()));

        dataManager.updateSongFavourite(0, 4);
        assertTrue(ids(dataManager.getSongsByFavourite()).isEmpty());
    }

    @Test
    public void customPresetIsSavedOnceAndReadBack() {
        Preset preset = new Preset();
        preset.setName("Party");
        preset.setType("custom");
        preset.setCustomNumber(1);
        preset.setBand0(300);
        preset.setBassboost(500);

        assertTrue(dataManager.createPreset(preset) > 0);
        // Saving the same preset again returns 0 and adds no row, so the count stays 1.
        assertEquals(0, dataManager.createPreset(preset));

        Preset stored = dataManager.getCustomPresetByName("Party");
        assertNotNull(stored);
        assertEquals(300, stored.getBand0());
        assertEquals(500, stored.getBassboost());
        assertEquals(1, dataManager.getCustomPresets().size());
    }

    @Test
    public void lyricsAreCachedPerSong() {
        // The cache is keyed by artist and title, so another title by the same artist finds
        // nothing.
        assertNull(dataManager.getLyric("Artist", "Song", false));
        dataManager.setLyric("Artist", "Song", "la la la", false);
        assertEquals("la la la", dataManager.getLyric("Artist", "Song", false));
        assertNull(dataManager.getLyric("Artist", "Other song", false));
    }
}
