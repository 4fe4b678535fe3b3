/*
 * Shared fixture for the spot tests. Each test gets a fresh SpotServer and AdRequestParams, spots
 * are registered into params by name, and a Recorder turns callback calls into short strings. The
 * helpers run Robolectric's main looper, so posted callbacks run only when idle() or await() is
 * called.
 */
package ad.display;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up of the spot ad SDK tests: the local SpotServer, the SDK's shared state and a recording callback. */
@RunWith(RobolectricTestRunner.class)
public abstract class SpotTestBase {
    SpotServer server;
    AdRequestParams params;
    final Recorder callback = new Recorder();

    /**
     * Each override appends one label, with the error code or the ad count added where there is
     * one. The list is synchronized so it can be appended to from threads other than the test's.
     */
    static class Recorder extends AdConfig {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override public void onAdShown() { calls.add("shown"); }
        @Override public void onAdClosed() { calls.add("closed"); }
        @Override public void onAdExpired() { calls.add("expired"); }
        @Override public void onDestroyView() { calls.add("destroyed"); }
        @Override public void onError(ErrorCode code) { calls.add("error " + code); }
        @Override public void onAdsLoaded(List<AdController> ads) { calls.add("loaded " + ads.size()); }
        @Override public void execute() { calls.add("execute"); }
    }

    @Before
    public void setUp() throws IOException {
        server = SpotServer.start();
        params = new AdRequestParams(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Marks the shared params as not running before the server stops.
        AdRequestParams.setRunning(params, false);
        server.stop();
    }

    /**
     * The spot is stored under "name-" plus its asid, so a second spot with the same asid replaces
     * the first in params.spots.
     */
    ShowableAdManager spot(String asid) {
        ShowableAdManager spot = new ShowableAdManager();
        spot.pid = "p1";
        spot.mid = "m1";
        spot.spotId = asid;
        spot.spotName = "name-" + asid;
        spot.callback = callback;
        params.spots.put(spot.spotName, spot);
        return spot;
    }

    /**
     * Polls every 5 ms for at most 10 s and idles the main looper on each pass so posted work can
     * make the condition true. The last idle runs whatever the final check triggered.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            idle();
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastScript(AdController ad) {
        return shadowOf(ad.htmlRenderer).getLastLoadedUrl();
    }

    /**
     * Waits for START or ERROR and returns in both cases, so callers must check which state was
     * reached.
     */
    ShowableAdManager loaded(String asid) throws InterruptedException {
        ShowableAdManager spot = spot(asid);
        params.refreshSpot(spot.spotName);
        await(() -> spot.state == PlayState.START || spot.state == PlayState.ERROR);
        return spot;
    }

}
