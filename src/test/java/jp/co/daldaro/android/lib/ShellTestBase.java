/*
 * Common set-up for the Robolectric shell tests. One ad server runs per test class, and static app
 * and library state is put back before every test. The class also supplies the billing catalogue,
 * helpers that drive the paused main looper, and startApp. Subclasses call startApp first and then
 * use main or the returned activity.
 */
package jp.co.daldaro.android.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.ads.AdCache;
import app.ads.AdController;
import app.ads.UnitTest;
import app.billing.BillingViewModel;

import c.a.a.a.BillingClient;

import com.appsflyer.AppsFlyerLibCore;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import endpoints.AdServer;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does (LogoActivity, then the MainActivity it opens), with the stand-ins reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {

    /**
     * Controller of the MainActivity started by the latest startApp call; each call replaces it.
     */
    public ActivityController<MainActivity> main;

    /** The video ad SDK that AdMobActivity initializes talks to its local stand-in servers, which answer no fill. */
    static AdServer adServer;

    @BeforeClass
    public static void startAdServer() throws Exception {
        // Started once for the whole class and stopped in stopAdServer, so every test method
        // shares it.
        adServer = AdServer.start();
        adServer.answer = "NO_FILL";
    }

    @AfterClass
    public static void stopAdServer() {
        adServer.stop();
    }

    @Before
    public void resetStandIns() throws Exception {
        // These static fields keep their values from one test to the next in a run. Each is set
        // back here: no ad session, no fill, empty logs of messages and events, and a billing
        // client reset and refilled by addProducts.
        AdController.session = null;
        UnitTest.isTest = false;
        AdCache.subfolder = null;
        // The objects in PRODUCTS are reused across tests, so their loaded details and owned flag
        // are cleared.
        for (BillingViewModel.Product product : BillingViewModel.PRODUCTS) {
            product.details = null;
            product.owned = false;
        }
        MobileAds.fill = false;
        UnityPlayer.sent.clear();
        FirebaseAnalytics.getInstance(null).events.clear();
        AppsFlyerLibCore.instance.events.clear();
        BillingClient.reset();
        addProducts();
    }

    /** The store's products (the billing stand-in's catalogue). */
    public static void addProducts() throws Exception {
        // The long argument is the price times one million, for example 120000000 for ¥120, next
        // to the display price string.
        BillingClient.addProduct("inapp", "mjminna_ticket01", "10 Tickets", "10 tickets", "¥120", 120000000L, "JPY");
        BillingClient.addProduct("inapp", "mjminna_ticket02", "20 Tickets", "20 tickets", "¥240", 240000000L, "JPY");
        BillingClient.addProduct("inapp", "mjminna_ticket03", "50 Tickets", "50 tickets", "¥490", 490500000L, "JPY");
        BillingClient.addProduct("subs", "mjminna_subscription", "Premium", "Monthly premium", "¥980", 980000000L, "JPY");
    }

    public static void idle() {
        // Runs every main-looper task already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Moves the paused main-looper clock forward by ms, running each task that falls due along
        // the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Launches LogoActivity, runs its 3.2 s sequence, and creates the MainActivity it starts. */
    public MainActivity startApp() {
        ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
        // Steps 100 ms at a time, for at most 5 s, until LogoActivity finishes, then takes the
        // MainActivity intent it started.
        for (int i = 0; i < 50 && !logo.get().isFinishing(); i++) {
            idleFor(100);
        }
        Intent next = shadowOf(logo.get()).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }
}
