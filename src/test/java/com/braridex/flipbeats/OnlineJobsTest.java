/*
 * End-to-end tests of the app's online jobs under Robolectric: trending music fetched at start,
 * streaming a trending track in the player and saving it to "I Discovered", the social feed,
 * server messages, and the usage reminder alarm. Most tests start with startOnline, which builds a
 * one-song library and a discover folder of two tracks, then starts the app with Session.start.
 * Others switch the network off or run their own HTTP server on the same port to send a malformed
 * answer. The host and that server are kept in fields so the @After method can shut both down
 * whether the test passes or fails.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braridex.flipbeats.helper.SongsInfoHelper;
import com.braridex.flipbeats.model.AudioFile;
import com.braridex.flipbeats.model.PlayerIntentData;
import com.braridex.flipbeats.service.PlayerService;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.HostServices;
import com.braridex.flipbeats.start.Session;
import com.braridex.flipbeats.ui.MainActivity;
import com.braridex.flipbeats.ui.PlayerActivity;
import com.braridex.flipbeats.ui.SplashScreenActivity;
import com.braridex.flipbeats.util.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

/**
 * Trending music fetched at start, streaming it in the player and "I Discover", the social feed, server
 * messages and the usage reminder, through the app's own screens with the web stand-in serving a discover folder.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * Each test gets its own library and discover folders, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by the malformed-answer test, which binds its own server to the port; otherwise
     * null.
     */
    private HttpServer answering;
    private AppHost host;

    @After
    public void endTheAppAndServeTheStandInAgain() throws Exception {
        if (host != null) {
            host.close();
        }
        // Stops the test's own server at once and calls HostServices.serveDiscover(null) after it.
        if (answering != null) {
            answering.stop(0);
            HostServices.serveDiscover(null);
        }
    }

    /** A library of one song and a discover folder of two tracks; the app starts with the network up. */
    private AppHost startOnline() throws Exception {
        TestSupport.resetSingletons();
        File discover = tmp.newFolder("discover");
        // The two tracks are expected back in this order, so the second's values (80 s, track 2)
        // are the ones checked below.
        AudioFiles.mp3(new File(discover, "Pop/sunny.mp3"), 95, "Sunny Day", "Pia Lane", "Colours", "2015", "Pop", "P");
        AudioFiles.mp3(new File(discover, "Rock/road.mp3"), 80, "Open Road", "Rex", "Miles", "2010", "Rock", "R");
        HostServices.serveDiscover(discover);
        // The library folder is built here, so each call makes a new "music" folder.
        host = Session.start(library().getPath());
        return host;
    }

    private File library() throws Exception {
        File music = tmp.newFolder("music");
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        return music;
    }

    /**
     * Depth-first search returning the first WebView in the tree, or null if none is found.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String name(Object activity) {
        return activity.getClass().getSimpleName();
    }

    @Test
    public void trendingMusicIsFetchedAtStartAndDiscoverModeIsOn() throws Exception {
        startOnline();

        List<AudioFile> trending = FlipBeatsDataManager.getInstance(host.app).getTrendingMusic();
        assertEquals(List.of("Sunny Day", "Open Road"), TestSupport.titles(trending));
        // Trending tracks stream from the local server by track id; the second track is id 2.
        assertEquals("http://localhost:8089/tracks/2/stream", trending.get(1).getFilePath());
        // The duration is kept as a string of milliseconds: 80 s gives "80000".
        assertEquals("80000", trending.get(1).getDuration());
        // A successful fetch turns discover mode on and makes "Songs" the first home tab.
        assertTrue(host.app.getSharedPreferences("discover", Context.MODE_PRIVATE).getBoolean("discover_on", false));
        assertEquals("Songs", host.app.getSharedPreferences("Fragments", Context.MODE_PRIVATE).getString("0", null));
        // the startup screen over the home screen
        assertEquals("IntroActivity", name(host.foreground()));
        host.back();
        assertEquals("MainActivity", name(host.foreground()));
    }

    @Test
    public void withoutNetworkTheStartGoesOnWithoutTrendingMusic() throws Exception {
        TestSupport.resetSingletons();
        host = new AppHost();
        // The network goes off before the start, so no fetch is possible.
        host.setNetwork(false);
        Session.start(host, library().getPath());

        assertTrue(host.started("MainActivity"));
        assertEquals(1, FlipBeatsDataManager.getInstance(host.app).getSongs().size());
        assertTrue(FlipBeatsDataManager.getInstance(host.app).getTrendingMusic().isEmpty());
        // With no fetch, discover mode stays off while the local library still imports.
        assertFalse(host.app.getSharedPreferences("discover", Context.MODE_PRIVATE).getBoolean("discover_on", false));
    }

    @Test
    public void aMalformedDiscoverAnswerStoresNothingAndTheStartGoesOn() throws Exception {
        TestSupport.resetSingletons();
        // Frees the port by stopping the served discover folder and web service before binding
        // this test's own server.
        HostServices.serveDiscover(null);
        HostServices.stopWeb();
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        answering.createContext("/", exchange -> {
            // A 200 answer whose body is HTML, not the expected trending data.
            byte[] body = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answering.start();

        host = Session.start(library().getPath());

        assertTrue(host.started("MainActivity"));
        assertTrue(FlipBeatsDataManager.getInstance(host.app).getTrendingMusic().isEmpty());
        // Nothing is stored, yet discover mode is expected on, since the network itself was up.
        assertTrue(host.app.getSharedPreferences("discover", Context.MODE_PRIVATE).getBoolean("discover_on", false));
    }

    @Test
    public void aTrendingTrackStreamsInThePlayerAndGoesInAndOutOfIDiscover() throws Exception {
        startOnline();
        // Back leaves the intro; the home screen should have started the player service.
        host.back();
        assertTrue("the home screen started the player service", PlayerService.hasInstance());
        PlayerIntentData query = new PlayerIntentData();
        // The query id selects the trending songs as the player's queue; with trackId 1 the player
        // is expected to stream the second trending track, id 2.
        query.setmQueryId(SongsInfoHelper.SQL_GET_TRENDING_SONGS);
        host.app.startActivity(new Intent(host.app, PlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("trackId", 1).putExtra("Category", 110).putExtra("extra_songs_db_sql_data", query));
        host.settle();

        MediaPlayer player = PlayerService.sMediaPlayer;
        // Robolectric's data source object keeps the URL in a field named dataSource, read here by
        // reflection.
        assertEquals("http://localhost:8089/tracks/2/stream",
                ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(80000, player.getDuration());

        FlipBeatsDataManager data = FlipBeatsDataManager.getInstance(host.app);
        // The heart saves the track to "I Discovered" at once; a second tap asks for confirmation,
        // and "Yes" removes it again.
        host.tap("imgAlbumFav");
        assertEquals("Saved to I Discovered", ShadowToast.getTextOfLatestToast());
        assertEquals(1, data.checkDiscoverMusic(2));
        host.tap("imgAlbumFav");
        host.tap("\"Yes\"");
        assertEquals(0, data.checkDiscoverMusic(2));
    }

    @Test
    public void theSocialFeedFromTheHomeHeaderLoadsTheFeedOrShowsNoNetwork() throws Exception {
        startOnline();
        host.back();
        // The middle header button opens the social feed.
        host.tap("common_headder_middle_button");
        assertEquals("SocialFeedActivity", name(host.foreground()));
        WebView feed = webView(host.foreground().getWindow().getDecorView());
        // The feed loads the first link of the social_media_feeds_link string array.
        assertEquals(host.app.getResources().getStringArray(R.array.social_media_feeds_link)[0],
                shadowOf(feed).getLastLoadedUrl());
        host.back();

        // Without network the same button shows the noNetwork view instead of the feed.
        host.setNetwork(false);
        host.tap("common_headder_middle_button");
        assertTrue(host.screen(), host.find("noNetwork").isShown());
    }

    @Test
    public void aServerMessageOpensItsLinkOrStartsAnUnpaidPurchase() throws Exception {
        TestSupport.resetSingletons();
        host = new AppHost();
        HostServices.install(host.app, library());
        // The launch intent carries a server message: title, text, type and value.
        Session.launch(host, new Intent(Intent.ACTION_MAIN).putExtra("Title", "News").putExtra("Message", "A new page")
                .putExtra("Type", "URL").putExtra("Value", "http://localhost:8089/hot_of_this_week/phone"));
        // Back closes the intro, leaving the message on the home screen.
        host.back();
        assertEquals("MainActivity", name(host.foreground()));
        assertNotNull(host.find("\"A new page\""));
        host.tap("\"Open\"");
        // The browser intent goes to another app, so it is read from the host's record of such
        // intents.
        Intent browser = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8089/hot_of_this_week/phone", browser.getDataString());

        // a later start from a message offering the unlock, on a device with the Play store (as AppHost sets it up)
        host.launch(new Intent(Intent.ACTION_MAIN).putExtra("Title", "Unlock").putExtra("Message", "All features")
                .putExtra("Type", "IAP").putExtra("Value", ""));
        host.waitFor(3);
        assertEquals("MainActivity", name(host.foreground()));
        // Clears the log so only the purchase tap's entries are searched.
        ShadowLog.clear();
        host.tap("\"Unlock\"");
        assertTrue(ShadowLog.getLogsForTag("IabHelper").toString().contains("launchPurchaseFlow"));
        // The purchase flow starts but never completes here, so the app stays locked.
        assertFalse(CommonUtils.isUnlocked());
    }

    @Test
    public void backFromHomeSetsTheReminderWhichOpensTheApp() throws Exception {
        startOnline();
        // The first back closes the intro and the second leaves the home screen, which sets the
        // reminder.
        host.back();
        host.back();
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm is due 48 hours from now, within one minute.
        assertEquals(48 * 3600_000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted under notification id 2, which must be empty before the alarm
        // fires.
        assertEquals(null, shadowOf(notifications).getNotification(2));
        // Moves the clock 48 hours and then fires the alarm by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(48));
        shadowOf(alarms).fireAlarm(alarm);
        host.settle();
        Notification reminder = shadowOf(notifications).getNotification(2);
        assertNotNull(reminder);
        assertEquals(host.app.getString(R.string.usage_message), shadowOf(reminder).getContentText());

        int started = host.history.size();
        host.tapNotification("text"); // no action of its own: the tap sends the content intent
        // The tap starts the splash screen first.
        assertEquals(SplashScreenActivity.class, host.history.get(started).getClass());
        host.waitFor(3);
        assertEquals("MainActivity", name(host.foreground()));
        // The start reuses the existing home screen rather than adding a second MainActivity.
        assertEquals(1, host.history.stream().filter(a -> a instanceof MainActivity).count()); // the existing one
    }
}
