/*
 * Tests of the trial, unlock and promo-code gates. Most tests start the app through AppHost with a
 * back-dated install time, walk Settings, then the tag editor's pro-feature dialog, then the hub,
 * and check the foreground activity's simple name, shared preferences and the static flags of
 * CommonUtils and RootApplication. Store answers come in two ways: CommonUtils.mHelper is swapped
 * for an IabHelper that reports a paid purchase, or a response is sent to the Amazon listener read
 * by reflection. The reset method runs around every test, so the static state a test sets does not
 * reach the next one.
 */
package com.braridex.flipbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.braridex.flipbeats.helper.SplashScreenHelper;
import com.braridex.flipbeats.iap.IabHelper;
import com.braridex.flipbeats.iap.IabResult;
import com.braridex.flipbeats.iap.Inventory;
import com.braridex.flipbeats.iap.Purchase;
import com.braridex.flipbeats.start.AppHost;
import com.braridex.flipbeats.start.AudioFiles;
import com.braridex.flipbeats.ui.SplashScreenActivity;
import com.braridex.flipbeats.util.Base64;
import com.braridex.flipbeats.util.CommonUtils;
import com.braridex.flipbeats.util.RootApplication;
import com.braridex.flipbeats.util.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The 20-day trial, the unlock purchase and its restore, the extended-trial hub, the promo code. */
@RunWith(RobolectricTestRunner.class)
public class TrialUnlockTest {

    /**
     * One day in milliseconds (86,400,000). It is long, so multiples such as 30 * DAY
     * (2,592,000,000, past the int range) stay correct.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The unlock product id. Inventories and receipts are matched against it, and the Play path
     * stores its Base64 form.
     */
    private static final String SKU = "com.braridex.flipbeats.unlock";

    /**
     * JUnit makes a fresh folder for each test's music and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs both before and after each test, so each one begins and ends from the state that
     * TestSupport.resetSingletons leaves.
     */
    @Before
    @After
    public void reset() {
        TestSupport.resetSingletons();
    }

    /** The app started as installed daysAgo days ago, on the home screen. */
    private AppHost start(long daysAgo) throws Exception {
        File music = tmp.newFolder();
        // One tagged mp3, so the library the app scans is not empty.
        AudioFiles.mp3(new File(music, "a.mp3"), 120, "Alpha Song", "Ann", "First", "2001", "Rock", "C1");
        AppHost host = new AppHost();
        // Back-dates both install times. For daysAgo 21 this is now minus 1,814,400,000 ms.
        host.setInstallTime(System.currentTimeMillis() - daysAgo * DAY);
        return TestSupport.home(host, music);
    }

    /** Settings, then the tag editor tile: a pro feature. */
    private void openTagEditor(AppHost host) throws Exception {
        // The header button is tapped only when Settings is not already in front, so this works
        // from the home screen and from Settings alike.
        if (!host.foreground().getClass().getSimpleName().equals("SettingsActivity")) {
            host.tap("common_headder_right_button");
        }
        // The quotes make AppHost.find match a view by its shown text, not by its id name.
        host.tap("\"Tag Editor\"");
    }

    /** The pro-feature dialog of the tag editor, then Unlock: the extended-trial hub. */
    private void openHub(AppHost host) throws Exception {
        openTagEditor(host);
        host.tap("\"Unlock\"");
        // Checks that the hub opened, so a test that goes on from here fails at this point if it
        // did not.
        assertEquals("CommunityModelActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void proFeaturesOpenWhileTheTrialRuns() throws Exception {
        AppHost host = start(5);
        // 5 days after install is inside the 20-day trial.
        assertFalse(Utilities.isTrialPeriodOver(host.app));
        openTagEditor(host);
        assertEquals("SongsTagListActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void pastTheTrialProFeaturesShowTheirDialogAndLeadToTheHub() throws Exception {
        // 21 days after install is past the trial, and nothing has been bought.
        AppHost host = start(21);
        assertTrue(Utilities.isTrialPeriodOver(host.app));
        assertFalse(CommonUtils.isPremiumUser());
        openTagEditor(host);
        // started() searches the whole activity stack, so this shows the tag list never opened,
        // not only that it is not in front.
        assertFalse(host.started("SongsTagListActivity"));
        // The first argument is the screen dump, printed if the assertion fails.
        assertTrue(host.screen(), host.screen().contains("\"Tag Editor - Pro feature\""));
        host.tap("\"Unlock\"");
        assertEquals("CommunityModelActivity", host.foreground().getClass().getSimpleName());
    }

    @Test
    public void trialRuleCountsTwentyDaysFromTheStoredStartDate() {
        // No AppHost here: the helper runs directly on the test application with its fresh
        // preferences.
        RootApplication app = (RootApplication) org.robolectric.RuntimeEnvironment.getApplication();
        SplashScreenHelper helper = new SplashScreenHelper(app);
        // With no start date stored, the trial counts as over.
        assertTrue("no start date stored", helper.isTrialPeriodOver());
        // The start date is stored as a formatted date. 5 and 19 days back are inside the trial;
        // 21 days back is past it.
        helper.mUnlockPreferences.saveName(Utilities.formatDate(System.currentTimeMillis() - 5 * DAY));
        assertFalse(helper.isTrialPeriodOver());
        helper.mUnlockPreferences.saveName(Utilities.formatDate(System.currentTimeMillis() - 19 * DAY));
        assertFalse(helper.isTrialPeriodOver());
        helper.mUnlockPreferences.saveName(Utilities.formatDate(System.currentTimeMillis() - 21 * DAY));
        assertTrue(helper.isTrialPeriodOver());
        // A value that does not parse as a date also counts as over.
        helper.mUnlockPreferences.saveName("not a date");
        assertTrue(helper.isTrialPeriodOver());
    }

    @Test
    public void unlockMarkerCountsOnlyWithItsValue() throws Exception {
        RootApplication app = (RootApplication) org.robolectric.RuntimeEnvironment.getApplication();
        assertFalse(Utilities.isUnlockFileInfoAvailable(app));
        // The marker sits in occfb/.nomedia under the app's own cache directory for
        // "Android/data". Its content must match, because a file with other content is not enough.
        File marker = new File(SplashScreenActivity.getOwnCacheDirectory(app, "Android/data"), "occfb/.nomedia");
        marker.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(marker)) {
            out.write("something else".getBytes());
        }
        assertFalse(Utilities.isUnlockFileInfoAvailable(app));
        assertFalse(CommonUtils.isPremiumUser());
        // The wrong marker and its folder are removed, so storeFiles writes the marker from
        // scratch.
        marker.delete();
        marker.getParentFile().delete();
        // the promo-code success path writes the marker
        Utilities.storeFiles(app);
        assertTrue(Utilities.isUnlockFileInfoAvailable(app));
        assertTrue(CommonUtils.isPremiumUser());
    }

    @Test
    public void playPurchaseAndRestoreStayUnpaidUntilTheStoreSaysPaid() throws Exception {
        // On the Play path, the restore run at start found nothing, so the app is not unlocked.
        AppHost host = start(21);
        // the restore at start asked the store stand-in: nothing bought
        assertFalse(CommonUtils.isUnlocked());
        openHub(host);
        host.tap("imgPackage04");
        assertEquals("UnlockAllActivity", host.foreground().getClass().getSimpleName());
        // The first tap goes through the helper the app set up, and the user stays unpaid.
        host.tap("pkg_unlock_all_layout");
        assertFalse(CommonUtils.isPremiumUser());
        assertTrue(Utilities.isTrialPeriodOver(host.app));

        // a paid answer, set by this test only
        CommonUtils.mHelper = new IabHelper(host.app, "") {
            @Override
            public void launchPurchaseFlow(android.app.Activity activity, String sku, int requestCode,
                                           OnIabPurchaseFinishedListener listener) {
                listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku));
            }
        };
        host.tap("pkg_unlock_all_layout");
        assertTrue(CommonUtils.isPremiumUser());
        // Both the preference key and its value are Base64 of plain strings.
        assertEquals(Base64.encode(SKU.getBytes()), PreferenceManager.getDefaultSharedPreferences(CommonUtils.mContext)
                .getString(Base64.encode("unlock_pref".getBytes()), null));
    }

    @Test
    public void restoreStoresOnlyAnInventoryHoldingTheUnlock() {
        // An inventory that holds only another product: a successful query of it must not unlock.
        Inventory other = new Inventory() {
            @Override
            public boolean hasPurchase(String sku) {
                return sku.equals("com.braridex.flipbeats.blackedition");
            }
        };
        CommonUtils.getInventoryListener().onQueryInventoryFinished(new IabResult(0, "ok"), other);
        assertFalse(CommonUtils.isUnlocked());
        Inventory paid = new Inventory() {
            @Override
            public boolean hasPurchase(String sku) {
                return sku.equals(SKU);
            }

            @Override
            public Purchase getPurchase(String sku) {
                return new Purchase(sku);
            }
        };
        // An error result (code 6) does not unlock, even when the inventory holds the unlock.
        CommonUtils.getInventoryListener().onQueryInventoryFinished(new IabResult(6, "error"), paid);
        assertFalse(CommonUtils.isUnlocked());
        CommonUtils.getInventoryListener().onQueryInventoryFinished(new IabResult(0, "ok"), paid);
        assertTrue(CommonUtils.isUnlocked());
    }

    @Test
    public void amazonPurchaseStaysUnpaidUntilTheStoreSaysPaid() throws Exception {
        // The build reports an Amazon manufacturer for this test, and the assertions that follow
        // check the Amazon flags.
        ShadowBuild.setManufacturer("Amazon");
        AppHost host = start(21);
        assertFalse(CommonUtils.isAmazonUnlocked());
        openHub(host);
        host.tap("imgPackage04");
        host.tap("pkg_unlock_all_layout");
        assertFalse(CommonUtils.isPremiumUser());

        // a paid answer, set by this test only, to the listener the app registered
        PurchasingListener listener = ReflectionHelpers.getStaticField(PurchasingService.class, "sListener");
        listener.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL,
                new UserData("local-user"), new Receipt(SKU, ProductType.ENTITLED)));
        // Waits for the flag to turn on before asserting, instead of checking at once.
        TestSupport.waitUntil(host, CommonUtils::isAmazonUnlocked);
        assertTrue(CommonUtils.isAmazonUnlocked());
        assertTrue(CommonUtils.isPremiumUser());
        // The entitlement is kept in a preferences file named after the user id, keyed by the SKU.
        assertTrue(host.app.getSharedPreferences("local-user", 0).getBoolean(SKU, false));
    }

    @Test
    public void hubWaysGrantOnlyWhatTheCodeGrants() throws Exception {
        AppHost host = start(21);
        openHub(host);

        // share the app on Facebook and Twitter: the sign-in stand-in refuses, nothing is granted
        for (String network : new String[] {"img_share_fb", "img_share_tw"}) {
            host.tap("imgPackage02");
            assertEquals("SocialShareAppActivity", host.foreground().getClass().getSimpleName());
            host.tap(network);
            host.tap("btnShareSong");
            host.tap("imgShareAppClose");
            openHub(host);
        }
        // The hub's grants are kept as booleans in the "businessmodel" preferences.
        assertFalse(host.app.getSharedPreferences("businessmodel", 0).getBoolean("sharefb", false));
        assertFalse(host.app.getSharedPreferences("businessmodel", 0).getBoolean("sharetwitter", false));
        assertFalse(RootApplication.isCommunityModel02Active());

        // the partner app: its store page opens; it is not installed, so nothing is granted
        host.tap("imgPackage03");
        host.tap("pkg_premium_download_layout");
        // Store pages leave the app, so AppHost records them in otherApps instead of starting
        // them.
        assertEquals("market://details?id=com.braridex.expensetracker", last(host).getDataString());
        host.tap("imgPremiumDownloadClose");
        assertFalse(host.app.getSharedPreferences("businessmodel", 0).getBoolean("downloadapp", false));
        assertFalse(RootApplication.isCommunityModel03Active());

        // rating: the store page opens and the code grants three more days
        openHub(host);
        host.tap("imgPackage01");
        host.tap("img_rate_us");
        assertEquals("market://details?id=com.braridex.flipbeats", last(host).getDataString());
        // Rating is the only way here that sets its flag and activates its model, and it still
        // does not make the user premium.
        assertTrue(host.app.getSharedPreferences("businessmodel", 0).getBoolean("apprater", false));
        assertTrue(RootApplication.isCommunityModel01Active());
        assertFalse(CommonUtils.isPremiumUser());
    }

    @Test
    public void hubWithoutNetworkShowsTheNoNetworkScreen() throws Exception {
        AppHost host = start(21);
        // With no active network, the no-network screen replaces the package tiles.
        host.setNetwork(false);
        openHub(host);
        assertTrue(host.find("noNetwork").isShown());
        assertFalse(host.screen().contains("imgPackage01"));
    }

    @Test
    public void promoCodeIsCheckedOnTheFormThenRefusedByTheLicenceServer() throws Exception {
        AppHost host = start(21);
        // The leading dot is expanded to the app's package name.
        host.open(".ui.PromoCodeActivity");
        host.type("etEmailAddress", "not-an-email");
        host.type("etPromoCode", "CODE1");
        // flFooter submits the form, and the email address is checked before the code.
        host.tap("flFooter");
        // String.valueOf turns a null error into "null", so a missing error fails with a readable
        // message.
        assertEquals("Please enter a valid email address", String.valueOf(((EditText) host.find("etEmailAddress")).getError()));

        host.type("etEmailAddress", "ann@example.com");
        // A code of only spaces is refused as if it were empty.
        host.type("etPromoCode", "  ");
        host.tap("flFooter");
        assertEquals("Please enter a valid promo code", String.valueOf(((EditText) host.find("etPromoCode")).getError()));

        host.type("etPromoCode", "CODE1");
        host.tap("flFooter");
        // The server's answer comes later, so the test waits for its toast.
        TestSupport.waitUntil(host, () -> "This promo code is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This promo code is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.isPremiumUser());
        assertTrue(Utilities.isTrialPeriodOver(host.app));
    }

    @Test
    public void promoCodeWithoutNetworkShowsTheNoNetworkScreen() throws Exception {
        AppHost host = start(21);
        host.setNetwork(false);
        host.open(".ui.PromoCodeActivity");
        assertTrue(host.find("noNetwork").isShown());
        assertFalse(host.screen().contains("etEmailAddress"));
    }

    @Test
    public void startHandsCrashReportingToItsStandIn() throws Exception {
        // Install time is now (0 days ago); only the start-up logging is checked.
        start(0);
        // The first log under the "Fabric" tag must name Crashlytics, and the whole log list is
        // the failure message.
        assertTrue(ShadowLog.getLogsForTag("Fabric").toString(), ShadowLog.getLogsForTag("Fabric").get(0).msg.contains("Crashlytics"));
    }

    private static Intent last(AppHost host) {
        // The most recent intent sent to another app. If none was sent, the list is empty and this
        // throws.
        return host.otherApps.get(host.otherApps.size() - 1);
    }
}
