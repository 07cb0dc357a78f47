/*
 * Drives the app under Robolectric through an AppHost. Before each test, setUp resets static state
 * and fills a temporary music folder with two tagged MP3s. Most tests start a session, play a
 * song, open an audio screen from the player and check what that screen changed: effect objects,
 * preferences, database rows, files or the MediaStore. A fresh process is simulated by closing the
 * host and resetting statics, and an old install by setting an earlier install time.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.Preset;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.equalizer.BasicAcActivity;
import com.braridex.flipbeats.ui.equalizer.EqualizerFragment;
import com.braridex.flipbeats.ui.equalizer.EqualizerFragmentHelper;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The basic equalizer, the advanced audio engine, the tag editor and lyrics, from the player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AudioToolsTest {

    /** The Jazz preset of a 5-band equalizer on a -1500..1500 mB device (table value / 5 * 1500). */
    private static final short[] JAZZ = {750, 750, -750, 375, 1425};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File music;

    @Before
    public void setUp() throws Exception {
        // Clears static state so no test sees objects left by another. The restart test calls this
        // again to imitate a new process.
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        // Alpha Song is the song most tests play. Beta Song serves as the next track and as the
        // song played after the restart.
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AudioFiles.mp3(new File(music, "b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "C2");
    }

    /** ./start, past the intro, "Songs", the song's row: the player plays it. */
    private AppHost play(String title) throws Exception {
        return play(new AppHost(), title);
    }

    /**
     * This overload takes a prepared host, so a caller can set things such as the install time
     * before the session starts.
     */
    private AppHost play(AppHost host, String title) throws Exception {
        Session.start(host, music.getPath());
        // The intro is dismissed only when it is shown, so the helper works whether or not it
        // appears.
        if (host.foreground().getClass().getSimpleName().equals("IntroActivity")) {
            host.back();
        }
        host.tap("\"Songs\"");
        host.tap("\"" + title + "\"");
        // Both checks must pass, because later steps assume the player screen is in front and the
        // service holds the requested track.
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        assertEquals(title, PlayerService.getCurrentTrack().getDisplayName());
        return host;
    }

    /**
     * Reads the levels back in band order. The band count comes from the equalizer itself, so a
     * comparison with JAZZ also checks that there are five bands.
     */
    private static short[] levels(Equalizer eq) {
        short[] levels = new short[eq.getNumberOfBands()];
        for (short b = 0; b < levels.length; b++) {
            levels[b] = eq.getBandLevel(b);
        }
        return levels;
    }

    /**
     * Returns the first preset flagged 1 in the adapter's static list, or null when none is
     * flagged.
     */
    private static Preset selectedPreset() {
        for (Preset p : BasicAcActivity.presetsListAdapter.mPresets) {
            if (p.getSelected() == 1) return p;
        }
        return null;
    }

    @Test
    public void basicEqualizerAppliesPresetsSwitchesOffAndKeepsTheChoiceAfterARestart() throws Exception {
        AppHost host = play("Alpha Song");
        host.tap("common_headder_left_button");
        assertEquals("AudioConfigurationActivity", host.foreground().getClass().getSimpleName());
        // The equalizer is captured now so it can be checked against the one created after the
        // restart.
        Equalizer eq = PlayerService.sEqualizer;
        assertTrue(PlayerService.isPlaying());

        host.tap("basic_eq_toggle");
        // Switching off both disables the equalizer and zeroes every band, and the off state is
        // stored as "off".
        assertFalse(eq.getEnabled());
        assertArrayEquals(new short[5], levels(eq));
        assertEquals("off", host.app.getSharedPreferences("Preset", 0).getString("Presets", null));
        host.tap("basic_eq_toggle");
        assertTrue(eq.getEnabled());

        host.tap("\"Jazz\"");
        assertArrayEquals(JAZZ, levels(eq));
        // The preset's last band, 1425 as in JAZZ[4], is saved as a float under the band index
        // "4".
        assertEquals(1425f, host.app.getSharedPreferences("Prefs", 0).getFloat("4", 0), 0);
        assertEquals("Jazz", selectedPreset().getName());
        // switched off, the same preset tapped again switches the presets back on
        host.tap("basic_eq_toggle");
        host.tap("\"Jazz\"");
        assertTrue(eq.getEnabled());
        assertEquals("on", host.app.getSharedPreferences("Preset", 0).getString("Presets", null));
        host.back();
        // Leaving the screen must finish it without resetting the levels it applied.
        assertFalse(host.started("AudioConfigurationActivity"));
        assertArrayEquals("a chosen preset stays when the screen closes", JAZZ, levels(eq));

        // a new process: the player's new equalizer gets the saved levels, the screen the saved choice
        host.close();
        TestSupport.resetSingletons();
        AppHost again = play("Beta Song");
        assertNotSame(eq, PlayerService.sEqualizer);
        assertArrayEquals(JAZZ, levels(PlayerService.sEqualizer));
        again.tap("common_headder_left_button");
        // The reopened screen must show the saved on state and the saved preset.
        assertTrue(((SwitchCompat) again.find("basic_eq_toggle")).isChecked());
        assertEquals("Jazz", selectedPreset().getName());
    }

    @Test
    public void advancedEngineSetsEffectsAndSavesLoadsAndDeletesCustomPresets() throws Exception {
        AppHost host = play("Alpha Song");
        host.tap("common_headder_left_button");
        host.tap("\"Advanced\"");
        host.waitFor(2); // the sliders' opening animation
        // Choosing the advanced engine is stored as "advance", and the trial test checks that it
        // stays "basic" instead.
        assertEquals("advance", host.app.getSharedPreferences("Prefs", 0).getString("eq_type", null));

        // the 8K Hz slider up to +5 dB (progress counts from -15 dB), then bass boost, surround, room size, balance
        SeekBar slider = EqualizerFragment.mSeekBarArray[8];
        // With progress counting from -15 dB, 2000 is 500 mB, which is +5 dB.
        slider.setProgress(2000);
        // The slider index is translated through bandMap, so the check reads the band that slider
        // actually drives.
        short band = EqualizerFragmentHelper.bandMap[8];
        assertEquals(500, PlayerService.sEqualizer.getBandLevel(band));
        ((SeekBar) host.find("seekBase")).setProgress(60);
        // The strength is ten times the slider progress: 60 becomes 600 here and 40 becomes 400
        // below.
        assertEquals(600, PlayerService.sBaseBooster.getRoundedStrength());
        ((SeekBar) host.find("seekSurround")).setProgress(40);
        assertEquals(400, PlayerService.sSurroundSound.getRoundedStrength());
        ((SeekBar) host.find("seekReverb")).setProgress(30);
        assertEquals(PresetReverb.PRESET_MEDIUMROOM, PlayerService.sPresetReverb.getPreset());
        ShadowMediaPlayer player = shadowOf(PlayerService.sMediaPlayer);
        // Waits up to 40 × 50 ms, or two seconds, for the fade-in to reach full volume, so the
        // fade cannot overwrite the balance set next.
        for (int i = 0; i < 40 && player.getLeftVolume() < 1f; i++) Thread.sleep(50); // the play's fade-in (real time)
        ((SeekBar) host.find("seekBalance")).setProgress(50);
        assertEquals(1.0f, player.getLeftVolume(), 0);
        // A balance of 50 keeps the left side at full volume and halves the right side. At 100,
        // checked at the end, both sides play in full.
        assertEquals(0.5f, player.getRightVolume(), 0);
        host.settle();

        // a long press on an empty slot does nothing; a tap on the first "+" saves the current sound as preset 1
        host.longTap("\"+\"");
        // The long press on the empty "+" slot must not have created a preset.
        assertNull(FlipBeatsDataManager.getInstance(host.app).getCustomPresetByName("custom1"));
        host.tap("\"+\"");
        Preset custom = FlipBeatsDataManager.getInstance(host.app).getCustomPresetByName("custom1");
        // The saved preset holds the values set above: band 8 at 500 and bass boost at 600.
        assertEquals(500, custom.getBand8());
        assertEquals(600, custom.getBassboost());
        // The slot now shows the label 1.
        host.find("\"1\"");

        // another level, then preset 1 loads its level again
        slider.setProgress(1500);
        // Progress 1500 is 0 dB, so the band reads 0 until preset 1 is loaded again.
        assertEquals(0, PlayerService.sEqualizer.getBandLevel(band));
        host.tap("\"1\"");
        // Gives the preset load time to apply before the band is read.
        host.waitFor(3);
        assertEquals(500, PlayerService.sEqualizer.getBandLevel(band));

        // a long press deletes it: the slot is empty again
        host.longTap("\"1\"");
        // The long press removes the row from the database as well as from the slot.
        assertNull(FlipBeatsDataManager.getInstance(host.app).getCustomPresetByName("custom1"));

        // opened again: the room size comes back, and the balance starts at the centre as both sides play in full
        host.back();
        host.tap("common_headder_left_button");
        host.tap("common_headder_left_button");
        host.waitFor(2);
        // The restored slider shows 33 rather than the 30 set earlier, while the reverb preset
        // stays medium room.
        assertEquals(33, ((SeekBar) host.find("seekReverb")).getProgress());
        assertEquals(PresetReverb.PRESET_MEDIUMROOM, PlayerService.sPresetReverb.getPreset());
        assertEquals(100, ((SeekBar) host.find("seekBalance")).getProgress());
        assertEquals(1.0f, shadowOf(PlayerService.sMediaPlayer).getRightVolume(), 0);
    }

    @Test
    public void aCustomPresetBringsBackItsOwnBassBoostAndSurround() throws Exception {
        AppHost host = play("Alpha Song");
        host.tap("common_headder_left_button");
        host.tap("\"Advanced\"");
        host.waitFor(2);
        SeekBar bass = (SeekBar) host.find("seekBase");
        SeekBar surround = (SeekBar) host.find("seekSurround");
        bass.setProgress(94);
        surround.setProgress(70);
        // Two saves with different values fill slots 1 and 2. Loading slot 1 must restore its own
        // values, not the later ones from slot 2.
        host.tap("\"+\"");
        host.waitFor(1);
        bass.setProgress(28);
        surround.setProgress(20);
        host.tap("\"+\"");
        host.waitFor(1);
        host.tap("\"1\"");
        host.waitFor(3);
        // The strengths are ten times the progress saved in preset 1: 94 gives 940 and 70 gives
        // 700.
        assertEquals(940, PlayerService.sBaseBooster.getRoundedStrength());
        assertEquals(700, PlayerService.sSurroundSound.getRoundedStrength());
        // The preferences keep the progress values as strings, not the scaled strengths.
        assertEquals("94", host.app.getSharedPreferences("baseBooster", 0).getString("baseboost", null));
        assertEquals("70", host.app.getSharedPreferences("surround", 0).getString("surround", null));
    }

    @Test
    public void theEqualizerOpenedFromTheSettingsWithNothingPlayingKeepsThePresetLevels() throws Exception {
        AppHost host = new AppHost();
        Session.start(host, music.getPath());
        host.back(); // the intro
        host.tap("common_headder_right_button");
        host.tap("\"Equalizer\"");
        // With nothing playing, a dialog appears first, and accepting it opens the audio screen
        // anyway.
        host.tap("button_accept"); // "no song playing": OK
        assertEquals("AudioConfigurationActivity", host.foreground().getClass().getSimpleName());
        host.back();
        host.back();
        host.tap("\"Songs\"");
        host.tap("\"Alpha Song\"");
        assertTrue(PlayerService.isPlaying());
        host.tap("common_headder_left_button");
        host.tap("\"Rock\"");
        // After that visit with no playback, a preset tapped during playback must still set its
        // full levels.
        assertArrayEquals(new short[] {750, 0, -750, 375, 1125}, levels(PlayerService.sEqualizer));
    }

    @Test
    public void advancedEngineAfterTheTrialShowsTheProDialogAndStaysBasic() throws Exception {
        AppHost installed = new AppHost();
        // The L suffix keeps the sum in long: 40 days is 3,456,000,000 ms, more than the int
        // maximum of 2,147,483,647.
        installed.setInstallTime(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        AppHost host = play(installed, "Alpha Song");
        host.tap("common_headder_left_button");
        host.tap("\"Advanced\"");
        // The screen text is passed as the failure message, so a failed check shows what was
        // actually displayed.
        assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.pro_feature)));
        assertEquals("basic", host.app.getSharedPreferences("Prefs", 0).getString("eq_type", null));
    }

    @Test
    public void tagEditorWritesTheFileTheSongTableAndTheMediaStore() throws Exception {
        AppHost host = play("Alpha Song");
        AudioFile song = PlayerService.getCurrentTrack();
        host.tap("imgSongOption");
        ((PlayerActivity) host.foreground()).menuTagEditor.menuActiviated();
        host.settle();
        Activity editor = host.foreground();
        assertEquals("TagInfoEditorActivity", editor.getClass().getSimpleName());
        assertEquals("Alpha Song", ((TextView) host.find("etTrackName")).getText().toString());

        host.type("etTrackName", "Omega Song");
        host.type("etArtist", "Olga");
        host.type("etAlbum", "Last");
        host.type("etYear", "2024");
        host.type("etGenre", "Blues");
        // the cover: the gallery (another app) answers with a picture file
        File png = tmp.newFile("cover.png");
        // Writes an 8 × 8 PNG as the picture the gallery will return.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.tap("imgEdit");
        // The chooser is captured rather than launched, and the test answers it itself with the
        // PNG's file uri.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        host.tap("common_headder_right_button");
        assertEquals(host.app.getString(R.string.tag_editor_success_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());

        // Reading the file back with jaudiotagger shows that the tags, including non-empty
        // artwork, were written to the MP3 itself.
        Tag tag = AudioFileIO.read(new File(song.getFilePath())).getTag();
        assertEquals("Omega Song", tag.getFirst(FieldKey.TITLE));
        assertEquals("Olga", tag.getFirst(FieldKey.ARTIST));
        assertEquals("Last", tag.getFirst(FieldKey.ALBUM));
        assertEquals("2024", tag.getFirst(FieldKey.YEAR));
        assertEquals("Blues", tag.getFirst(FieldKey.GENRE));
        assertTrue(tag.getFirstArtwork().getBinaryData().length > 0);

        // The app's own song row must carry the same edits.
        AudioFile row = FlipBeatsDataManager.getInstance(host.app).getSong(song.getTrackId());
        assertEquals("Omega Song", row.getDisplayName());
        assertEquals("Olga", row.getArtist());
        assertEquals("Last", row.getAlbum());
        assertEquals("2024", row.getYear());
        assertEquals("Blues", row.getGenre());

        // The MediaStore row is looked up by the track id. Its year column is read as the number
        // 2024.
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"title", "artist", "album", "year", "genre"}, "_id=?",
                new String[] {String.valueOf(song.getTrackId())}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Omega Song", c.getString(0));
            assertEquals("Olga", c.getString(1));
            assertEquals("Last", c.getString(2));
            assertEquals(2024, c.getInt(3));
            assertEquals("Blues", c.getString(4));
        }
    }

    @Test
    public void lyricsAreShownAndCachedAndASongWithoutLyricsSaysSo() throws Exception {
        // The lyrics tag is written into the file before playback, so the lyric screen has
        // something to read.
        org.jaudiotagger.audio.AudioFile a = AudioFileIO.read(new File(music, "a.mp3"));
        a.getTag().setField(FieldKey.LYRICS, "La la la");
        a.commit();
        AppHost host = play("Alpha Song");
        host.tap("imgSongOption");
        ((PlayerActivity) host.foreground()).menuLyrics.menuActiviated();
        host.settle();
        assertEquals("LyricActivity", host.foreground().getClass().getSimpleName());
        assertEquals("La la la", ((TextView) host.find("lyric_text")).getText().toString());
        host.back();

        // shown again from the cache, whatever the file holds now
        a = AudioFileIO.read(new File(music, "a.mp3"));
        a.getTag().setField(FieldKey.LYRICS, "changed");
        a.commit();
        host.tap("imgSongOption");
        ((PlayerActivity) host.foreground()).menuLyrics.menuActiviated();
        host.settle();
        assertEquals("La la la", ((TextView) host.find("lyric_text")).getText().toString());
        host.back();

        // The forward button moves to Beta Song, whose file has no lyrics. The screen must then
        // show the not-found string.
        host.tap("btnForward");
        assertEquals("Beta Song", PlayerService.getCurrentTrack().getDisplayName());
        host.tap("imgSongOption");
        ((PlayerActivity) host.foreground()).menuLyrics.menuActiviated();
        host.settle();
        assertEquals(host.app.getString(R.string.lyrics_not_found), ((TextView) host.find("lyric_text")).getText().toString());
    }
}
