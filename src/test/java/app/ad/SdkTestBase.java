/*
 * Shared setup for tests of the app.ad SDK. Each test gets a new AdServer, a Robolectric activity
 * whose content view is frame, and the events recorder. The AdManager2 singleton outlives single
 * tests, so its environment is nulled before and after each one, and the registry timer is
 * cancelled afterwards. Tests call initialize or initializeWithAds, then poll with waitFor, which
 * also runs the tasks queued on the main looper.
 */
package app.ad;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import ad.config.AdConfig;
import ad.core.LoadLevel;
import app.ad.core.AdDataSet;
import endpoints.AdServer;

import static org.junit.Assert.fail;

/** Starts the ad server stand-in and the SDK the way AdMobActivity does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {
    public AdServer server;
    public Activity activity;
    public FrameLayout frame;
    /**
     * One recorder per test instance; tests attach it as the listener and compare names.
     */
    public final Events events = new Events();

    @Before
    public void startServer() throws Exception {
        server = AdServer.start();
        // An environment left by an earlier test would otherwise make isReady true and carry over
        // its config.
        AdManager2.getInstance().environment = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @After
    public void stopServer() {
        AdEnvironment environment = AdManager2.getInstance().environment;
        // Either may be null when a test never initialized. Cancelling keeps the timer from firing
        // into the next test.
        if (environment != null && environment.adRegistry.timer != null) {
            environment.adRegistry.timer.cancel();
        }
        AdManager2.getInstance().environment = null;
        server.stop();
    }

    /** AdMobActivity's call. */
    public AdEnvironment initialize() {
        AdRequest2 params = new AdRequest2("YOUR_APP_ID");
        // Only these two formats are requested; CUSTOM_SLOT and REWARD_SLOT ads are what the tests
        // load.
        params.flags = EnumSet.of(AdFormat.CUSTOM_LAYOUT, AdFormat.VIDEO_REWARD);
        params.optedIn = false;
        AdManager2.initialize(activity, params);
        return AdManager2.getInstance().environment;
    }

    /** Initializes and waits until the ad list is in and every ad's files are downloaded. */
    public AdEnvironment initializeWithAds() throws Exception {
        final AdEnvironment env = initialize();
        // Ready means at least two ads listed, the count AdManager2Test expects, and every one at
        // LoadLevel.COMPLETE in the cache store. Any ad still downloading keeps the loop polling.
        waitFor(() -> {
            List<AdConfig> ads = env.config.getCurrent().config.ads;
            if (ads.size() < 2) {
                return false;
            }
            for (AdConfig ad : ads) {
                if (AdDataSet.loadLevel(ad, env.cacheStore) != LoadLevel.COMPLETE) {
                    return false;
                }
            }
            return true;
        });
        return env;
    }

    /**
     * Polls every 20 ms for up to 15 s and fails with "timed out" after that. Between polls it
     * idles the main looper so that posted callbacks run on the test thread. A final idle after
     * success runs tasks posted by the work that met the condition. Exceptions from the condition
     * propagate.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Records the listener calls by name. */
    public static class Events implements AdEventListener {
        public final List<String> names = new ArrayList<>();
        public ErrorCode error;

        public void onFiveAdLoad(AdOptions ad) { names.add("load"); }
        public void onFiveAdStart(AdOptions ad) { names.add("start"); }
        public void onFiveAdStall(AdOptions ad) { names.add("stall"); }
        public void onFiveAdRecover(AdOptions ad) { names.add("recover"); }
        public void onFiveAdImpressionImage(AdOptions ad) { names.add("impressionImage"); }
        public void onFiveAdPause(AdOptions ad) { names.add("pause"); }
        public void onFiveAdResume(AdOptions ad) { names.add("resume"); }
        public void onFiveAdClose(AdOptions ad) { names.add("close"); }
        public void onFiveAdClick(AdOptions ad) { names.add("click"); }
        public void onFiveAdViewThrough(AdOptions ad) { names.add("viewThrough"); }
        public void onFiveAdError(AdOptions ad, ErrorCode code) { names.add("error"); error = code; }
        public void onFiveAdReplay(AdOptions ad) { names.add("replay"); }
    }
}
