/*
 * Base class for the cache tests. Before each test it sets the app context, resets the static SDK
 * state, starts a MediaServer and builds a plain Activity; after each it resets again and stops
 * the server. The listener writes each callback into events as text, such as "canShow video-zone
 * true". await keeps the main looper running until a condition over that list holds.
 */
package ad.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import adcache.MediaServer;
import common.runtime.shared.error.report.CrashReporter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the ad server stand-in and gives the SDK (whose state is static) a clean start; the host's
 * listener records every callback as text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdCacheTestBase {
    public MediaServer server;
    public Activity activity;
    /**
     * Synchronized because callbacks can arrive from background threads while await reads the list
     * on the test thread.
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    public final AdListener2 listener = new AdListener2() {
        public void onInitialized() { events.add("initialized"); }
        public void onChangedCanShow(String zoneId, boolean newValue) { events.add("canShow " + zoneId + " " + newValue); }
        public void onOpenAd(String zoneId) { events.add("open " + zoneId); }
        public void onStartedAd(String zoneId) { events.add("start " + zoneId); }
        // Recorded as "finish", then end, skip, duration and zone id, separated by spaces.
        public void onFinishedAd(int end, boolean skip, int duration, String zoneId) { events.add("finish " + end + " " + skip + " " + duration + " " + zoneId); }
        public void onClickedAd(String zoneId) { events.add("click " + zoneId); }
        public void onClosedAd(String zoneId) { events.add("close " + zoneId); }
        public void onFailed(AdErrorType errorType, String zoneId) { events.add("failed " + errorType + " " + zoneId); }
    };

    @Before
    public void startServer() throws Exception {
        // Set first so the SDK code called below sees the test application.
        SdkUtils.appContext = RuntimeEnvironment.getApplication();
        // Reset at the start as well, so a test that failed without running its @After leaves
        // nothing behind.
        reset();
        ViewLogManager.logPath = SdkUtils.getFilesDirPath() + "/WebApiManager/viewlog/viewlog.log";
        // Storage counts as mounted by default; a test that needs it unmounted changes it
        // afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = MediaServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        reset();
        server.stop();
    }

    /**
     * Each timer is cancelled before its field is nulled, so none fires into the next test; then
     * every map, flag and listener goes back to its empty state.
     */
    public static void reset() {
        AdManager manager = AdManager.instance;
        if (manager.checkTimer != null) {
            manager.checkTimer.cancel();
        }
        if (manager.refreshTimer != null) {
            manager.refreshTimer.cancel();
        }
        manager.checkTimer = null;
        manager.refreshTimer = null;
        manager.canShowByZone.clear();
        manager.loadedApps.clear();
        manager.zoneToAppId.clear();
        manager.zoneStates.clear();
        manager.context = null;
        manager.showing = false;
        manager.reportPending = false;
        AdManager.initialized = false;
        AdAnalytics.listeners.clear();
        AdAnalytics.initErrors.clear();
        AdAnalytics.zoneToAppId = new HashMap<>();
        AdCallbacks.listener = null;
        ViewRegistry.registry.clear();
        if (ViewLogManager.instance != null && ViewLogManager.instance.timer != null) {
            ViewLogManager.instance.timer.cancel();
        }
        ViewLogManager.instance = null;
        CrashReporter.currentSession = null;
    }

    /** Loads the media "demo" the way a host does, and waits until both its zones can show. */
    public ZoneState loadDemo() {
        // loadZone returns at once with the zone state, and loading goes on in the background; the
        // await waits for both zones to report that they can show.
        ZoneState state = AdManager.instance.loadZone(activity, "demo", listener);
        await(() -> events.contains("canShow video-zone true") && events.contains("canShow html-zone true"));
        return state;
    }

    /** Shows a zone and returns the player activity's intent. */
    public Intent show(String zoneId) {
        AdManager.instance.showAd(zoneId);
        // Gives null if showAd started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background threads and timers go on meanwhile). */
    public static void await(BooleanSupplier condition) {
        // Deadline is 10 seconds; each round runs pending main-looper work, checks the condition,
        // then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
