/*
 * Runs VerificationManager against a local HttpServer and a CacheStore in a temporary folder, with
 * the verification SDK absent. An update with OMSDK on fetches the script into the cache, and a
 * repeat update sends no request. A session impression for an ad with a verification script
 * returns null and fires that script's not-executed tracker with reason 2. When OMSDK is off, or
 * the ad has no verification script, no session is made and nothing is reported. Work crosses the
 * main looper and then the dispatcher's task queue, so each step idles the one and drains the
 * other before asserting.
 */
package ad.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ad.config.AdConfig;
import ad.core.AdAssets;
import ad.core.AdDispatcher;
import ad.core.AdManager2;
import ad.core.thread.HandlerProvider;
import ads.media.MediaConfig;
import ads.media.MoatMediaConfig;
import ads.media.OmsdkFeature;
import ads.media.ThirdPartyMediaFeature;
import app.ad.AdLogger;
import app.ad.CreativeType;
import app.ad.core.http.HttpClient;
import app.ad.core.model.moat.AdMoatInfo;
import app.config.measurement.ImpressionType;
import app.resource.CacheStore;
import app.resource.DiskCacheHolder;
import app.resource.ResourceKeys;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.util.Clock;
import com.ads.sdk.core.config.verification.ImpressionConfig;
import com.ads.sdk.core.config.verification.VerificationEvent;
import com.ads.sdk.core.config.verification.VerificationScript;
import com.ads.sdk.core.config.verification.VerificationStatus;
import com.sun.net.httpserver.HttpServer;
import endpoints.HostUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private CacheStore store;
    private AdDispatcher dispatcher;
    private VerificationManager manager;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request URI is recorded. Only /omid.js gets a body, and any other path gets an
        // empty 200.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = exchange.getRequestURI().getPath().equals("/omid.js") ? "var omid = 1;".getBytes() : new byte[0];
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        AdLogger logger = new AdLogger();
        // A seeded Random gives ResourceKeys the same sequence on every run.
        store = new CacheStore(new DiskCacheHolder(tmp.newFolder("cache"), logger), new ResourceKeys(new Random(1)),
                new HandlerProvider("io"), new Clock(), logger);
        // The store must accept the SDK version before the dispatcher and manager use it.
        assertTrue(store.syncSdkVersion(1).success);
        dispatcher = new AdDispatcher(new AdManager2(new HostUrls()), new AdAssets(), new HttpClient(5000),
                new EventDispatcher("events"), new EventDispatcher("tasks"), store, logger);
        manager = new VerificationManager(RuntimeEnvironment.getApplication(), store, dispatcher, logger);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * OMSDK is switched on or off by the flag and always points at the local /omid.js.
     */
    private MediaConfig media(boolean enableOmsdk) {
        return new MediaConfig("{}", new ArrayList<>(), true, new ArrayList<>(),
                new ThirdPartyMediaFeature(new MoatMediaConfig(false), new OmsdkFeature(enableOmsdk, base + "/omid.js")),
                false, 10, 0L, false);
    }

    /**
     * A MOVIE ad with one verification script whose only event is verificationNotExecuted; its
     * report URL carries the [REASON] macro.
     */
    private AdConfig movieAd() {
        AdConfig ad = new AdConfig();
        ad.creativeType = CreativeType.MOVIE;
        VerificationScript script = new VerificationScript("https://verify.example/v.js", "vendor", "p=1", Arrays.asList(
                new VerificationEvent(VerificationStatus.verificationNotExecuted, base + "/report?reason=[REASON]")));
        ad.moatInfo = new AdMoatInfo(null);
        ad.moatInfo.impressionConfig = new ImpressionConfig(Collections.singletonList(script), null, ImpressionType.viewable);
        return ad;
    }

    /** Waits until the dispatcher's queue is empty and its thread has run what was posted. */
    private void drain(EventDispatcher queue) throws InterruptedException {
        // Polls for up to 500 × 10 ms while items are queued, a message with what 0 is pending or
        // drainTask is posted, then asserts that the queue has emptied.
        for (int i = 0; i < 500 && (queue.queue.size() > 0 || queue.handler.hasMessages(0) || queue.handler.hasCallbacks(queue.drainTask)); i++) {
            Thread.sleep(10);
        }
        assertEquals(0, queue.queue.size());
    }

    @Test
    public void updateFetchesTheScriptIntoTheCacheAndASessionReportsTheMissingSdk() throws Exception {
        // Without the SDK the manager starts in NO_SDK.
        assertFalse(SdkReflector.available);
        assertEquals(SessionState.NO_SDK, manager.getState());

        // onChange posts to the main looper; idling it queues the download, and draining waits for
        // it to finish.
        manager.onChange(media(true));
        shadowOf(Looper.getMainLooper()).idle();
        drain(dispatcher.taskQueue);
        assertEquals("var omid = 1;", store.getValue(base + "/omid.js"));
        // without the SDK the state stays NO_SDK
        assertEquals(SessionState.NO_SDK, manager.getState());

        // a second update with the same, now cached, library queues nothing
        requests.clear();
        manager.onChange(media(true));
        shadowOf(Looper.getMainLooper()).idle();
        drain(dispatcher.taskQueue);
        assertTrue(requests.isEmpty());

        // Without the SDK no session is made, and the ad's not-executed tracker is queued with
        // [REASON] filled in.
        assertNull(manager.createSessionImpression(movieAd()));
        drain(dispatcher.taskQueue);
        // VERIFICATION_NOT_SUPPORTED is reason 2
        assertEquals(Collections.singletonList("/report?reason=2"), requests);
    }

    @Test
    public void noSessionAndNoReportWhenTheAdHasNoVerificationOrOmsdkIsOff() throws Exception {
        AdConfig plain = new AdConfig();
        plain.creativeType = CreativeType.MOVIE;
        // The update runs first and its requests are cleared, so only what the impressions send is
        // checked.
        manager.onChange(media(false));
        shadowOf(Looper.getMainLooper()).idle();
        drain(dispatcher.taskQueue);
        requests.clear();

        // The plain ad has no verification data and the movie ad meets OMSDK off, so both return
        // null and send no report.
        assertNull(manager.createSessionImpression(plain));
        assertNull(manager.createSessionImpression(movieAd()));
        drain(dispatcher.taskQueue);
        assertTrue(requests.isEmpty());
    }
}
