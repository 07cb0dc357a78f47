/*
 * Robolectric tests that drive the app with the text commands of Session and check the results
 * against the platform media store, the app's data managers and the player service. Before each
 * test, four tagged mp3 files are written under a fresh temporary music folder; each test then
 * starts the app on that folder and stores the host for the helpers. Some tests build playlists
 * directly through PlayListDataManager before opening the screens, so the screens start with
 * stored lists. The store helpers read the media store directly, which lets assertions check what
 * was saved rather than what is drawn.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.ui.fragment.PlayListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Playlists: made, filled, renamed, deleted, played and trimmed through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * JUnit makes a new temporary folder for each test and removes it afterwards, so fixture files
     * and deletions never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File music;
    /**
     * Null until a test calls Session.start; every helper below except run's loop reads it, so a
     * test must start the app first.
     */
    private AppHost host;

    @Before
    public void songs() throws Exception {
        // Runs before the fixture files are written, so the reset happens ahead of the new music
        // folder being created.
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        AudioFiles.mp3(new File(music, "Jazz/blue.mp3"), 200, "Blue Evening", "Ann Keys", "Night Shift", "2008", "Jazz", "A. Keys");
        // The two Rock songs share the album "Long Roads", which the album-grid test opens to find
        // "Engine Heart".
        AudioFiles.mp3(new File(music, "Rock/engine.mp3"), 140, "Engine Heart", "The Roadies", "Long Roads", "1999", "Rock", "J. Miles");
        AudioFiles.mp3(new File(music, "Rock/highway.mp3"), 185, "Highway Song", "The Roadies", "Long Roads", "1999", "Rock", "J. Miles");
        AudioFiles.mp3(new File(music, "Pop/sunny.mp3"), 95, "Sunny Day", "Pia Lane", "Colours", "2015", "Pop", "P. Lane");
    }

    /**
     * Commands run in the given order, and the first one that Session.command reports as failed
     * stops the test, with that command text as the failure message.
     */
    private void run(String... commands) throws Exception {
        for (String c : commands) {
            assertTrue(c, Session.command(host, c));
        }
    }

    private String screenName() {
        // Compared against plain class names such as "PlayListActivity" to tell which screen is in
        // front.
        return host.foreground().getClass().getSimpleName();
    }

    /** Starts the app and opens the playlist screen from the home screen's Playlists tile. */
    private void openPlaylists() throws Exception {
        host = Session.start(music.getPath());
        // "back" comes before the tile tap, as in every test that reaches the playlists from the
        // start screen.
        run("back", "tap \"Playlists\"");
        assertEquals("PlayListActivity", screenName());
    }

    /** The media store's playlists by name (id), as the platform keeps them. */
    private List<String> storedPlaylists() {
        List<String> names = new ArrayList<>();
        // Sorting by _ID returns names in creation order, which the final list comparison in the
        // last test depends on.
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists.NAME}, null, null, MediaStore.Audio.Playlists._ID)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private long storedPlaylistId(String name) {
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists._ID}, MediaStore.Audio.Playlists.NAME + "=?", new String[] {name}, null)) {
            // Returns -1 when no playlist has that exact name; a real id is checked to be
            // positive.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** The titles of a stored playlist's members, in the store's order. */
    private List<String> members(long playlistId) {
        List<String> titles = new ArrayList<>();
        // No sort order is passed, so the store's own order is kept; the order-added test checks
        // it matches the order of addition.
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[] {MediaStore.Audio.Media.TITLE}, null, null, null)) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    private AudioFile song(String title) {
        // Linear search by display name; it returns null when no song matches, which the
        // deleted-file test asserts directly.
        for (AudioFile s : FlipBeatsDataManager.getInstance(host.app).getSongs()) {
            if (s.getDisplayName().equals(title)) return s;
        }
        return null;
    }

    /** A playlist as the app's selection screen leaves it (the app's own store calls). */
    private long playlist(String name, String... titles) {
        PlayListDataManager pl = PlayListDataManager.getInstance(host.app);
        long id = pl.createPlayList(name);
        // Songs are added one at a time in argument order, so the stored order follows the titles
        // given; an unknown title makes song return null here.
        for (String t : titles) pl.addToPlayList(id, song(t).getTrackId());
        return id;
    }

    @Test
    public void createsAPlaylistWithSongsPickedOnTheListAndTheAlbumGrid() throws Exception {
        openPlaylists();
        // Accepting before any text is typed checks the empty-name refusal.
        run("tap common_headder_middle_button", "tap button_accept");
        assertTrue("an empty name is refused and the dialog stays", host.screen().contains("\"Please enter a valid name\""));
        run("type txtName Road trip", "tap button_accept");
        assertEquals("PlaylistSongSelection", screenName());
        // The screen creates the playlist itself, so its id is looked up by name once the
        // selection screen is showing.
        long id = storedPlaylistId("Road trip");
        assertTrue(id > 0);

        run("tap \"Blue Evening\"", "tap \"Albums\"", "tap \"Long Roads\"");
        assertTrue("the album's songs", host.screen().contains("common_headder_title TextView \"Long Roads\""));
        // "back" leaves the album's song list for the grid and keeps the pick made there; the
        // expected members include it.
        run("tap \"Engine Heart\"", "back");
        assertTrue("back on the album grid", host.screen().contains("common_headder_title TextView \"Albums\""));
        run("tap common_headder_middle_button");

        assertEquals("Playlist updated", ShadowToast.getTextOfLatestToast());
        assertEquals("PlayListActivity", screenName());
        assertTrue(host.screen().contains("playlist_name TextView \"Road trip\""));
        // Members come out in the order they were tapped, first from the song list and then from
        // the album.
        assertEquals(Arrays.asList("Blue Evening", "Engine Heart"), members(id));
    }

    @Test
    public void editsRenamesAndDeletesAPlaylistFromItsRow() throws Exception {
        host = Session.start(music.getPath());
        // Built before the playlist screen is opened, so the screen lists it from the start.
        long id = playlist("Road trip", "Blue Evening", "Sunny Day");
        run("back", "tap \"Playlists\"");

        // edit: the members come pre-selected; one out, one in, saved
        run("swipe \"Road trip\" left", "tap listview_edit", "tap \"Sunny Day\"", "tap \"Highway Song\"",
                "tap common_headder_middle_button");
        assertEquals("PlayListActivity", screenName());
        assertEquals(Arrays.asList("Blue Evening", "Highway Song"), members(id));

        // back and cancel leaves the playlist as it was
        run("swipe \"Road trip\" left", "tap listview_edit", "tap \"Engine Heart\"", "back", "tap button_cancel");
        assertEquals("PlayListActivity", screenName());
        assertEquals(Arrays.asList("Blue Evening", "Highway Song"), members(id));

        run("swipe \"Road trip\" left", "tap listview_change", "type txtName Long drive", "tap button_accept");
        // A single stored name shows the rename replaced the old name rather than adding a second
        // playlist.
        assertEquals(Arrays.asList("Long drive"), storedPlaylists());
        assertTrue(host.screen().contains("playlist_name TextView \"Long drive\""));

        run("swipe \"Long drive\" left", "tap listview_delete", "tap button_cancel");
        assertEquals(Arrays.asList("Long drive"), storedPlaylists());
        run("swipe \"Long drive\" left", "tap listview_delete", "tap button_accept");
        assertEquals(Arrays.asList(), storedPlaylists());
        assertFalse(host.screen().contains("Long drive"));
    }

    @Test
    public void playsAnOpenedPlaylistAndRemovesSongsWithTheRowSwipe() throws Exception {
        host = Session.start(music.getPath());
        long id = playlist("Road trip", "Blue Evening", "Sunny Day", "Highway Song");
        run("back", "tap \"Playlists\"", "tap \"Road trip\"");
        assertEquals("PlayListSongsActivity", screenName());

        // "wait 1" gives the player time to start before its state is read.
        run("tap \"Sunny Day\"", "wait 1");
        assertEquals("PlayerActivity", screenName());
        assertEquals("Sunny Day", PlayerService.getCurrentTrack().getDisplayName());
        assertTrue(PlayerService.isPlaying());
        // The queue holds the whole playlist in stored order, not only the tapped song.
        assertEquals(Arrays.asList("Blue Evening", "Sunny Day", "Highway Song"), TestSupport.titles(PlayerService.sTracks));

        run("back", "tap \"Road trip\"");
        // the playing song stays: an OK-only refusal
        run("swipe \"Sunny Day\" left", "tap listview_playlist");
        assertTrue(host.screen().contains("cannot be removed"));
        // Dismissing the refusal with its only button leaves all three members.
        run("tap button_accept");
        run("swipe \"Highway Song\" left", "tap listview_playlist", "tap button_cancel");
        assertEquals(3, members(id).size());
        run("swipe \"Highway Song\" left", "tap listview_playlist", "tap button_accept");
        assertEquals(Arrays.asList("Blue Evening", "Sunny Day"), members(id));
        assertFalse(host.screen().contains("Highway Song"));
    }

    @Test
    public void songsStayInTheOrderAddedAndAnEmptyPlaylistHidesNoneAfterIt() throws Exception {
        host = Session.start(music.getPath());
        // Created first, so the empty list has the lower id and sits before "Road trip" in the
        // store.
        playlist("Empty");
        long id = playlist("Road trip", "Highway Song", "Blue Evening");
        assertEquals(Arrays.asList("Highway Song", "Blue Evening"), members(id));

        // started again, the home screen's playlist pages are built from the stored lists
        host.close();
        // Relaunching after close rebuilds the start screen from stored data rather than from
        // state left in memory.
        Session.launch(host, null);
        PlayListFragment pages = null;
        for (Fragment f : ((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayListFragment) pages = (PlayListFragment) f;
        }
        // The pages start with "Recently Played"; the empty list is skipped and the list stored
        // after it still appears.
        assertEquals(Arrays.asList("Recently Played", "Road trip"), pages.mPlaylistNames);
    }

    @Test
    public void removesAFavouriteAndDeletesAPlayedSongsFile() throws Exception {
        host = Session.start(music.getPath());
        FlipBeatsDataManager data = FlipBeatsDataManager.getInstance(host.app);
        // a heart on two songs and a play of one, as the player records them
        data.updateSongFavourite(1, song("Blue Evening").getTrackId());
        data.updateSongFavourite(1, song("Engine Heart").getTrackId());
        // One recorded play, so "Sunny Day" appears under "Most Played".
        data.updateSongViews(song("Sunny Day").getTrackId(), false);
        long id = playlist("Road trip", "Sunny Day", "Blue Evening");
        run("back", "tap \"Playlists\"", "tap \"Favourites\"");

        run("swipe \"Engine Heart\" left", "tap listview_playlist", "tap button_accept");
        assertEquals(Arrays.asList("Blue Evening"), TestSupport.titles(data.getSongsByFavourite()));
        run("swipe \"Blue Evening\" left", "tap listview_playlist", "tap button_accept");
        assertEquals("the last favourite gone: back to the playlists", "PlayListActivity", screenName());
        // With no favourites left the data manager returns null, not an empty list.
        assertEquals(null, data.getSongsByFavourite());

        // Removing from "Most Played" deletes the song's file from disk, not just a list row.
        run("tap \"Most Played\"", "swipe \"Sunny Day\" left", "tap listview_playlist", "tap button_accept");
        assertFalse(new File(music, "Pop/sunny.mp3").exists());
        assertEquals(null, song("Sunny Day"));
        // The file's removal also drops it from the stored playlist, leaving one member.
        assertEquals("the store drops the file and its playlist rows", Arrays.asList("Blue Evening"), members(id));
        assertEquals("PlayListActivity", screenName());
    }

    @Test
    public void namesInUseAreRefusedAndOnlyFilledVisiblePlaylistsAreListed() throws Exception {
        host = Session.start(music.getPath());
        PlayListDataManager pl = PlayListDataManager.getInstance(host.app);
        playlist("Road trip", "Blue Evening");
        playlist("Empty");
        playlist("Quick List", "Sunny Day");
        // createPlayList refuses an exact name in use by returning 0 rather than a new id.
        assertEquals("an exact name in use gives no id", 0, pl.createPlayList("Road trip"));
        run("back", "tap \"Playlists\"");
        String screen = host.screen();
        assertTrue(screen.contains("\"Road trip\""));
        // A stored playlist with no members is left off the screen.
        assertFalse("no songs, not listed", screen.contains("\"Empty\""));
        assertFalse("the quick list is hidden", screen.contains("Quick List"));

        // the screen's own check: the error dialog takes the next name
        run("tap common_headder_middle_button", "type txtName Road trip", "tap button_accept");
        // The error text repeats the refused name before the message.
        assertTrue(host.screen().contains("\"Road trip This name is already in use\""));
        // The next name is typed into the same dialog and accepted, moving on to song selection.
        run("type txtName Evening", "tap button_accept");
        assertEquals("PlaylistSongSelection", screenName());

        // nothing picked: saving changes nothing and the screen stays; the stored empty list remains
        run("tap common_headder_middle_button");
        assertEquals("PlaylistSongSelection", screenName());
        // The playlist was stored when the name was accepted, so "Evening" exists with no songs
        // and comes last in id order.
        assertEquals(Arrays.asList("Road trip", "Empty", "Quick List", "Evening"), storedPlaylists());
    }
}
