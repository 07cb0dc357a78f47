/*
 * Drives the app end to end under Robolectric and checks what a user would see after the music
 * library is imported: home covers, the intro, browsing by category, the letter jump, smart
 * playlists, deep scan and swipe rows. Each test starts from three tagged MP3s in a fresh
 * temporary folder: two Rock songs by Ann on album "First", and one Pop song by Ben on "Second".
 * The start helper installs that folder, launches the app through AppHost and waits for the
 * launcher chain to end. The home helper then steps past the first-run intro. Assertions read the
 * data manager's song list, the foreground activity and the text dump of the screen.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.host.MediaStoreProvider;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.HostServices;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.ui.SplashScreenActivity;
import com.braridex.flipbeats.ui.fragment.SongFragment;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.datatype.Artwork;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Importing the library, the home screen, the intro, browsing, the letter jump, smart playlists, deep scan. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * JUnit gives each test its own folder and deletes it afterwards, so files never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the library on disk, created anew for each test in songs().
     */
    private File music;

    @Before
    public void songs() throws Exception {
        // Runs before any file is written, so each test begins from what
        // TestSupport.resetSingletons sets up rather than from whatever an earlier test left.
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        // The arguments are file, length in seconds, title, artist, album, year, genre and
        // composer; the later category tests depend on these exact values.
        AudioFiles.mp3(new File(music, "Rock/a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "Cole");
        AudioFiles.mp3(new File(music, "Pop/b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "Dale");
        // A title starting with a digit, which the sort screen lists under "#" rather than under a
        // letter.
        AudioFiles.mp3(new File(music, "Rock/c.mp3"), 95, "2 Cats", "Ann", "First", "2001", "Rock", "Cole");
    }

    /** As ./start: the library into the media store, a hook, the launcher, on to the home screen. */
    private static AppHost start(AppHost host, File dir, Runnable beforeLaunch) throws Exception {
        // A null host means a new app with the folder installed; passing an existing host
        // relaunches it without reinstalling, as the resync test does.
        if (host == null) {
            host = new AppHost();
            HostServices.install(host.app, dir);
        }
        // Runs after installation but before the launch, so the hook can change the files or media
        // store rows that the first import reads.
        if (beforeLaunch != null) beforeLaunch.run();
        // Only activities added to the history after this index count as started by this launch.
        int before = host.history.size();
        host.launch(null);
        // Polls up to 30 times until MainActivity has started since the launch and neither the
        // splash nor the logo screen is on top; if that never happens it returns anyway and the
        // caller's assertions report the state.
        for (int i = 0; i < 30 && !(startedSince(host, before, "MainActivity")
                && !top(host).equals("SplashScreenActivity") && !top(host).equals("LogoActivity")); i++) {
            host.waitFor(1);
        }
        return host;
    }

    /** Past the intro of the first start, on the home screen. */
    private static AppHost home(AppHost host) throws Exception {
        // On a first start the intro sits over MainActivity, and back dismisses it.
        if (top(host).equals("IntroActivity")) host.back();
        // The screen dump is the failure message, so a wrong screen shows what was visible.
        assertEquals(host.screen(), "MainActivity", top(host));
        return host;
    }

    /**
     * Searches only the tail of the history; with 5 entries at launch and 8 now, it looks at
     * entries 5 to 7.
     */
    private static boolean startedSince(AppHost host, int from, String name) {
        for (Activity a : host.history.subList(from, host.history.size())) {
            if (a.getClass().getSimpleName().equals(name)) return true;
        }
        return false;
    }

    private static List<String> titles(AppHost host) {
        // Titles in the data manager's own order, which the tests compare exactly.
        return TestSupport.titles(FlipBeatsDataManager.getInstance(host.app).getSongs());
    }

    private static String top(AppHost host) {
        return host.foreground().getClass().getSimpleName();
    }

    private static String text(AppHost host, String id) {
        // String.valueOf turns a TextView's CharSequence into a String for assertEquals.
        return String.valueOf(((TextView) host.find(id)).getText());
    }

    @Test
    public void firstRunImportsTheLibraryAndRecordsTheTrialStart() throws Exception {
        // Three extra candidates that the import should drop: a file deleted before launch, a
        // 30-second song, and a media store row whose file ends in .wma.
        File gone = AudioFiles.mp3(new File(music, "Rock/gone.mp3"), 100, "Gone Song", "Ann", "First", "2001", "Rock", "Cole");
        AudioFiles.mp3(new File(music, "Rock/short.mp3"), 30, "Short Song", "Ann", "First", "2001", "Rock", "Cole");
        File wrongEnding = new File(music, "Rock/notes.wma");
        Files.copy(new File(music, "Rock/a.mp3").toPath(), wrongEnding.toPath());
        // The hook deletes the file and inserts the .wma row after installation, so the import
        // sees a row without a file and a row with the wrong ending.
        AppHost host = start(null, music, () -> {
            assertTrue(gone.delete());
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, wrongEnding.getPath());
            row.put(MediaStore.Audio.Media.TITLE, "Wrong Ending");
            row.put(MediaStore.Audio.Media.DISPLAY_NAME, "notes.wma");
            row.put(MediaStore.Audio.Media.ALBUM, "First");
            row.put(MediaStore.Audio.Media.ARTIST, "Ann");
            row.put(MediaStore.Audio.Media.DURATION, 120000);
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            RootApplication.getAppContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        });

        // Only the three songs from setup remain, in this order, so each extra candidate was
        // skipped.
        assertEquals(List.of("Alpha Song", "Beta Song", "2 Cats"), titles(host));
        SplashScreenActivity splash = (SplashScreenActivity) host.history.get(0);
        // The splash screen's progress label must look like "42% Scanning Media".
        assertTrue(splash.txtTimingText.getText().toString(), splash.txtTimingText.getText().toString().matches("\\d+% Scanning Media"));
        // The trial start is stored as the package's first install time, formatted by
        // Utilities.formatDate.
        long installed = host.app.getPackageManager().getPackageInfo(AppHost.PACKAGE, 0).firstInstallTime;
        assertEquals(Utilities.formatDate(installed),
                host.app.getSharedPreferences("UnlockDayPreferencesv2", 0).getString("name", null));
        // After a first start the intro is on top and MainActivity has started beneath it.
        assertEquals("IntroActivity", top(host));
        assertTrue(host.started("MainActivity"));
    }

    @Test
    public void introPagesToTheEndAndALaterStartResyncsTheLibraryWithoutIt() throws Exception {
        AppHost host = start(null, music, null);
        assertEquals("IntroActivity", top(host));
        // The intro has three pages before its done button, and each tap on "Next" moves one page.
        for (int i = 0; i < 3; i++) host.tap("\"Next\"");
        host.tap("textView_done");
        assertEquals("MainActivity", top(host));

        // later: a song added, one removed, one retitled in the media store
        AudioFiles.mp3(new File(music, "Jazz/d.mp3"), 150, "Delta Song", "Dee", "Third", "2010", "Jazz", "Eve");
        // The new Jazz song reaches the media store by scan, while Beta is removed and Alpha
        // retitled only in the store, not in the files.
        MediaStoreProvider.scan(host.app, music);
        host.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[] {new File(music, "Pop/b.mp3").getPath()});
        ContentValues retitle = new ContentValues();
        retitle.put(MediaStore.Audio.Media.TITLE, "Alpha Remix");
        host.app.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, retitle,
                MediaStore.Audio.Media.DATA + "=?", new String[] {new File(music, "Rock/a.mp3").getPath()});
        int before = host.history.size();
        // Passing the host relaunches the same app without installing again.
        start(host, music, null);

        // A later start goes through LogoActivity and skips the intro.
        assertTrue(startedSince(host, before, "LogoActivity"));
        assertFalse(startedSince(host, before, "IntroActivity"));
        assertEquals("MainActivity", top(host));
        // Titles follow the media store and not the file tags: "Alpha Remix" appears although
        // a.mp3 is still tagged "Alpha Song", and Beta is gone although its file remains.
        assertEquals(List.of("Alpha Remix", "Delta Song", "2 Cats"), titles(host));
    }

    @Test
    public void homeScreenFlipsItsCoversPageByPage() throws Exception {
        AppHost host = home(start(null, music, null));
        // Lines of the dump take the form: id, view class, quoted text.
        assertTrue(host.screen(), host.screen().contains("txtCover TextView \"Albums\""));
        assertTrue(host.screen().contains("txtCover TextView \"Folders\""));
        assertTrue(host.screen().contains("txtCover TextView \"Playlists\""));

        FragmentActivity main = (FragmentActivity) host.foreground();
        // The fragment's song list supplies the flip view's pages, so page texts are compared
        // against it.
        List<AudioFile> pages = ((SongFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main_container)).mSongs;
        ViewGroup container = main.findViewById(R.id.fragment_main_container);
        // The container's first child is expected to be the FlipViewController itself.
        FlipViewController flip = (FlipViewController) container.getChildAt(0);
        List<String> calls = new ArrayList<>();
        flip.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
            @Override
            public void onViewFlipped() {
                calls.add("flipped");
            }

            @Override
            public void onViewNotFlipped(View currentView) {
                // Records whether the view passed back is the flip view's last child, to tell the
                // two cases apart.
                calls.add(currentView == flip.getChildAt(flip.getChildCount() - 1) ? "not flipped" : "not flipped, other view");
            }
        });
        TextView detail = container.findViewById(R.id.txtCoverDetail);
        assertEquals(pages.get(0).getDisplayName(), detail.getText().toString());

        // Swiping down on the first page has no earlier page to show, so the listener should
        // report "not flipped".
        host.swipe("fragment_main_container", "down");   // no page before the first
        host.swipe("fragment_main_container", "up");
        assertEquals(pages.get(1).getDisplayName(), ((TextView) container.findViewById(R.id.txtCoverDetail)).getText().toString());
        host.swipe("fragment_main_container", "down");
        assertEquals(pages.get(0).getDisplayName(), ((TextView) container.findViewById(R.id.txtCoverDetail)).getText().toString());
        // The exact sequence: one refused flip, then one flip forward and one back.
        assertEquals(List.of("not flipped", "flipped", "flipped"), calls);

        // the cover's words stand out from the strip under them (contrast of at least 4.5 : 1)
        View menu = container.findViewById(R.id.coverMenu);
        // The cast requires the strip's background to be a plain ColorDrawable.
        int back = ((ColorDrawable) menu.getBackground()).getColor();
        assertTrue(contrast(((TextView) container.findViewById(R.id.txtCover)).getCurrentTextColor(), back) >= 4.5);
        assertTrue(contrast(((TextView) container.findViewById(R.id.txtCoverDetail)).getCurrentTextColor(), back) >= 4.5);
    }

    /**
     * Contrast ratio of two colours from their relative luminance; white on black gives (1 + 0.05)
     * / (0 + 0.05) = 21, and equal colours give 1.
     */
    private static double contrast(int a, int b) {
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        double[] c = {Color.red(color) / 255.0, Color.green(color) / 255.0, Color.blue(color) / 255.0};
        // Turns each sRGB channel into linear light: 10/255 ≈ 0.039 is at or below 0.03928 and
        // becomes 0.039 / 12.92 ≈ 0.003, while 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214.
        for (int i = 0; i < 3; i++) c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
        // Weights the linear channels, green most, into a single luminance from 0 for black to 1
        // for white.
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    @Test
    public void anEmptyLibraryShowsNoSongs() throws Exception {
        // An empty folder gives a library with no songs.
        AppHost host = home(start(null, tmp.newFolder("empty"), null));
        assertEquals("No songs found", text(host, "txtNonCoverDetail"));
        // Tapping the placeholder cover shows the explanation.
        host.tap("imgNonCover");
        assertTrue(host.screen(), host.screen().contains("No songs were found on this device."));
    }

    @Test
    public void browsesByEveryCategoryFromTheHomeCovers() throws Exception {
        AppHost host = home(start(null, music, null));
        // This button on the home cover opens the "All Songs" list.
        host.tap("btnCoverMenu");
        assertEquals("All Songs", text(host, "common_headder_title"));
        // (?s) lets .* cross line breaks, so this checks that the three titles appear in this
        // order.
        assertTrue(host.screen().matches("(?s).*\"Alpha Song\".*\"Beta Song\".*\"2 Cats\".*"));
        host.back();
        host.tap("\"Albums\"");
        host.tap("\"First\"");
        assertEquals("AlbumActivity", top(host));
        // The album detail line gives the year and the number of tracks.
        assertEquals("2001 - 2 tracks", text(host, "album_detail_txtTrackCount"));
        // Shows the album's artist in the title field.
        assertEquals("Ann", text(host, "txt_album_title"));
        assertTrue(host.screen(), host.screen().contains("\"2 Cats\"") && host.screen().contains("\"Alpha Song\"")
                && !host.screen().contains("Beta Song"));
        // One back leaves the album, a second leaves the albums list.
        host.back();
        host.back();
        host.tap("\"Folders\"");
        host.tap("\"Pop\"");
        assertEquals("SongsListActivity", top(host));
        assertTrue(host.screen().contains("\"Beta Song\"") && !host.screen().contains("Alpha Song"));
        host.back();
        host.back();

        // the home tabs as the dashboard settings store them
        host.app.getSharedPreferences("Fragments", 0).edit().putString("0", "Artist").putString("1", "Composer")
                .putString("2", "Year").putString("3", "Genres").commit();
        ((RootApplication) host.app).setRecreateMainLayout(true);
        host.tap("btnCoverMenu");
        host.back();
        // Each row gives the tab to tap, the item to tap in it, and the activity that should open.
        String[][] ways = {{"Artists", "Ann", "ArtistListActivity"}, {"Composers", "Dale", "ComposerListActivity"},
                {"Year", "2001", "YearListActivity"}, {"Genres", "Pop", "SongsListActivity"}};
        for (String[] way : ways) {
            host.tap("\"" + way[0] + "\"");
            host.tap("\"" + way[1] + "\"");
            assertEquals(way[0], way[2], top(host));
            String screen = host.screen();
            // Ann and 2001 both select the two Rock songs; Dale and Pop both select Beta alone.
            boolean ann = way[1].equals("Ann") || way[1].equals("2001");
            // Checks both directions: the Rock songs appear exactly for Ann and 2001, and Beta
            // exactly for the other two.
            assertEquals(way[0], ann, screen.contains("\"Alpha Song\"") && screen.contains("\"2 Cats\""));
            assertEquals(way[0], !ann, screen.contains("\"Beta Song\""));
            host.back();
            host.back();
        }
    }

    @Test
    public void theSortScreenJumpsToTheItemsOfALetter() throws Exception {
        AppHost host = home(start(null, music, null));
        host.tap("\"Albums\"");
        host.tap("common_headder_left_button");
        assertEquals("SortActivity", top(host));
        String screen = host.screen();
        // "F" counts 1 album ("First"), while "A" shows an empty count because no album starts
        // with A.
        assertTrue(screen, screen.contains("txt_title TextView \"F\"\n      txt_count TextView \"1\""));
        assertTrue(screen.contains("txt_title TextView \"A\"\n      txt_count TextView\n"));
        // A letter with no items does not open anything.
        host.tap("\"A\"");   // nothing starts with A: stays
        assertEquals("SortActivity", top(host));
        host.tap("\"S\"");
        assertEquals("S", text(host, "common_headder_title"));
        // The list for "S" holds "Second" and not "First".
        assertTrue(host.screen().contains("\"Second\"") && !host.screen().contains("\"First\""));
        host.back();
        host.back();
        // Backs out of the letter list, the sort screen and the albums list to reach home.
        host.back();

        host.tap("btnCoverMenu");
        host.tap("common_headder_left_button");
        // "#" collects titles that start with something other than a letter, here only "2 Cats".
        host.tap("\"#\"");
        assertEquals("SongsListActivity", top(host));
        assertTrue(host.screen().contains("\"2 Cats\"") && !host.screen().contains("Alpha Song"));
    }

    @Test
    public void smartPlaylistsFollowPlaysFavouritesAndAdditions() throws Exception {
        AppHost host = home(start(null, music, null));
        FlipBeatsDataManager data = FlipBeatsDataManager.getInstance(host.app);
        // Stays -1 if a title is not in the library.
        int alpha = -1, beta = -1;
        for (AudioFile song : data.getSongs()) {
            if (song.getDisplayName().equals("Alpha Song")) alpha = song.getTrackId();
            if (song.getDisplayName().equals("Beta Song")) beta = song.getTrackId();
        }
        // what the player and its heart write; never-played songs fill up "Recently Played"
        data.updateSongViews(alpha, false);
        SystemClock.sleep(5);
        data.updateSongViews(beta, false);
        SystemClock.sleep(5);
        data.updateSongViews(beta, false);
        data.updateSongFavourite(1, alpha);   // as the heart calls it: the state, then the track id

        host.tap("\"Playlists\"");
        // Each row is a playlist name followed by its expected titles in order; null means only
        // the count of 3 is checked.
        String[][] expected = {{"Most Played", "Beta Song", "Alpha Song"}, {"Recently Played", "Beta Song", "Alpha Song", "2 Cats"},
                {"Favourites", "Alpha Song"}, {"Recently Added", null}};
        for (String[] list : expected) {
            assertTrue(host.screen(), host.screen().contains("\"" + list[0] + "\""));
            host.tap("\"" + list[0] + "\"");
            assertEquals(list[0], text(host, "common_headder_title"));
            List<String> shown = new ArrayList<>();
            // Reads the song names from the visible list, since the screen dump could contain
            // other text.
            collectTexts(host.foreground().getWindow().getDecorView(), R.id.list_song_name, shown);
            if (list[1] == null) {
                assertEquals(3, shown.size());
            } else {
                // subList drops the playlist name and keeps the expected titles.
                assertEquals(list[0], List.of(list).subList(1, list.length), shown);
            }
            host.back();
        }
    }

    /**
     * Walks the view tree depth first, adding the text of each shown TextView with the given id in
     * tree order.
     */
    private static void collectTexts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void deepScanSavesTheLookedUpCoverInTheFile() throws Exception {
        File covers = tmp.newFolder("covers");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The file name gives the artist and album that the looked-up cover belongs to.
        File cover = new File(covers, "Ann - First.png");
        javax.imageio.ImageIO.write(image, "png", cover);
        // Must be set before the app starts so that its first cover requests find the folder.
        HostServices.serveCovers(covers);   // before the app's first requests
        AppHost host = home(start(null, music, null));
        // The right header button opens the menu that holds "Deep Scan".
        host.tap("common_headder_right_button");
        host.tap("\"Deep Scan\"");
        host.waitFor(3);
        // The last activity started is the scan screen, expected to be finishing once it is done.
        Activity scan = host.history.get(host.history.size() - 1);
        assertEquals("DeepScanMediaActivity", scan.getClass().getSimpleName());
        assertTrue(scan.isFinishing());

        // every song of the album with a cover has it in its file, the other song none
        for (String song : new String[] {"Rock/a.mp3", "Rock/c.mp3"}) {
            Artwork art = AudioFileIO.read(new File(music, song)).getTag().getFirstArtwork();
            // The embedded artwork must match the PNG file byte for byte, for both songs of album
            // "First".
            assertTrue(song, art != null && java.util.Arrays.equals(Files.readAllBytes(cover.toPath()), art.getBinaryData()));
        }
        Artwork none = AudioFileIO.read(new File(music, "Pop/b.mp3")).getTag().getFirstArtwork();
        // Album "Second" has no cover, so Beta's file has no artwork or artwork without data.
        assertTrue(none == null || none.getBinaryData() == null);
        // Writing covers must leave other tags and the library titles untouched.
        assertEquals("Beta Song", AudioFileIO.read(new File(music, "Pop/b.mp3")).getTag().getFirst(org.jaudiotagger.tag.FieldKey.TITLE));
        assertEquals(List.of("Alpha Song", "Beta Song", "2 Cats"), titles(host));

        // in the same run: the home covers and the Albums grid show the cover, the other album its placeholder
        host.back();
        // Maps each name to whether a real picture, rather than the placeholder, is expected.
        TestSupport.assertPictures(host, Map.of("First", true, "Second", false),
                Map.of("Alpha Song", true, "2 Cats", true, "Beta Song", false, "Rock", true, "Pop", false));
    }

    @Test
    public void aSwipeOpensASongRowAndCloseOpenedItemsClosesIt() throws Exception {
        AppHost host = home(start(null, music, null));
        host.tap("btnCoverMenu");
        SwipeListView list = (SwipeListView) host.find("allSongListView");
        View row = list.getChildAt(0);
        View front = row.findViewById(R.id.front);
        // The gesture starts in the row's vertical centre, 80% of the way across.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
        // Every event shares the same down time t, as one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 16 ms apart, each 7% of the width further left, reaching 10% of the width
            // at the tenth move.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.07f * i, y, 0));
        }
        // Lifts 176 ms after the press, at 0.8w − 0.7w = 0.1w.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - list.getWidth() * 0.7f, y, 0));
        // Runs the main looper for a second so the open animation completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Open means the front has slid left by more than half its width.
        assertTrue(front.getTranslationX() < -front.getWidth() / 2f);
        // The swipe opened the row and did not start another screen.
        assertEquals("SongsListActivity", top(host));

        // Static call that closes every open row without touching the list.
        SwipeListView.closeOpenedItems();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, front.getTranslationX(), 0.5f);
        // The same row view is still first, so closing only moved it back.
        assertSame(row, list.getChildAt(0));
    }
}
