/*
 * Starts the app the way the launcher does, through Session.start, and checks the route to the
 * home screen. The first test imports two songs, backs out of the intro and expects MainActivity
 * with both titles in the data manager. The second denies storage before launch and answers the
 * permission prompt with a refusal. It then expects MainActivity to start within about ten seconds
 * anyway.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.ui.SplashScreenActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/** The start as ./start does it: the launcher imports the library and the app settles on its home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsOnTheHomeScreenWithTheSongs() throws Exception {
        // Resets before any host exists, so the singletons are built from this test's application.
        TestSupport.resetSingletons();
        File music = tmp.newFolder("music");
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AudioFiles.mp3(new File(music, "b.mp3"), 90, "Beta Song", "Ben", "Second", "2002", "Pop", "C2");

        // Returns once the start is done, with the intro in front of the home screen.
        AppHost host = Session.start(music.getPath());
        assertEquals("IntroActivity", host.foreground().getClass().getSimpleName());
        host.back();

        assertEquals("MainActivity", host.foreground().getClass().getSimpleName());
        // A TreeSet makes the comparison independent of the import order.
        Set<String> titles = new TreeSet<>(TestSupport.titles(FlipBeatsDataManager.getInstance(host.app).getSongs()));
        assertEquals(Set.of("Alpha Song", "Beta Song"), titles);
        assertTrue(host.screen(), host.screen().contains("\"Songs\""));
    }

    @Test
    public void aFirstStartWithTheStorageRefusedAtThePromptStillReachesTheHomeScreen() throws Exception {
        TestSupport.resetSingletons();
        AppHost host = new AppHost();
        // Denied before launch, so the splash screen's check finds no storage permission.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.launch(null);
        host.waitFor(2); // the splash screen's animation, then the prompt
        SplashScreenActivity splash = (SplashScreenActivity) host.foreground();
        // Delivers the refusal straight to the splash screen's result handler, as the system would
        // after the prompt.
        splash.onRequestPermissionsResult(SplashScreenActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        // Waits in one-second steps, up to 10, for MainActivity to start.
        for (int i = 0; i < 10 && !host.started("MainActivity"); i++) {
            host.waitFor(1);
        }
        assertTrue(host.screen(), host.started("MainActivity"));
    }
}
