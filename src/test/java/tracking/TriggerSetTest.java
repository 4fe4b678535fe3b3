/*
 * Robolectric tests of TriggerSet, driven through AdController with a loaded movie ad whose
 * beacons go to a local HTTP server. setUp starts that server on a free port, points the ad host
 * property at it, builds a config with an impression, a viewable impression and two action
 * triggers, and installs a TriggerSet as the controller's view tracker. The server stores every
 * request URI in beacons; actions waits for a count of them and returns their e parameters for
 * comparison with action codes. One test feeds visible time and ratio; the other checks the movie
 * quartile points and that a fired trigger fires once.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import ad.config.AdConfig;
import app.ad.AdController;
import app.ad.AdEnvironment;
import app.ad.AdFormat;
import app.ad.AdOptions;
import app.ad.AdRequest2;
import app.ad.CreativeType;
import app.ad.LoadState;
import app.ad.core.model.AdItem;
import app.cache.file.CacheGroup;
import app.cache.request.Loader;
import app.cache.request.Session;
import app.cache.request.Slot;
import app.config.event.AdActionType;
import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.config.event.ViewTrackerConfig;
import app.overlay.settings.ViewSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TriggerSetTest {
    /**
     * Threshold 0 ms at ratio 0.0, so the first visible update fires it.
     */
    private static final ViewTrackerConfig IMPRESSION = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 0L, 0.0);
    /**
     * A viewable impression needs 1000 ms in a row at ratio 0.5 or more; SEEN_2S needs 2000 ms.
     */
    private static final ViewTrackerConfig VIEWABLE = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 1000L, 0.5);
    private static final ViewTrackerConfig SEEN_2S = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 2000L, 0.5);

    private HttpServer server;
    /**
     * Server threads write it while the test thread reads it, hence a copy-on-write list.
     */
    private final List<Uri> beacons = new CopyOnWriteArrayList<>();
    private AdController controller;
    private Loader loader;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            beacons.add(Uri.parse(exchange.getRequestURI().toString()));
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // Sends requests for that endpoint host to the local server; tearDown clears the property
        // again.
        System.setProperty("endpoints.host.ad2.adserver.example", "127.0.0.1:" + server.getAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        AdEnvironment environment = new AdEnvironment(app, new AdRequest2("app-1"));
        AdConfig ad = new AdConfig();
        ad.item = new AdItem(3, 7, "ad-1", 1);
        ad.adId = "ad-1";
        ad.creativeType = CreativeType.MOVIE;
        ad.duration = 10000;
        ad.impression = new app.config.event.AdItem(IMPRESSION, AdActionType.IMPRESSION);
        ad.viewableImpression = new app.config.event.AdItem(VIEWABLE, AdActionType.VIMP);
        ad.actionTriggers.add(new app.config.event.AdItem(SEEN_2S, AdActionType.VIEW_THROUGH));
        ad.actionTriggers.add(new app.config.event.AdItem(
                new ViewTrackerConfig(AdType.MOVIE, ProgressMode.MOVIE_POSITION, 2500L, 0), AdActionType.REPLAY));
        Session session = environment.sessionFactory.createSession("slot-1", AdFormat.CUSTOM_LAYOUT, false, false);
        loader = new Loader(new Slot(ad), null, null, new ViewSettings(), session,
                new CacheGroup(new HashMap<>()), null, false);

        controller = new AdController(app, environment, session, null, new AdOptions() {
        });
        // Sets the loaded ad and state directly instead of running a load.
        controller.loadedAd.set(loader);
        controller.state = LoadState.LOADED;
        // as LoadCallback.onSuccess sets it up
        controller.viewTracker = new TriggerSet(loader.config, environment.logger, controller);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("endpoints.host.ad2.adserver.example");
    }

    /** The action codes of the beacons received once n have arrived (and nothing more came). */
    private List<String> actions(int n) throws InterruptedException {
        // Waits at most 250 × 20 ms = 5 s for n beacons, then 100 ms more so an extra beacon would
        // show in the result. It returns whatever arrived, even if that is fewer than n.
        for (int i = 0; i < 250 && beacons.size() < n; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        List<String> codes = new ArrayList<>();
        for (Uri beacon : beacons) {
            codes.add(beacon.getQueryParameter("e"));
        }
        return codes;
    }

    private static String code(AdActionType type) {
        return Integer.toString(type.code);
    }

    @Test
    public void visibleTimeFiresImpressionViewableAndActionBeaconsOnceAtTheirThresholds() throws Exception {
        controller.updateViewability(1000L, 1.0);  // arms; the 0 ms impression fires at once
        controller.updateViewability(1500L, 0.3);  // below 0.5: the SUCCESSION timers drop to 0
        controller.updateViewability(2000L, 1.0);  // arms again
        controller.updateViewability(2900L, 1.0);  // 900 ms
        // From 2000 to 2900 ms at full view is 900 ms, short of VIEWABLE's 1000 ms, so only the
        // impression has gone out.
        assertEquals(Collections.singletonList(code(AdActionType.IMPRESSION)), actions(1));

        controller.updateViewability(3000L, 1.0);  // 1000 ms: viewable impression
        controller.updateViewability(4000L, 1.0);  // 2000 ms: the 2 s action point
        controller.updateViewability(9000L, 1.0);  // nothing fires twice
        List<String> sent = actions(3);
        // Three beacons in all means the 9000 ms update fired nothing again.
        assertEquals(3, sent.size());
        assertEquals(code(AdActionType.VIMP), sent.get(1));
        assertEquals(code(AdActionType.VIEW_THROUGH), sent.get(2));
        // On the VIEW_THROUGH beacon, tr carries its 2000 ms threshold; on the first beacon, a
        // names the ad id.
        assertEquals("2000", beacons.get(2).getQueryParameter("tr"));
        assertEquals("ad-1", beacons.get(0).getQueryParameter("a"));
    }

    @Test
    public void movieQuartilePointsAreBuiltFromTheDurationAndFireTheirActionOnce() throws Exception {
        TriggerSet set = controller.viewTracker;
        // The quartiles of the 10000 ms duration: 25%, 50% and 75%.
        assertEquals(2500L, set.startMovieEvent.thresholdMs);
        assertEquals(5000L, set.midMovieEvent.thresholdMs);
        assertEquals(7500L, set.endMovieEvent.thresholdMs);
        ProgressTrigger quarter = null;
        int movieTriggers = 0;
        for (ProgressTrigger t : set.triggers) {
            if (t.event.type == AdType.MOVIE) {
                movieTriggers++;
                if (t.event.thresholdMs == 2500L) {
                    quarter = t;
                }
            }
        }
        // the action point at 2500 equals the first quartile, so it is one trigger
        assertEquals(3, movieTriggers);
        assertNotNull(quarter);
        // 2600 ms is past the 2500 ms point, so the trigger fires.
        quarter.trigger(2600L);
        assertTrue(quarter.triggered);
        // the next movie-position update skips a fired trigger, so its action goes out once
        set.resetMovieTriggers();
        assertTrue(quarter.triggered);
        // The single beacon is REPLAY: the merged quartile trigger sends the action, and there is
        // no separate trigger for it.
        assertEquals(Collections.singletonList(code(AdActionType.REPLAY)), actions(1));

        AdConfig image = new AdConfig();
        image.creativeType = CreativeType.IMAGE;
        image.duration = 10000;
        image.impression = loader.config.impression;
        image.viewableImpression = loader.config.viewableImpression;
        // An image creative gets no movie events; no logger is needed for this check.
        assertNull(new TriggerSet(image, null, controller).startMovieEvent);
    }
}
