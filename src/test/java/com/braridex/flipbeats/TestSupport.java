package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braridex.flipbeats.connection.DiscoverDbAdapter;
import com.braridex.flipbeats.connection.LyricsDbAdapter;
import com.braridex.flipbeats.connection.PlaylistDbAdapter;
import com.braridex.flipbeats.connection.PlaylistSongsDbAdapter;
import com.braridex.flipbeats.connection.PresetsDbAdapter;
import com.braridex.flipbeats.connection.SQLiteDataBaseHelper;
import com.braridex.flipbeats.connection.SongsDbAdapter;
import com.braridex.flipbeats.connection.SoundCloudDbAdapter;
import com.braridex.flipbeats.helper.SplashScreenHelper;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.service.MediaButtonReceiver;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.service.PlayerServiceHelper;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.swipelistview.SwipeListView;
import com.braridex.flipbeats.tageditor.TagInfoEditorHelper;
import com.braridex.flipbeats.ui.AmazonPurchaseObserver;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.PlaylistSongSelection;
import com.braridex.flipbeats.ui.adapter.PlayListSongsAdapter;
import com.braridex.flipbeats.ui.adapter.PlaylistSongSelAdapter;
import com.braridex.flipbeats.ui.equalizer.EqualizerFragmentHelper;
import com.braridex.flipbeats.ui.equalizer.FlipBeatsEqualizer;
import com.braridex.flipbeats.ui.equalizer.PresetsManager;
import com.braridex.flipbeats.ui.equalizer.ReverbFragment;
import com.braridex.flipbeats.ui.equalizer.ReverbFragmentHelper;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.jaudiotagger.tag.TagOptionSingleton;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Robolectric gives every test a new application and database; the app's singletons keep the old ones. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Lets real time and the app move on until done holds (at most about 10 s): AppHost.settle can return while an
     * AsyncTask is queued but not yet running.
     */
    public static void waitUntil(AppHost host, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.waitFor(0.2);
        }
    }

    /** ./start on the music folder, then past the intro a first start shows over the home screen. */
    public static AppHost home(AppHost host, File music) throws Exception {
        Session.start(host, music.getPath());
        // the intro shows at a first start once the start's background work is done
        waitUntil(host, () -> host.foreground().getClass().getSimpleName().equals("IntroActivity"));
        host.back();
        assertEquals("MainActivity", host.foreground().getClass().getSimpleName());
        return host;
    }

    /** The songs' titles, in order (none for null). */
    public static List<String> titles(List<AudioFile> songs) {
        List<String> titles = new ArrayList<>();
        if (songs != null) for (AudioFile song : songs) titles.add(song.getDisplayName());
        return titles;
    }

    /**
     * From the home screen: its covers (the Albums cover flipped on to its second album) show every album and a
     * picture over the placeholder just where `albums` or `others` (songs, folders) hold for the name on them; then
     * the Albums grid shows `albums` so.
     */
    public static void assertPictures(AppHost host, Map<String, Boolean> albums, Map<String, Boolean> others)
            throws Exception {
        Map<String, Boolean> named = new HashMap<>(others);
        named.putAll(albums);
        Map<String, Boolean> home = pictures(host, named);
        host.swipe("fragment_container2", "up");
        home.putAll(pictures(host, named));
        assertTrue(home.toString(), home.keySet().containsAll(albums.keySet()));
        assertTrue(home.toString(), named.entrySet().containsAll(home.entrySet()));
        host.tap("\"Albums\"");
        assertEquals(albums, pictures(host, named));
    }

    /**
     * The covers on screen named in `named`, by name: true where one shows a loaded picture. The image loader's own
     * threads load them: it waits a while for them to match.
     */
    private static Map<String, Boolean> pictures(AppHost host, Map<String, Boolean> named) throws Exception {
        Map<String, Boolean> pictures = new TreeMap<>();
        waitUntil(host, () -> {
            ArrayList<View> covers = new ArrayList<>();
            collect(host.foreground().getWindow().getDecorView(), covers);
            pictures.clear();
            for (View cover : covers) {
                View item = (View) cover.getParent();
                TextView name = item.findViewById(item.findViewById(R.id.txtCoverDetail) != null ? R.id.txtCoverDetail : R.id.gridCoverTitle);
                pictures.put(name.getText().toString(), ((ImageView) cover).getDrawable() != null);
            }
            pictures.keySet().retainAll(named.keySet());
            return named.entrySet().containsAll(pictures.entrySet());
        });
        return pictures;
    }

    private static void collect(View v, ArrayList<View> covers) {
        if (v.getId() == R.id.imgCoverFromUri && v.isShown()) covers.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), covers);
        }
    }

    /** Waits (at most about 10 s) for the work the app left on background threads to end. */
    public static void drainBackground() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            for (int i = 0; i < 200 && pool.getActiveCount() > 0; i++) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void resetSingletons() {
        // a background task the last test left running would make the singletons again from its old context
        drainBackground();
        FlipBeatsDataManager.mInstance = null;
        SQLiteDataBaseHelper.instance = null;
        SongsDbAdapter.instance = null;
        PresetsDbAdapter.instance = null;
        LyricsDbAdapter.instance = null;
        PlaylistDbAdapter.instance = null;
        PlaylistSongsDbAdapter.instance = null;
        DiscoverDbAdapter.instance = null;
        SoundCloudDbAdapter.instance = null;
        TagInfoEditorHelper.mInstance = null;
        resetPlayer();
        resetPlaylists();
        resetTrial();
        resetEffects();
    }

    /** The playlist screens hand their state on through statics. */
    private static void resetPlaylists() {
        PlayListDataManager.mInstance = null;
        PlaylistSongSelAdapter.clearPlaylistIds();
        PlaylistSongSelection.sSessionInitiated = false;
        PlaylistSongSelection.sAllPlaylists = null;
        PlayListSongsAdapter.sAllSongs = null;
        // the list whose row was last swiped open, kept by the swipe lists
        ReflectionHelpers.setStaticField(SwipeListView.class, "sOpenedList", null);
    }

    /** The player's state lives in statics of the service and the screens. */
    private static void resetPlayer() {
        PlayerService.sAudioPlayer = null;
        PlayerService.sMediaPlayer = null;
        PlayerService.sEqualizer = null;
        PlayerService.visualizer = null;
        PlayerService.sTracks = new ArrayList<>(256);
        PlayerService.sTempTracks = new ArrayList<>(256);
        PlayerService.sCurrentSongIndex = 0;
        PlayerService.mPlayNextIndex = -1;
        PlayerService.mPlayerStatus = PlayerService.PLAYER_STATUS_PLAY;
        PlayerService.sIsShuffle = false;
        PlayerService.sIsRepeat = false;
        PlayerService.isNotificationVisible = false;
        PlayerServiceHelper.mInstance = null;
        PlayerActivity.sCategory = 0;
        MediaButtonReceiver.sInCall = false;
        CommonUtils.isPause = false;
        CommonUtils.userLeave = true;
        CommonUtils.soundHealthAlert = false;
        // a theme or edition switched by an earlier test
        CommonUtils.themeChanged = false;
        FlipBeatsGlobals.isBlackEditionActive = false;
        // covers an earlier test loaded, kept under the same album art URIs
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /** Trial, purchase and sign-in state the app keeps in statics. */
    private static void resetTrial() {
        SplashScreenHelper.mInstance = null;
        PreferenceManager.getDefaultSharedPreferences(CommonUtils.mContext).edit().clear().commit();
        CommonUtils.mHelper = null;
        CommonUtils.oAuthProcess = false;
        CommonUtils.showAlertPK1 = false;
        CommonUtils.showAlertPK2 = false;
        CommonUtils.showAlertPK3 = false;
        RootApplication.setCommunityModel01Active(false);
        RootApplication.setCommunityModel02Active(false);
        RootApplication.setCommunityModel03Active(false);
        FlipBeatsGlobals.prefUninstallMode = false;
        AmazonPurchaseObserver.currentUser = null;
    }

    /** The player's audio effects live in statics of the service and of the equalizer screens. */
    private static void resetEffects() {
        PlayerService.sBaseBooster = null;
        PlayerService.sSurroundSound = null;
        PlayerService.sPresetReverb = null;
        PlayerService.sEnvironmentalReverb = null;
        PlayerService.mEqBand = null;
        FlipBeatsEqualizer.mInstance = null;
        PresetsManager.mInstance = null;
        EqualizerFragmentHelper.mInstance = null;
        ReverbFragmentHelper.mInstance = null;
        ReverbFragment.mInstance = null;
        // the tag editor puts the tag library in its Android mode
        TagOptionSingleton.getInstance().setToDefault();
    }
}
