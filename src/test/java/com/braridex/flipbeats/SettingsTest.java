/*
 * Drives the settings hub through an AppHost the way a user would. Most tests start with
 * openSettings, which imports two songs, passes the intro and taps the home header's right button.
 * The tests then tap tiles or touch pie wedges and check the foreground activity, the stored
 * preferences and the theme colours. The host field is shared between openSettings and tearDown.
 * tearDown settles it and waits for AsyncTask pool work, so the next test's singleton reset is not
 * undone, and it clears the two statics tests switch on. Pie wedges have no labels to tap, so
 * touchPieEntry computes their screen position from the widget's own geometry.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.braridex.flipbeats.fliputil.FlipViewController;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.HostServices;
import com.braridex.flipbeats.ui.DraggableGridView;
import com.braridex.flipbeats.ui.SettingsActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RadialTimerMenuWidget;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.ThemeUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.datatype.Artwork;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/** The settings hub and its jobs, run the way a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Gives each test a fresh root, so the music and covers folders never hold another test's
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by openSettings; the ThemeUtils test never calls it, so this stays null there.
     */
    private AppHost host;

    @After
    public void tearDown() throws Exception {
        // A test without a host has nothing to settle.
        if (host != null) {
            host.settle();
        }
        // work the app left on background threads ends before the next test (Robolectric resets the host then)
        TestSupport.drainBackground();
        // These statics outlive Robolectric's per-test application: the preview turns the edition
        // on and the sleep-timer test turns repeat on.
        FlipBeatsGlobals.isBlackEditionActive = false;
        PlayerService.sIsRepeat = false;
    }

    /** The app started on two songs, the intro closed, the settings hub opened from the home header. */
    private SettingsActivity openSettings() throws Exception {
        // Resets before the host is built, so the data managers and adapters are made from this
        // test's application and database.
        TestSupport.resetSingletons();
        // This is a plain File rather than tmp.newFolder, because newFolder throws on an existing
        // folder and the Flip Match test writes c.mp3 here first.
        File music = new File(tmp.getRoot(), "music");   // a test may have put a song there first
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AudioFiles.mp3(new File(music, "b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "C2");
        // home runs the start, waits for the intro, backs out of it and asserts that MainActivity
        // is in front.
        host = TestSupport.home(new AppHost(), music);
        // The cast on the next line throws ClassCastException if this tap leaves anything other
        // than SettingsActivity in front.
        host.tap("common_headder_right_button");
        return (SettingsActivity) host.foreground();
    }

    private Activity top() {
        return host.foreground();
    }

    /**
     * The tests read the app's settings from this file under the keys language, timer, soundHealth
     * and black_edition.
     */
    private SharedPreferences settingsPrefs() {
        return host.app.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
    }

    /** Puts a finger on the middle of entry `index` of the open pie. */
    private void touchPieEntry(int index) throws Exception {
        // The cast only holds while a pie is open; mPieMenu is null otherwise, as the hub test
        // shows.
        RadialTimerMenuWidget pie = (RadialTimerMenuWidget) ((SettingsActivity) top()).mPieMenu;
        int[] at = new int[2];
        pie.getLocationOnScreen(at);
        // Entries share a half turn from angle 0, and the finger goes to the middle of the wedge.
        // With 4 entries, index 1 gives 1.5π/4 = 0.375π (67.5°), so cos ≈ 0.383 and sin ≈ 0.924. A
        // positive sine is below the centre, because screen y grows downwards.
        double angle = (index + 0.5) * Math.PI / pie.menuEntries.size();
        // The midpoint between MinSize and MaxSize puts the touch halfway across the ring, away
        // from either edge.
        double radius = (pie.MinSize + pie.MaxSize) / 2.0;
        // xPosition and yPosition place the pie's centre inside the view, so they are added to the
        // view's on-screen origin.
        host.touch((float) (at[0] + pie.xPosition + radius * Math.cos(angle)),
                (float) (at[1] + pie.yPosition + radius * Math.sin(angle)));
    }

    /**
     * Screen coordinates of a view's middle; dividing by 2f keeps the half pixel of an odd width,
     * e.g. width 101 gives 50.5.
     */
    private float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /**
     * Finds the view with the same selector syntax as host.tap, then sends a raw touch at its
     * centre instead.
     */
    private void touchView(String target) throws Exception {
        float[] c = centre(host.find(target));
        host.touch(c[0], c[1]);
    }

    /**
     * Resolves colorBackground from the activity's current theme, following references; value.data
     * then holds the colour int the theme ends at.
     */
    private int backgroundColour(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorBackground, value, true);
        return value.data;
    }

    @Test
    public void hubTilesOpenTheirScreensAndPies() throws Exception {
        openSettings();
        // (Flip Match: its own test)
        String[][] screens = {{"Social Media", "SocialMedia"}, {"Tag Editor", "SongsTagListActivity"},
                {"Dashboard", "DashBoardCustomizeActivity"}};
        // The tile name doubles as the assert message, so a failure names the tile.
        for (String[] tile : screens) {
            host.tap("\"" + tile[0] + "\"");
            assertEquals(tile[0], tile[1], top().getClass().getSimpleName());
            // Finishes screens until the hub is back on top. Settling before each finish lets any
            // pending start land first, so a screen that opened another screen is closed too.
            while (!(top() instanceof SettingsActivity)) {
                host.settle();
                top().finish();
                host.settle();
            }
        }
        // These tiles start no activity: they set mPieMenu, and Back clears it again.
        for (String tile : new String[] {"Theme", "Language", "Visualizer", "Auto Off"}) {
            host.tap("\"" + tile + "\"");
            assertNotNull(tile, ((SettingsActivity) top()).mPieMenu);
            host.back();
            assertNull(tile, ((SettingsActivity) top()).mPieMenu);
        }
        // with no player yet the equalizer tile asks first; OK opens the audio configuration
        host.tap("\"Equalizer\"");
        // The confirmation only appears while no media player exists, so both paths end at the
        // audio configuration screen.
        if (PlayerService.sMediaPlayer == null) {
            host.tap("button_accept");
        }
        assertEquals("AudioConfigurationActivity", top().getClass().getSimpleName());
    }

    @Test
    public void themePieSwitchesTheThemeOfEveryScreenOpenedAfter() throws Exception {
        openSettings();
        // The stored theme starts as red (see the ThemeUtils test), so this is the hub's starting
        // background.
        int red = backgroundColour(top());
        host.tap("\"Theme\"");
        // Entry 1 of the theme pie is blue, as the next assert checks.
        touchPieEntry(1);
        assertEquals(R.style.Theme_Default_BLUE, ThemeUtils.getTheme(host.app));
        int blue = host.app.getResources().getColor(R.color.color_theme_blue);
        // Makes sure the colour checks below would catch a theme that did not change.
        assertTrue(red != blue);
        // The hub itself is shown again in the new theme.
        assertEquals(blue, backgroundColour(top()));
        host.back();
        // the home screen existed before the change; its header takes the new colour
        assertEquals(blue, ((ColorDrawable) host.find("main_headder").getBackground()).getColor());
        // The home cover labelled by txtCover opens the song list, a screen created after the
        // change.
        host.tap("txtCover");
        assertEquals("SongsListActivity", top().getClass().getSimpleName());
        assertEquals(blue, backgroundColour(top()));
    }

    @Test
    public void aPlaylistScreenThatOpenedTheSettingsTakesTheNewThemeOnReturn() throws Exception {
        openSettings();
        // Backs out to home, then opens Playlists, then Recently Added, then the settings from
        // that list's header.
        host.back();
        host.tap("\"Playlists\"");
        host.tap("\"Recently Added\"");
        host.tap("common_headder_right_button");
        host.tap("\"Theme\"");
        touchPieEntry(1);
        host.back();
        // Back returns to the playlist screen, which must redraw in blue rather than keep the red
        // it was created with.
        assertEquals("PlayListSongsActivity", top().getClass().getSimpleName());
        assertEquals(host.app.getResources().getColor(R.color.color_theme_blue), backgroundColour(top()));
    }

    @Test
    public void themeUtilsPicksTheDefaultOrDarkStyleOfTheStoredColour() {
        // There is no host here: the application's theme preferences start empty, so the stored
        // colour reads as red.
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals(R.style.Theme_Default_RED, ThemeUtils.getTheme(app));
        // Only the colour is stored: getTheme answers the Default style of that colour unless
        // isBlackEditionActive, and the Dark style when it is.
        ThemeUtils.setTheme(app, R.style.Theme_Dark_PURPLE2);
        assertEquals(R.style.Theme_Default_PURPLE2, ThemeUtils.getTheme(app));
        FlipBeatsGlobals.isBlackEditionActive = true;
        assertEquals(R.style.Theme_Dark_PURPLE2, ThemeUtils.getTheme(app));
        // an id that is no theme changes nothing; an unknown stored colour gives red
        ThemeUtils.setTheme(app, R.layout.activity_settings);
        assertEquals(R.style.Theme_Dark_PURPLE2, ThemeUtils.getTheme(app));
        // Writes an unknown colour name under ThemeUtils' own key. It falls back to red, and the
        // style is Dark because the flag is still true.
        app.getSharedPreferences(ThemeUtils.PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString(ThemeUtils.PREF_THEME_COLOR, "PINK").commit();
        assertEquals(R.style.Theme_Dark_RED, ThemeUtils.getTheme(app));
    }

    @Test
    public void blackEditionPreviewIsCountedAndItsPurchaseStaysUnpaid() throws Exception {
        // the device has the store's billing service (as AppHost sets it up): the purchase goes to the store stand-in
        openSettings();
        // getPreferences is a file private to SettingsActivity and named after it, so the handle
        // stays valid for later instances. The preview count lives here, not in settingsPrefs.
        SharedPreferences previews = top().getPreferences(Context.MODE_PRIVATE);

        host.tap("\"Black Edition\"");
        host.tap("button_accept");
        host.settle();
        // After the purchase flow settles, nothing is unlocked and the Black Edition tile is still
        // offered.
        assertFalse(CommonUtils.isBlackEditionUnlocked());
        assertFalse(FlipBeatsGlobals.isBlackEditionActive);
        assertTrue(host.screen(), host.screen().contains("\"Black Edition\""));

        // the preview: on for this run only, counted
        host.tap("\"Black Edition\"");
        host.tap("\"Preview\"");
        host.tap("\"Preview\"");
        assertTrue(FlipBeatsGlobals.isBlackEditionActive);
        // One preview counts once.
        assertEquals(1, previews.getInt("preview_count", 0));
        // A preview does not persist the edition the way a purchase would.
        assertFalse(settingsPrefs().getBoolean("black_edition", false));
        // The flag is on and the stored colour is still the default red, so the Dark red style
        // applies.
        assertEquals(R.style.Theme_Dark_RED, ThemeUtils.getTheme(host.app));

        // eleven previews (counts 0 to 10) are all the code allows; then the button only cancels
        previews.edit().putInt("preview_count", 11).commit();
        host.tap("\"Black Edition\"");
        host.tap("\"Cancel\"");
        // Cancel leaves both the count and the purchase flag unchanged.
        assertEquals(11, previews.getInt("preview_count", 0));
        assertFalse(settingsPrefs().getBoolean("black_edition", false));
    }

    @Test
    public void languagePieIsStoredAndAppliedAtTheNextStart() throws Exception {
        openSettings();
        host.tap("\"Language\"");
        // Entry 1 of the language pie stores "french".
        touchPieEntry(1);
        assertEquals("french", settingsPrefs().getString("language", null));
        // Forces English first, so only the stored choice can bring French back.
        android.content.res.Configuration english = new android.content.res.Configuration();
        english.locale = Locale.ENGLISH;
        host.app.getResources().updateConfiguration(english, null);
        // Running onCreate again stands for the next start; the application applies the stored
        // language to the resources.
        host.app.onCreate();
        assertEquals(Locale.FRENCH, RootApplication.getAppContext().getResources().getConfiguration().locale);
        // The settings screen, opened again, shows its French label.
        host.open(".ui.SettingsActivity");
        assertNotNull(host.find("\"Langue\""));
        // the home's playlist page names its lists in French, and its player's header leads back to their songs
        host.open(".ui.MainActivity");
        // Clicks the cover in the fourth home container to open its player, waits a second for it,
        // then follows the header title back to the list.
        top().findViewById(R.id.fragment_container4).findViewById(R.id.imgCoverFromUri).performClick();
        host.waitFor(1);
        host.tap("back_title");
        assertTrue(host.screen(), host.screen().contains("list_song_name TextView \"Beta Song\""));
        // and a song row's swiped-open "Play next", written in the layout, is French as well
        assertTrue(host.screen(), host.screen().contains("listview_play_next TextView \"Lire ensuite\""));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItsTimeHasPassed() throws Exception {
        openSettings();
        host.tap("\"Auto Off\"");
        touchPieEntry(0);
        // The moment the timer was set is the reference for every wait below.
        long set = SystemClock.elapsedRealtime();
        // Entry 0 of the Auto Off pie is one hour, stored and shown as "01:00".
        assertEquals("01:00", settingsPrefs().getString("timer", null));
        assertTrue(host.screen(), host.screen().contains("TextView \"01:00\""));
        host.back();
        host.tap("txtCover");
        touchView("\"Alpha Song\"");
        // the queue plays on and on
        host.tap("btnRepeat");
        android.app.AlarmManager am = (android.app.AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        StringBuilder log = new StringBuilder();
        // Checkpoints run every 5 minutes, m = 0, 5, …, 55 (12 in all). Each waits until set + m
        // minutes, e.g. m = 10 waits for set + 600000 ms minus the time already passed, in
        // seconds. The log line records the playing state, the alarm count, the player state and
        // the screen, and is used only as the failure message.
        for (int m = 0; m < 59; m += 5) {
            host.waitFor((set + m * 60 * 1000 - SystemClock.elapsedRealtime()) / 1000.0);
            log.append(m).append(' ').append(PlayerService.isPlaying()).append(' ').append(shadowOf(am).getScheduledAlarms().size())
                    .append(' ').append(PlayerService.sMediaPlayer == null ? "-" : shadowOf(PlayerService.sMediaPlayer).getState()).append(' ')
                    .append(top().getClass().getSimpleName()).append('\n');
        }
        // At 59 minutes, still inside the hour, playback must be going on.
        host.waitFor((set + 59 * 60 * 1000 - SystemClock.elapsedRealtime()) / 1000.0);
        assertTrue(log.toString(), PlayerService.isPlaying());
        // Two more minutes reach 61, past the hour, so the timer must have stopped playback.
        host.waitFor(2 * 60);
        assertFalse(PlayerService.isPlaying());
    }

    @Test
    public void soundHealthTileTurnsItOnAndOff() throws Exception {
        openSettings();
        host.tap("\"Sound Health\"");
        // Turning it on needs no confirmation; turning it off asks, and only Yes stores "Off".
        assertEquals("On", settingsPrefs().getString("soundHealth", null));
        host.tap("\"Sound Health\"");
        host.tap("\"No\"");
        assertEquals("On", settingsPrefs().getString("soundHealth", null));
        host.tap("\"Sound Health\"");
        host.tap("\"Yes\"");
        assertEquals("Off", settingsPrefs().getString("soundHealth", null));
    }

    /**
     * Reads the txtCover label of the four home containers in their on-screen order.
     */
    private List<String> homeTabs() {
        List<String> tabs = new ArrayList<>();
        for (int id : new int[] {R.id.fragment_container1, R.id.fragment_container2, R.id.fragment_container3,
                R.id.fragment_container4}) {
            tabs.add(((android.widget.TextView) top().findViewById(id).findViewById(R.id.txtCover)).getText().toString());
        }
        return tabs;
    }

    @Test
    public void dashboardTilesAreChosenAndOrderedForTheHomeScreen() throws Exception {
        openSettings();
        host.tap("\"Dashboard\"");
        // The Dashboard tile asks first; accepting opens the customise screen.
        host.tap("button_accept");
        DraggableGridView grid = (DraggableGridView) top().findViewById(R.id.dragableGridView);
        // a tap empties the second slot and offers the tabs not on the grid, one a page
        float[] tile = centre(grid.getChildAt(1));
        host.touch(tile[0], tile[1]);
        View page = host.find("\"Albums\"");
        // Walks up from the Albums label to the FlipViewController holding the chooser's pages.
        while (!(page instanceof FlipViewController)) {
            page = (View) page.getParent();
        }
        float[] c = centre(page);
        // An upward drag of two thirds of the page height, from below the centre to above it,
        // flips to the next page, where Artists is.
        host.drag(c[0], c[1] + page.getHeight() / 3f, c[0], c[1] - page.getHeight() / 3f);
        host.tap("\"Artists\"");
        // the first tile dragged onto the third slot
        float[] from = centre(grid.getChildAt(0));
        float[] to = centre(grid.getChildAt(2));
        host.drag(from[0], from[1], to[0], to[1]);
        // Two Backs: out of the customise screen, then out of the hub to home.
        host.back();
        host.back();
        assertEquals("MainActivity", top().getClass().getSimpleName());
        assertEquals(List.of("Artists", "Folders", "Songs", "Playlists"), homeTabs());
    }

    @Test
    public void theTileChooserIsShownAgainAfterARotation() throws Exception {
        openSettings();
        host.tap("\"Dashboard\"");
        host.tap("button_accept");
        float[] tile = centre(((DraggableGridView) top().findViewById(R.id.dragableGridView)).getChildAt(1));
        host.touch(tile[0], tile[1]);
        // Rotation recreates the activity, and the open chooser must be restored with it.
        host.rotate();
        assertTrue(host.screen(), host.screen().contains("\"Flip to select\""));
    }

    @Test
    public void flipMatchGivesSongsWithoutArtTheirAlbumCover() throws Exception {
        // A 64×64 JPEG named "artist - album" for Ann's album First; serveCovers offers this
        // folder once the app is running.
        File covers = tmp.newFolder("covers");
        File cover = new File(covers, "Ann - First.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", cover);
        // c.mp3 is written before openSettings so the start imports it; it shares its artist and
        // album with a.mp3.
        AudioFiles.mp3(new File(tmp.getRoot(), "music/c.mp3"), 95, "Gamma Song", "Ann", "First", "2001", "Rock", "C1");
        openSettings();
        HostServices.serveCovers(covers);
        File song = new File(tmp.getRoot(), "music/a.mp3");
        // Precondition: the song starts without embedded art.
        assertNull(AudioFileIO.read(song).getTag().getFirstArtwork());
        host.tap("\"Flip Match\"");
        // Waits in one-second steps, up to 30, for the match screen to finish and leave.
        for (int i = 0; i < 30 && top().getClass().getSimpleName().equals("FlipMatchActivity"); i++) {
            host.waitFor(1);
        }
        assertEquals("SettingsActivity", top().getClass().getSimpleName());
        // every song of the album with a cover carries it; no cover for the other album: its song is left without
        for (String name : new String[] {"a.mp3", "c.mp3"}) {
            Artwork art = AudioFileIO.read(new File(tmp.getRoot(), "music/" + name)).getTag().getFirstArtwork();
            // Compares bytes: the embedded art must be exactly the served JPEG.
            assertTrue(name, art != null && Arrays.equals(Files.readAllBytes(cover.toPath()), art.getBinaryData()));
        }
        Artwork art = AudioFileIO.read(new File(tmp.getRoot(), "music/b.mp3")).getTag().getFirstArtwork();
        // Album Second had no cover, so missing, null or empty art all pass.
        assertTrue(art == null || art.getBinaryData() == null || art.getBinaryData().length == 0);
        // and the app shows it in the same run
        host.back();
        // The albums map goes to the album grid; the song map checks the song covers, all in the
        // same run.
        TestSupport.assertPictures(host, Map.of("First", true, "Second", false),
                Map.of("Alpha Song", true, "Gamma Song", true, "Beta Song", false));
    }
}
