/*
 * Tests the banner path. RefreshScheduler ticks an AdRequest2 into a fetch from the test server,
 * and AdLoadListener copies the parsed ResponseParser.Content into that request and reports to its
 * AdCallback. Results records each callback in order: onClose as "loaded" and onResult as its
 * error code.
 */
package app.ad.loader;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.model.AdContent;
import app.ad.fullboard.AdError2;
import app.ad.loader.callback.AdCallback;
import app.ad.request.AdServerTestBase;
import app.ad.sdk.core.request.impl.ResponseParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The banner loader: a refresh tick fetches the banner, the result is copied into the request. */
public class BannerLoaderTest extends AdServerTestBase {

    /**
     * A success is reported through onClose and an error through onResult, so calls mixes strings
     * and error codes.
     */
    static class Results implements AdCallback {
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onResult(AdError2.AdErrorCode code) {
            calls.add(code);
        }

        @Override
        public void onClose() {
            calls.add("loaded");
        }
    }

    private final Results results = new Results();

    private AdRequest2 newRequest() {
        // Spot 12, which shows up in the banner request's query. The display metrics give the
        // screen width that sizes are checked against.
        AdRequest2 request = new AdRequest2(app, 12, null, app.getResources().getDisplayMetrics());
        request.setListener(results);
        return request;
    }

    @Test
    public void refreshTickLoadsTheBanner() throws Exception {
        AdRequest2 request = newRequest();
        RefreshScheduler scheduler = new RefreshScheduler(request);
        // Enabling already schedules the first tick, so schedule() returns false while that
        // refresh is pending.
        scheduler.setEnabled(true);
        // one refresh at a time
        assertFalse(scheduler.schedule());
        // After 59 s of looper time nothing has been sent. One more second reaches the starting
        // interval of 60 s, which resultRules also shows, and the tick fires.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(server.requests.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> !results.calls.isEmpty());
        assertEquals("loaded", results.calls.get(0));
        // The request carries spot=12 with an empty uid.
        assertEquals(1, server.requests("GET /banner?spot=12&uid=").size());
        assertEquals(AdContent.AdType.ADVIEW, request.adFormat);
        assertEquals(server.base + "/landing", request.getClickUrl());
        // These come from the server's banner response: refresh interval 45 and width 320.
        assertEquals(45, request.refreshInterval);
        assertEquals(320, request.width);
        assertTrue(request.isRequestDone());
    }

    @Test
    public void resultRules() {
        AdRequest2 request = newRequest();
        AdLoadListener listener = new AdLoadListener(request);
        ResponseParser.Content content = new ResponseParser.Content();
        content.adFormat = AdContent.AdType.WEBVIEW;
        content.webUrl = "https://example.test/banner.html";
        content.width = 320;
        content.height = 50;
        content.refreshInterval = 5;
        // A null second argument means no error.
        listener.onResult(content, null);
        // WEBVIEW keeps the earlier refresh interval; the load succeeds
        assertEquals("https://example.test/banner.html", request.webUrl);
        // 60 is the request's starting value; WEBVIEW ignores the response's 5.
        assertEquals(60, request.refreshInterval);
        content.adFormat = AdContent.AdType.DYNAMICRETARGETING;
        listener.onResult(content, null);
        // ... while DYNAMICRETARGETING takes it, raised to the 30 s minimum
        assertEquals(30, request.refreshInterval);
        // wider than the screen: an error, though the fields are still taken
        content.width = 10000;
        // 10000 exceeds the display width, giving AD_SIZE_TOO_LARGE, yet the width is still copied
        // into the request.
        listener.onResult(content, null);
        assertEquals(10000, request.width);
        content.adFormat = AdContent.AdType.NONE;
        content.width = 320;
        // Type NONE gives INVALID_RESPONSE_TYPE, and a null content with an exception gives
        // FAILED_AD_REQUEST.
        listener.onResult(content, null);
        listener.onResult(null, new Exception());
        // Five calls make five entries: WEBVIEW and DYNAMICRETARGETING succeed, then the three
        // errors follow in order.
        assertEquals(List.of("loaded", "loaded", AdError2.AdErrorCode.AD_SIZE_TOO_LARGE,
                AdError2.AdErrorCode.INVALID_RESPONSE_TYPE, AdError2.AdErrorCode.FAILED_AD_REQUEST), results.calls);
    }
}
