/*
 * Exercises the social account switches and the screens that share the playing song, the
 * favourites, a playlist or an album. start imports one song into a fresh folder and reaches the
 * home screen. switchOf finds an account's switch through the row holding the network's label, and
 * flip clicks it and settles. The result is read back from the SocialAccountPref file, keyed by
 * the lowercased network name ("googleplus" for Google+). Sign-ins are refused here, app-backed
 * accounts need their package installed, and every intent sent to another app is recorded in
 * host.otherApps. The card screens render HTML into a WebView under ShadowRenderingWebView, and
 * that HTML is read back from the shadow.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.start.ShadowRenderingWebView;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RadialSongMenuWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Social accounts, sharing the playing song, sharing favourites, a playlist or an album as a picture card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = ShadowRenderingWebView.class)
public class SocialSharingTest {

    /**
     * Gives each test a fresh root, so every start imports only its own song.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before and after each test: before, so singletons are built from this test's
     * application; after, so no static state carries into the next test class.
     */
    @Before
    @After
    public void reset() {
        TestSupport.resetSingletons();
    }

    /**
     * newFolder with no name gives each call its own folder.
     */
    private AppHost start() throws Exception {
        File music = tmp.newFolder();
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        return TestSupport.home(new AppHost(), music);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences accounts(AppHost host) {
        return host.app.getSharedPreferences("SocialAccountPref", 0);
    }

    /** The account switch in the row showing this network's name. */
    private static SwitchCompat switchOf(AppHost host, String network) {
        // The label's parent is taken as the row; the switch is looked up inside it, so it belongs
        // to the same network.
        View row = (View) host.find("\"" + network + "\"").getParent();
        return (SwitchCompat) row.findViewById(R.id.social_account_switch);
    }

    private static void flip(AppHost host, String network) throws Exception {
        // performClick toggles the switch directly; settle lets any sign-in, dialog or store page
        // it starts land before the checks.
        switchOf(host, network).performClick();
        host.settle();
    }

    /**
     * The home header's right button opens the settings, and the Social Media tile opens the
     * accounts screen.
     */
    private static void openSocialMedia(AppHost host) throws Exception {
        host.tap("common_headder_right_button");
        host.tap("\"Social Media\"");
        assertEquals("SocialMedia", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void twitterSignInIsRefusedAndBackStillLeaves() throws Exception {
        AppHost host = start();
        openSocialMedia(host);
        // Both sign-ins are refused, so each switch springs back off and nothing is stored.
        for (String network : new String[] {"Twitter", "Facebook"}) {
            flip(host, network);
            assertFalse(switchOf(host, network).isChecked());
            assertFalse(accounts(host).getBoolean(network.toLowerCase(), false));
        }
        // the sign-in ended, so Back is no longer held
        assertFalse(CommonUtils.oAuthProcess);
        host.back();
        assertEquals("SettingsActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void appAccountsNeedTheirAppElseTheStorePageOpens() throws Exception {
        AppHost host = start();
        openSocialMedia(host);
        // Pairs of display name and the package each account needs.
        String[][] apps = {{"Instagram", "com.instagram.android"}, {"Pinterest", "com.pinterest"}, {"Tumblr", "com.tumblr"}};
        for (String[] app : apps) {
            flip(host, app[0]);
            // The most recent recorded intent must be the store page for the missing package.
            Intent store = host.otherApps.get(host.otherApps.size() - 1);
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app[1]), store.getData());
            assertFalse(accounts(host).getBoolean(app[0].toLowerCase(), false));
            assertFalse(switchOf(host, app[0]).isChecked());
        }
        // A minimal PackageInfo, naming only the package, is enough for the app to find Instagram
        // installed.
        shadowOf(host.app.getPackageManager()).installPackage(packageInfo("com.instagram.android"));
        flip(host, "Instagram");
        assertTrue(accounts(host).getBoolean("instagram", false));
        assertEquals("Instagram connected", ShadowToast.getTextOfLatestToast());

        // Google+ connects without a package check here, and a second flip disconnects it; its key
        // drops the "+".
        flip(host, "Google+");
        assertTrue(accounts(host).getBoolean("googleplus", false));
        flip(host, "Google+");
        assertFalse(accounts(host).getBoolean("googleplus", false));
        assertEquals("Google Plus disconnected", ShadowToast.getTextOfLatestToast());
    }

    /** From the home screen's song cover to the player's song menu, whose pie's first wedge is "share". */
    private static void openShareSong(AppHost host) throws Exception {
        // The cover opens the player, and the song option button opens the wheel popup, whose
        // second child is the pie.
        host.tap("imgCoverFromUri");
        host.tap("imgSongOption");
        // the pie's first wedge is "share"
        RadialSongMenuWidget pie = (RadialSongMenuWidget) ((ViewGroup) host.find("wheel_popup")).getChildAt(1);
        int[] at = new int[2];
        pie.getLocationOnScreen(at);
        double r = (pie.MinSize + pie.MaxSize) / 2.0;
        // π/6 is 30°: cos ≈ 0.866 and sin = 0.5 of the mid-ring radius. This puts the touch right
        // of and below the centre, inside the first wedge.
        host.touch((float) (at[0] + pie.xPosition + r * Math.cos(Math.PI / 6)),
                (float) (at[1] + pie.yPosition + r * Math.sin(Math.PI / 6)));
        assertEquals("ShareSongActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void sharingThePlayingSongEndsInTheRefusedSignIn() throws Exception {
        AppHost host = start();
        openShareSong(host);
        assertTrue(host.screen().contains("Alpha Song"));

        // The refused sign-in leaves Twitter off, so the share has no account to use.
        flip(host, "Twitter");
        assertFalse(switchOf(host, "Twitter").isChecked());
        host.tap("share_song_button");
        assertEquals("Switch on an account to share on.", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the toast.
        assertEquals("ShareSongActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void aConnectedAccountSwitchedOffStaysOffAndIsNotSharedOn() throws Exception {
        AppHost host = start();
        // Stored before the screen opens, so the Twitter switch starts checked.
        accounts(host).edit().putBoolean("twitter", true).commit();
        openShareSong(host);
        assertTrue(switchOf(host, "Twitter").isChecked());
        flip(host, "Twitter");
        // Redrawing the list must take the switch state the user set, not the stored connection.
        flip(host, "Facebook"); // its sign-in is refused, and the list is drawn again
        assertFalse(switchOf(host, "Twitter").isChecked());
        host.tap("share_song_button");
        assertEquals("Switch on an account to share on.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesShareAsACardToTheChosenNetwork() throws Exception {
        AppHost host = start();
        // Favouriting the playing song in the player puts it in the Favourites list; Back returns
        // to home.
        host.tap("imgCoverFromUri");
        host.tap("imgAlbumFav");
        host.back();
        host.tap("\"Playlists\"");
        host.tap("\"Favourites\"");
        // The Favourites screen's left header button opens its card screen.
        host.tap("common_headder_left_button");
        String page = cardPage(host);
        assertTrue(page, page.contains("Alpha Song") && page.contains("Ann"));
        shareCardToGooglePlus(host, "ShareFavouriteSongs", "Facebook");
        // Counts every recorded intent: only the Google+ share may be there, with no store page.
        assertEquals("the share is all that went to another app", 1, host.otherApps.size());
    }

    /**
     * On a card screen: the network not connected leads to its sign-in, which refuses; Google+ connected gets the
     * card drawn to a picture, which stays while Google+ is in front.
     */
    private static void shareCardToGooglePlus(AppHost host, String screen, String network) throws Exception {
        // Tapping the unconnected network's icon asks to connect; OK leads to the accounts screen.
        host.tap("img" + network);
        assertTrue(host.screen().contains("Connect your " + network + " account"));
        host.tap("\"OK\"");
        assertEquals("SocialMedia", host.foreground().getClass().getSimpleName());
        // The refused sign-in stores nothing for that network.
        flip(host, network);
        assertFalse(accounts(host).getBoolean(network.toLowerCase(), false));
        flip(host, "Google+");
        host.back();
        // Back returns to the card screen that asked.
        assertEquals(screen, host.foreground().getClass().getSimpleName());
        host.tap("imgGooglePlus");
        // The most recent recorded intent is the share, addressed to the Google+ app package.
        Intent share = host.otherApps.get(host.otherApps.size() - 1);
        assertEquals("com.google.android.apps.plus", share.getPackage());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The card is drawn to a non-empty file named pippo.jpg, passed as the stream extra.
        assertTrue(picture.toString(), picture.getPath().endsWith("pippo.jpg") && new File(picture.getPath()).length() > 0);
        // With the app sent to the background, the file must still exist for the receiving app to
        // read.
        host.away();
        assertTrue("the picture stays for the app in front to read", new File(picture.getPath()).exists());
    }

    private static String cardPage(AppHost host) {
        // The HTML last loaded with a base URL is the card; the data field holds its markup.
        return shadowOf((WebView) host.find("report_view_webView")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aPlaylistSharesAsACardToTheChosenNetwork() throws Exception {
        AppHost host = start();
        // Builds the lists through the data manager instead of the screens.
        PlayListDataManager lists = PlayListDataManager.getInstance(host.app);
        lists.createPlayList("Empty"); // so the shared list is not the screen's fallback id 1
        long id = lists.createPlayList("Road trip");
        // Adds the only imported song by its track id.
        lists.addToPlayList(id, FlipBeatsDataManager.getInstance(host.app).getSongs().get(0).getTrackId());
        host.tap("\"Playlists\"");
        host.tap("\"Road trip\"");
        // On a playlist's screen, the left header button opens the playlist card.
        host.tap("common_headder_left_button");
        assertEquals("ShareFavouritePlayList", host.foreground().getClass().getSimpleName());
        String page = cardPage(host);
        assertTrue(page, page.contains("Alpha Song") && page.contains("Ann"));
        shareCardToGooglePlus(host, "ShareFavouritePlayList", "Twitter");
    }

    @Test
    public void anAlbumSharesAsACardToTheChosenNetwork() throws Exception {
        AppHost host = start();
        host.tap("\"Albums\"");
        host.tap("\"First\"");
        // On an album's screen, the middle header button opens the album card.
        host.tap("common_headder_middle_button");
        assertEquals("ShareFavouriteAlbum", host.foreground().getClass().getSimpleName());
        String page = cardPage(host);
        // The album card shows title, artist, album and the sixth value given to AudioFiles.mp3,
        // and embeds its art as a data URI.
        assertTrue(page, page.contains("Alpha Song") && page.contains("Ann") && page.contains("First")
                && page.contains("C1") && page.contains("<img src=\"data:image/"));
        shareCardToGooglePlus(host, "ShareFavouriteAlbum", "Twitter");
    }

    /**
     * Only packageName is set; that is all the install above needs.
     */
    private static android.content.pm.PackageInfo packageInfo(String name) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
