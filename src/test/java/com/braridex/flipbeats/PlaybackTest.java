/*
 * End-to-end tests of playback under Robolectric, driven either through the app's screens or on
 * PlayerService alone. songList and play start the app on a small library and open the song list
 * or the player. service builds a queue of three files, creates the service with Robolectric and
 * plays the first one. Many checks read PlayerService's static state (the media player, queue,
 * index, and repeat and shuffle flags), so each test rebuilds it and the @After method destroys
 * any running service. awaitPlaying polls until a fade ends, because fades run on the service's
 * own thread.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.MediaButtonReceiver;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.HostServices;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.ui.BaseFragmentActivity;
import com.braridex.flipbeats.ui.MainActivity;
import com.braridex.flipbeats.ui.visualizer.GrabAudio;
import com.braridex.flipbeats.util.CommonUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Playing songs and the playback controls, in and out of the app. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File music;

    /** The service's own thread and timers would outlive the test: it is destroyed as the system would. */
    @After
    public void destroyPlayer() {
        // A non-null mLooper means the service's thread is still running; calling onDestroy stops
        // it, as the system would.
        PlayerService service = PlayerService.sAudioPlayer;
        if (service != null && ReflectionHelpers.getField(service, "mLooper") != null) {
            service.onDestroy();
        }
    }

    /** Starts the app on three songs (and one too short to count) and opens the song list. */
    private AppHost songList() throws Exception {
        // Resets first, because the tests that follow read and write PlayerService's static
        // fields.
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AudioFiles.mp3(new File(music, "b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "C2");
        AudioFiles.mp3(new File(music, "c.mp3"), 150, "Gamma Song", "Cy", "Third", "2003", "Jazz", "C3");
        // Lasts 30 seconds, and the list is expected to leave it out.
        AudioFiles.mp3(new File(music, "d.mp3"), 30, "Short Intro", "Cy", "Third", "2003", "Jazz", "C3");
        AppHost host = Session.start(music.getPath());
        // A first start shows the intro, which back dismisses.
        assertTrue(host.screen(), host.started("IntroActivity"));
        host.back(); // the intro of a first start
        // On the home screen this button opens the list of all songs.
        host.tap("btnCoverMenu");
        assertEquals("SongsListActivity", host.foreground().getClass().getSimpleName());
        return host;
    }

    private AppHost play(String title) throws Exception {
        AppHost host = songList();
        // Tapping a song row opens the player on that song.
        host.tap("\"" + title + "\"");
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        return host;
    }

    private static String current() {
        return PlayerService.getCurrentTrack().getDisplayName();
    }

    /** Waits for the fade in or out (on a thread of its own) to end, as a user hears it end before the next tap. */
    private static void awaitPlaying(AppHost host, boolean playing) throws Exception {
        // Done only when the playing state matches, and when playing, once the volume has faded
        // back up to INT_VOLUME_MAX.
        TestSupport.waitUntil(host, () -> PlayerService.sMediaPlayer.isPlaying() == playing
                && (!playing || PlayerService.getVolume() == PlayerService.INT_VOLUME_MAX));
        // Asserts again so that a wait that ran out fails here, with the expected state.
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
        // 90 seconds appear as "1:30".
        assertTrue(host.screen(), host.screen().contains("songTotalDurationLabel TextView \"1:30\""));
        // Two waits should advance playback by at least 1.5 s.
        assertTrue(player.getCurrentPosition() >= 1500);

        host.tap("btnPlay");
        awaitPlaying(host, false);
        host.tap("btnPlay");
        awaitPlaying(host, true);

        // seek: the bar's value goes to the player when the finger lifts
        SeekBar bar = (SeekBar) host.find("songProgressBar");
        // The bar counts milliseconds, and the activity is its listener; the value reaches the
        // player only through onStopTrackingTouch.
        bar.setProgress(30000);
        ((SeekBar.OnSeekBarChangeListener) host.foreground()).onStopTrackingTouch(bar);
        host.settle();
        // Within 200 ms of the 30 s point.
        assertEquals(30000, player.getCurrentPosition(), 200);

        // holding the forward button skips 20 s instead of going to the next song
        View forward = host.find("btnForward");
        // The button is held pressed across the long tap, so holding means a skip and not a song
        // change.
        forward.setPressed(true);
        host.longTap("btnForward");
        forward.setPressed(false);
        host.waitFor(1.5);
        assertEquals("Beta Song", current());
        // From 30 s, a 20 s skip gives at least 50 s.
        assertTrue("" + player.getCurrentPosition(), player.getCurrentPosition() >= 50000);

        // In list order Alpha, Beta, Gamma: forward from Beta reaches Gamma, and two steps back
        // reach Alpha.
        host.tap("btnForward");
        assertEquals("Gamma Song", current());
        assertTrue(host.screen().contains("\"Gamma Song\""));
        host.tap("btnBackward");
        host.tap("btnBackward");
        assertEquals("Alpha Song", current());
        assertEquals(120000, PlayerService.sMediaPlayer.getDuration());
        awaitPlaying(host, true);
        // Beta is listed once among the most played, whatever its number of plays.
        assertEquals(1, FlipBeatsDataManager.getInstance(host.app).getSongsByMostPlayed().stream()
                .filter(s -> s.getDisplayName().equals("Beta Song")).count());

        // back in the list: the mini player, and a row's swipe action queues a song after the playing one
        host.tap("back_title");
        assertEquals("SongsListActivity", host.foreground().getClass().getSimpleName());
        assertTrue(host.screen().contains("mini_artist_and_song TextView \"Alpha Song\""));
        // a song without art: the placeholder, no cover
        assertTrue(((ImageView) host.find("imgCover")).getDrawable() != null
                && ((ImageView) host.find("imgCoverFromUri")).getDrawable() == null);
        host.tap("mini_btnForward");
        assertEquals("Beta Song", current());
        assertTrue(host.screen().contains("mini_artist_and_song TextView \"Beta Song\""));
        // Swiping the row left reveals the "Play next" action.
        host.swipe("\"Alpha Song\"", "left");
        host.tap("\"Play next\"");
        // Alpha goes in right after the playing Beta, at index 2: Alpha, Beta, Alpha, Gamma.
        assertEquals(List.of("Alpha Song", "Beta Song", "Alpha Song", "Gamma Song"), queue());
        host.tap("mini_btnForward");
        // Forward moves to the inserted copy at index 2.
        assertEquals(2, PlayerService.sCurrentSongIndex);
        host.tap("mini_artist_and_song");
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());

        host.tap("btnRepeat");
        assertTrue(PlayerService.sIsRepeat);
        // Turning shuffle on turns repeat off.
        host.tap("btnShuffle");
        assertTrue(PlayerService.sIsShuffle);
        assertFalse(PlayerService.sIsRepeat);

        // back from a playlist's songs, the playlists screen's own mini player still pauses the song
        host.tap("back_title");
        host.back();
        host.tap("\"Playlists\"");
        host.tap("\"Recently Played\"");
        host.back();
        host.tap("mini_btnPlay");
        awaitPlaying(host, false);
    }

    /** The service alone on three songs of the list, the first one loaded and playing. */
    private PlayerService service() throws Exception {
        TestSupport.resetSingletons();
        music = tmp.newFolder("music");
        // Installs with no library folder; the queue is built by hand.
        HostServices.install(RuntimeEnvironment.getApplication(), null);
        List<AudioFile> tracks = new ArrayList<>();
        int id = 1;
        // Ids run 1 to 3, but the art URI and length use id after its increment: Alpha gets art 2
        // and 60 + 20 = 80 s, Beta 90 s, Gamma 100 s.
        for (String name : new String[] {"Alpha", "Beta", "Gamma"}) {
            AudioFile song = new AudioFile();
            song.setTrackId(id++);
            song.setDisplayName(name);
            song.setAlbumArtUri("content://media/external/audio/albumart/" + id);
            song.setFilePath(AudioFiles.mp3(new File(music, name + ".mp3"), 60 + 10 * id, name, "A", "B", "2000", "Pop", "C")
                    .getPath());
            tracks.add(song);
        }
        // The queue is set after create and before play.
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        PlayerService.sTracks = tracks;
        service.play(0, true, 303);
        // A new AppHost is made only so awaitPlaying has a host to wait with.
        awaitPlaying(new AppHost(), true);
        return service;
    }

    private static List<String> queue() {
        return TestSupport.titles(PlayerService.sTracks);
    }

    @Test
    public void nextAndPreviousWrapAtTheEndsAndTheEndOfTheLastSongPauses() throws Exception {
        PlayerService service = service();
        // Backward from the first song wraps to the last, and forward from the last wraps to the
        // first.
        service.backward();
        assertEquals("Gamma", current());
        service.forward();
        assertEquals("Alpha", current());
        service.forward();
        assertEquals("Beta", current());
        assertEquals(90000, PlayerService.sMediaPlayer.getDuration());

        // A finished song moves on to the next one and keeps playing.
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Gamma", current());
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        // On the last song, a finish stays there and pauses; the loop gives the fade up to 40 × 50
        // ms = 2 s.
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Gamma", current());
        for (int i = 0; i < 40 && PlayerService.sMediaPlayer.isPlaying(); i++) Thread.sleep(50);
        assertFalse(PlayerService.sMediaPlayer.isPlaying());
    }

    @Test
    public void repeatReplaysTheSongAndShuffleKeepsTheQueueOnThePlayingSong() throws Exception {
        PlayerService service = service();
        // With repeat on, a finish replays the same song.
        PlayerService.sIsRepeat = true;
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals("Alpha", current());
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        PlayerService.sIsRepeat = false;

        PlayerService.shuffleOn();
        // Reshuffles until Alpha is no longer first, so the queue has really changed while Alpha
        // keeps playing.
        while (queue().get(0).equals("Alpha")) { // shuffled again until the playing song has left its place
            PlayerService.shuffleOff();
            PlayerService.shuffleOn();
        }
        assertEquals(Set.of("Alpha", "Beta", "Gamma"), new HashSet<>(queue()));
        assertEquals("Alpha", current());
        service.forward();
        String playing = current();
        // The length identifies the song, for comparing after the queue changes.
        int length = PlayerService.sMediaPlayer.getDuration();
        // Turning shuffle off restores the list order and keeps the playing song.
        PlayerService.shuffleOff();
        List<String> order = List.of("Alpha", "Beta", "Gamma");
        assertEquals(order, queue());
        assertEquals(playing, current());
        PlayerService.sIsRepeat = true;
        // With repeat on, both a finish and forward keep the same song.
        service.onCompletion(PlayerService.sMediaPlayer);
        assertEquals(length, PlayerService.sMediaPlayer.getDuration());
        service.forward();
        assertEquals(playing, current());
        PlayerService.sIsRepeat = false;
        service.forward();
        // Without repeat, forward follows the list order: after Beta comes (1 + 1) % 3 = Gamma,
        // and after Gamma comes (2 + 1) % 3 = Alpha.
        assertEquals(order.get((order.indexOf(playing) + 1) % 3), current());
    }

    @Test
    public void playNextGoesRightAfterTheCurrentSongAndReplacesTheLastOne() throws Exception {
        service();
        // Songs with only a name, enough for the queue.
        AudioFile extra = new AudioFile();
        extra.setDisplayName("Extra");
        AudioFile other = new AudioFile();
        other.setDisplayName("Other");
        PlayerService.setPlayNext(extra);
        assertEquals(List.of("Alpha", "Extra", "Beta", "Gamma"), queue());
        // A second "play next" replaces the first inserted song rather than adding another.
        PlayerService.setPlayNext(other);
        assertEquals(List.of("Alpha", "Other", "Beta", "Gamma"), queue());

        PlayerService.sTracks = new ArrayList<>();
        // On an empty queue with index -1, "play next" adds nothing.
        PlayerService.mPlayNextIndex = -1;
        PlayerService.setPlayNext(extra);
        assertTrue(PlayerService.sTracks.isEmpty());
    }

    /** The song the placed widget shows, once the service's own thread has updated it. */
    private static String widgetSong(AppHost host, PlayerService service) throws Exception {
        // The widget updates on the service's own looper, so each poll runs that looper before
        // reading the text.
        String expected = current();
        TextView song = host.widget().findViewById(R.id.widget_song_info);
        TestSupport.waitUntil(host, () -> {
            shadowOf(ReflectionHelpers.<Looper>getField(service, "mLooper")).idle();
            return expected.equals(song.getText().toString());
        });
        return song.getText().toString();
    }

    /**
     * Unlike Runnable, a step may throw checked exceptions.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** After 2 s of play, `toggle` pauses, and again resumes where it paused. */
    private static void pauseAndResume(AppHost host, Step toggle) throws Exception {
        host.waitFor(2);
        toggle.run();
        awaitPlaying(host, false);
        int at = PlayerService.sMediaPlayer.getCurrentPosition();
        // Two waits give at least 1.5 s of play before the pause.
        assertTrue("" + at, at >= 1500);
        toggle.run();
        awaitPlaying(host, true);
        assertTrue("resumes where it paused", PlayerService.sMediaPlayer.getCurrentPosition() >= at);
    }

    @Test
    public void homeScreenWidgetShowsTheSongAndItsButtonsControlThePlayer() throws Exception {
        // Made before the service so its widget can be read afterwards.
        AppHost host = new AppHost();
        PlayerService service = service();
        assertEquals("Alpha", widgetSong(host, service));

        host.tapWidget("widget_forward_button");
        assertEquals("Beta", current());
        assertEquals("Beta", widgetSong(host, service));
        host.tapWidget("widget_backward_button");
        assertEquals("Alpha", current());
        pauseAndResume(host, () -> host.tapWidget("widget_play_button"));
        // The widget's song area opens the player.
        host.tapWidget("show_player");
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void thePlayPauseKeyResumesWhereItPausedAndTheNextSongPlays() throws Exception {
        AppHost host = play("Beta Song");
        pauseAndResume(host, () -> host.key("MEDIA_PLAY_PAUSE"));
        host.key("MEDIA_NEXT");
        assertEquals("Gamma Song", current());
        awaitPlaying(host, true);
    }

    @Test
    public void aHeadsetPluggedInWhileASongPlaysLeavesItPlaying() throws Exception {
        AppHost host = play("Beta Song");
        host.headset(1);
        // Sleeps longer than a pause's fade, so a pause would have finished by now.
        Thread.sleep(600); // longer than a pause's fade
        host.settle();
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
    }

    @Test
    public void notificationActionsAndMediaKeysControlThePlayerWhileTheAppIsLeft() throws Exception {
        AppHost host = play("Beta Song");
        ((BaseFragmentActivity) host.foreground()).onUserLeaveHint(); // the home key
        host.settle();
        // the notification's picture opens the player; its back goes home with the song still playing
        host.tapNotification("imgCover");
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        // The player's back goes to the home screen, not to the song list.
        host.tap("back_title");
        assertEquals("MainActivity", host.foreground().getClass().getSimpleName());
        awaitPlaying(host, true);
        ((BaseFragmentActivity) host.foreground()).onUserLeaveHint();
        host.settle();
        // Taken before closing, so its shadow can be checked once the player is gone.
        PlayerService service = PlayerService.getInstance();
        assertEquals("Beta Song", current());

        host.tapNotification("notification_next");
        assertEquals("Gamma Song", current());
        host.tapNotification("notification_previous");
        assertEquals("Beta Song", current());
        awaitPlaying(host, true);
        host.tapNotification("notification_pause");
        awaitPlaying(host, false);

        host.key("MEDIA_PLAY_PAUSE");
        awaitPlaying(host, true);
        host.key("MEDIA_NEXT");
        assertEquals("Gamma Song", current());
        host.key("MEDIA_PREVIOUS");
        assertEquals("Beta Song", current());

        host.tapNotification("notification_close");
        // Closing from the notification releases the player and ends the foreground service.
        assertNull(PlayerService.sMediaPlayer);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void mediaKeysBecomeThePlayerActionsOnlyOnKeyDownOutsideACall() {
        Application app = RuntimeEnvironment.getApplication();
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        // Each key down must start PlayerService with the mapped action; the headset hook and
        // play-pause share the toggle.
        Map<Integer, String> actions = Map.of(
                KeyEvent.KEYCODE_HEADSETHOOK, PlayerService.ACTION_TOGGLE_PLAYBACK,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, PlayerService.ACTION_TOGGLE_PLAYBACK,
                KeyEvent.KEYCODE_MEDIA_PLAY, PlayerService.ACTION_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE, PlayerService.ACTION_PAUSE,
                KeyEvent.KEYCODE_MEDIA_NEXT, PlayerService.ACTION_NEXT_SONG,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS, PlayerService.ACTION_PREVIOUS_SONG);
        for (Map.Entry<Integer, String> key : actions.entrySet()) {
            receiver.onReceive(app, mediaKey(KeyEvent.ACTION_DOWN, key.getKey()));
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(key.getValue(), started.getAction());
            assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        }
        // None of these must start the service: a key up, a key that is not a media key, or a
        // media key during a call.
        receiver.onReceive(app, mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
        receiver.onReceive(app, mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        MediaButtonReceiver.setInCall(true);
        receiver.onReceive(app, mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // Reset before the assertion, so later uses of the static flag see no call.
        MediaButtonReceiver.setInCall(false);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Intent mediaKey(int action, int code) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code));
    }

    @Test
    public void aCallTheHeadsetAndAudioFocusPauseAndResumeAsTheyShould() throws Exception {
        AppHost host = new AppHost();
        PlayerService service = service();
        // Called so the service takes the audio focus that the focus changes below act on.
        service.processNewState(); // the notification of an app that is left, whose request takes the audio focus
        // another app asks the sound to duck and gives the focus back, then takes it for good
        host.focus("duck");
        // Ducking lowers the left volume to DUCK_VOLUME without pausing, and regaining the focus
        // restores 1.
        assertEquals(service.DUCK_VOLUME, shadowOf(PlayerService.sMediaPlayer).getLeftVolume(), 0);
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        host.focus("gain");
        assertEquals(1, shadowOf(PlayerService.sMediaPlayer).getLeftVolume(), 0);
        // A lasting loss pauses, and the notification's play resumes.
        host.focus("loss");
        awaitPlaying(host, false);
        PlayerServiceHelper.getInstance().actPlay(service); // the notification's play
        awaitPlaying(host, true);

        // A ringing call pauses the song, and the end of the call resumes it.
        host.call("ringing");
        awaitPlaying(host, false);
        host.call("idle");
        awaitPlaying(host, true);

        // unplugging pauses the song, also where the headset was plugged in while it was paused
        host.headset(1);
        host.headset(0);
        awaitPlaying(host, false);
        host.headset(1);
        PlayerServiceHelper.getInstance().actPlay(service);
        awaitPlaying(host, true);
        host.headset(0);
        awaitPlaying(host, false);

        // a paused song stays paused through a call
        host.call("ringing");
        host.call("idle");
        Thread.sleep(600);
        host.settle();
        // A song paused before the call must not resume when the call ends.
        assertFalse(PlayerService.sMediaPlayer.isPlaying());
    }

    @Test
    public void anAudioFileOpenedFromAnotherAppPlays() throws Exception {
        AppHost host = songList();
        // Waits up to 20 rounds for the player to open on the file.
        host.open(new File(music, "c.mp3"));
        for (int i = 0; i < 20 && !host.started("PlayerActivity"); i++) host.waitFor(1);
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        assertEquals("Gamma Song", current());
        assertTrue(PlayerService.sMediaPlayer.isPlaying());
        assertEquals(150000, PlayerService.sMediaPlayer.getDuration());

        // a second file: a new player on that song; a file the library does not hold: back on the home screen
        host.open(new File(music, "b.mp3"));
        for (int i = 0; i < 20 && host.started("LogoActivity"); i++) host.waitFor(1);
        assertEquals("PlayerActivity", host.foreground().getClass().getSimpleName());
        // A second file opens a new player on that song.
        assertTrue(host.screen(), host.screen().contains("songAlbum TextView \"Beta Song\""));
        awaitPlaying(host, true);
        // The ringing call still pauses, so the service serves the new player.
        host.call("ringing"); // the service still serves the player
        awaitPlaying(host, false);
        // A 30-second file, which the library leaves out, lands on the home screen instead of the
        // player.
        host.open(new File(music, "d.mp3"));
        for (int i = 0; i < 20 && host.started("LogoActivity"); i++) host.waitFor(1);
        assertEquals("MainActivity", host.foreground().getClass().getSimpleName());
        // Only one home screen exists after all three opens.
        assertEquals(1, host.history.stream().filter(a -> a instanceof MainActivity).count()); // the one home screen
    }

    private static List<String> favourites(AppHost host) {
        return TestSupport.titles(FlipBeatsDataManager.getInstance(host.app).getSongsByFavourite());
    }

    @Test
    public void favouriteVolumeSoundHealthAndVisualizersOnThePlayer() throws Exception {
        AppHost host = play("Beta Song");
        // The heart toggles the song in and out of the favourites.
        host.tap("imgAlbumFav");
        assertEquals(List.of("Beta Song"), favourites(host));
        host.tap("imgAlbumFav");
        assertEquals(List.of(), favourites(host));

        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // At volume 12 the volume panel from the middle header button is expected to show "80%".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        host.tap("common_headder_middle_button");
        assertTrue(host.screen(), host.screen().contains("textView_volume TextView \"80%\""));
        host.key("VOLUME_UP");
        // The key leaves the volume at 12 and closes the panel.
        assertEquals(12, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(host.screen().contains("textView_volume"));

        // sound health on (the settings' switch) and headphones in: volume up brings it down to a safe level
        host.app.getSharedPreferences("AUTHENTICATION_FILE_NAME", 0).edit().putString("soundHealth", "On").commit();
        audio.setWiredHeadsetOn(true);
        host.key("VOLUME_UP");
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(CommonUtils.soundHealthAlert);

        // the art page flips to the visualizer, which reads the playing sound; flipping on opens it full screen
        shadowOf(PlayerService.visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) 200);
                return Visualizer.SUCCESS;
            }
        });
        assertTrue(PlayerService.visualizer.getEnabled());
        GrabAudio grab = new GrabAudio(GrabAudio.TYPE_WAVEFORM, 4);
        grab.start();
        assertEquals(72, grab.getFormattedData(1, 1)[0]);
        // The first swipe flips the art page to the visualizer; the second opens it full screen
        // with type 0 and the song and artist as its title.
        host.swipe("fragment_album_art_container", "up");
        assertTrue(host.screen(), host.screen().contains("- VisualView"));
        host.swipe("fragment_album_art_container", "up");
        assertEquals("FullScreenVisualizerActivity", host.foreground().getClass().getSimpleName());
        assertEquals(0, host.foreground().getIntent().getIntExtra("VISUALIZER_TYPE", -1));
        assertTrue(host.screen().contains("\"Beta Song - Ben\""));
        host.back();

        // the wave style chosen in the settings
        host.app.getSharedPreferences("AUTHENTICATION_FILE_NAME", 0).edit().putString("visualizer_type", "3").commit();
        host.swipe("fragment_album_art_container", "down");
        host.swipe("fragment_album_art_container", "up");
        assertTrue(host.screen(), host.screen().contains("- WaveVisualizer"));
    }
}
