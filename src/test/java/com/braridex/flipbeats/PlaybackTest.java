package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.HostServices;
import com.braridex.flipbeats.start.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 12: playing songs and the playback controls, in and out of the app. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File music;

    /** Starts the app on three songs (and one too short to count) and opens the song list. */
    private AppHost songList() throws Exception {
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AudioFiles.mp3(new File(music, "b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "C2");
        AudioFiles.mp3(new File(music, "c.mp3"), 150, "Gamma Song", "Cy", "Third", "2003", "Jazz", "C3");
        AudioFiles.mp3(new File(music, "d.mp3"), 30, "Short Intro", "Cy", "Third", "2003", "Jazz", "C3");
        AppHost host = Session.start(music.getPath());
        host.back();
        host.tap("btnCoverMenu");
        assertEquals("SongsListActivity", host.foreground().getClass().getSimpleName());
        return host;
    }

    private AppHost play(String title) throws Exception {
        AppHost host = songList();
        host.tap("\"" + title + "\"");
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        return host;
    }

    private static String current() {
        return PlayerService.getCurrentTrack().getDisplayName();
    }

    /** The fades run on a timer thread: waits (bounded) until the player reaches the state. */
    private static void awaitPlaying(AppHost host, boolean playing) throws Exception {
        for (int i = 0; i < 40 && PlayerService.sMediaPlayer.isPlaying() != playing; i++) {
            Thread.sleep(50);
            host.waitFor(0.05);
        }
        assertEquals(playing, PlayerService.sMediaPlayer.isPlaying());
    }

    @Test
    public void playsASongFromTheListWithItsControls() throws Exception {
        AppHost host = play("Beta Song");
        MediaPlayer player = PlayerService.sMediaPlayer;
        assertEquals("Beta Song", current());
        assertTrue(player.isPlaying());
        assertEquals(90000, player.getDuration());
        host.waitFor(2);
        assertTrue(host.screen(), host.screen().contains("songTotalDurationLabel TextView \"1:30\""));
        assertTrue(player.getCurrentPosition() >= 1500);

        host.tap("btnPlay");
        awaitPlaying(host, false);
        host.tap("btnPlay");
        awaitPlaying(host, true);

        // seek: the bar's value goes to the player when the finger lifts
        SeekBar bar = (SeekBar) host.find("songProgressBar");
        bar.setProgress(30000);
        ((SeekBar.OnSeekBarChangeListener) host.foreground()).onStopTrackingTouch(bar);
        host.settle();
        assertEquals(30000, player.getCurrentPosition(), 200);

        // holding the forward button skips 20 s instead of going to the next song
        View forward = host.find("btnForward");
        forward.setPressed(true);
        host.longTap("btnForward");
        forward.setPressed(false);
        host.waitFor(1.5);
        assertEquals("Beta Song", current());
        assertTrue("" + player.getCurrentPosition(), player.getCurrentPosition() >= 50000);

        host.tap("btnForward");
        assertEquals("Gamma Song", current());
        assertTrue(host.screen().contains("\"Gamma Song\""));
        host.tap("btnBackward");
        host.tap("btnBackward");
        assertEquals("Alpha Song", current());
        assertEquals(120000, PlayerService.sMediaPlayer.getDuration());
        awaitPlaying(host, true);
        assertEquals(1, FlipBeatsDataManager.getInstance(host.app).getSongsByMostPlayed().stream()
                .filter(s -> s.getDisplayName().equals("Beta Song")).count());

        host.tap("btnRepeat");
        assertTrue(PlayerService.sIsRepeat);
        host.tap("btnShuffle");
        assertTrue(PlayerService.sIsShuffle);
        assertFalse(PlayerService.sIsRepeat);
    }

    /** The service alone on three songs of the list, the first one loaded and playing. */
    private PlayerService service() throws Exception {
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        HostServices.install(RuntimeEnvironment.getApplication(), null);
        List<AudioFile> tracks = new ArrayList<>();
        int id = 1;
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            AudioFile song = new AudioFile();
            song.setTrackId(id++);
            song.setDisplayName(name);
            song.setFilePath(AudioFiles.mp3(new File(music, name + ".mp3"), 60 + 10 * id, name, "A", "B", "2000", "Pop", "C")
                    .getPath());
            tracks.add(song);
        }
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        PlayerService.sTracks = tracks;
        service.play(0, true, 303);
        return service;
    }

    private static List<String> queue() {
        List<String> names = new ArrayList<>();
        for (AudioFile song : PlayerService.sTracks) names.add(song.getDisplayName());
        return names;
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsAndTheEndOfTheLastSongPauses() throws Exception {
        PlayerService service = service();
        service.backward();
        assertEquals("Gamma", current());
        service.forward();
        assertEquals("Alpha", current());
        service.forward();
        assertEquals("Beta", current());
        assertEquals(90000, PlayerService.sMediaPlayer.getDuration());

        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Gamma", current());
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Gamma", current());
        for (int i = 0; i < 40 && PlayerService.sMediaPlayer.isPlaying(); i++) Thread.sleep(50);
        assertFalse(PlayerService.sMediaPlayer.isPlaying());
    }

    @Test
    public void repeatReplaysTheSongAndShuffleKeepsTheQueue() throws Exception {
        PlayerService service = service();
        PlayerService.sIsRepeat = true;
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Alpha", current());
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        PlayerService.sIsRepeat = false;

        PlayerService.shuffleOn();
        assertEquals(Set.of("Alpha", "Beta", "Gamma"), new HashSet<>(queue()));
        PlayerService.shuffleOff();
        assertEquals(List.of("Alpha", "Beta", "Gamma"), queue());
        service.forward();
        assertEquals("Beta", current());
    }

    @Test
    public void playNextGoesRightAfterTheCurrentSongAndReplacesTheLastOne() throws Exception {
        service();
        AudioFile extra = new AudioFile();
        extra.setDisplayName("Extra");
        AudioFile other = new AudioFile();
        other.setDisplayName("Other");
        PlayerService.setPlayNext(extra);
        assertEquals(List.of("Alpha", "Extra", "Beta", "Gamma"), queue());
        PlayerService.setPlayNext(other);
        assertEquals(List.of("Alpha", "Other", "Beta", "Gamma"), queue());

        PlayerService.sTracks = new ArrayList<>();
        PlayerService.mPlayNextIndex = -1;
        PlayerService.setPlayNext(extra);
        assertTrue(PlayerService.sTracks.isEmpty());
    }
}
