package ad.cache;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.maio.sdk.android.HtmlBasedAdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTML player with its native:// bridge, click tracking and the view-log upload. */
public class HtmlAdPlayerTest extends AdCacheTestBase {
    /**
     * Both fields are set by startHtml and are only valid in tests that call it first.
     */
    public HtmlBasedAdActivity player;
    public AdWebView web;

    public void startHtml() {
        loadDemo();
        Intent intent = show("html-zone");
        player = Robolectric.buildActivity(HtmlBasedAdActivity.class, intent).setup().get();
        web = HtmlBasedAdActivity.getWebView(player);
        // The page URL is loaded asynchronously after setup, so the helpers below would see no
        // page without this wait.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /** The page navigates to native://command/{json}. */
    public boolean call(String command, String json) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Uri.encode keeps the JSON's braces, quotes and slashes inside a single path segment; the
        // boolean is true when the client handled the navigation itself.
        return client.shouldOverrideUrlLoading(web, "native://" + command + "/" + Uri.encode(json));
    }

    /** The result the bridge handed to the page's native_callback(id, result). */
    public String result(String callbackId) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String head = "javascript:native_callback(" + callbackId + ",";
        assertTrue(js, js.startsWith(head));
        // The callback id and comma are cut from the front and ");" from the end; for example
        // "javascript:native_callback(1,200);" yields "200".
        return js.substring(head.length(), js.length() - 2);
    }

    @Test
    public void thePlayerLoadsTheUnzippedPageAndAnswersItsAdInfoCall() throws Exception {
        startHtml();
        String page = "file://" + RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath()
                + "/WebApiManager/htmls/2101/output/index.html";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(events.contains("open html-zone") && events.contains("start html-zone"));

        // The call must be intercepted, not loaded as a page, and its reply is addressed to
        // callback id 7.
        assertTrue(call("loadAdInfo", "{\"__callbackId\":\"7\"}"));
        JSONObject info = new JSONObject(result("7"));
        assertEquals("102", info.getJSONObject("baseLogItems").getString("zone_id"));
        assertEquals(2101, info.getJSONObject("baseLogItems").getInt("creative_id"));
        assertEquals("amid", info.getJSONObject("conversionItems").getString("ct_amid_query_name"));
        // A query name with no configured value comes back as an empty string rather than being
        // left out.
        assertEquals("", info.getJSONObject("conversionItems").getString("ct_adid_query_name"));
        assertEquals(server.base + "/log/click", info.getJSONObject("settings").getString("log_click_url"));
        assertTrue(info.getBoolean("isDefaultMute"));
        // a page's other loads than file: are blocked
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/"));
    }

    @Test
    public void closeAdFromThePageClosesThePlayer() {
        startHtml();

        call("closeAd", "{\"showEndCard\":false}");

        await(() -> events.contains("close html-zone"));
        assertTrue(player.isFinishing());
        assertFalse(AdManager.instance.showing);
    }

    @Test
    public void theCornerButtonFadesInAfterTheForcedViewTimeAndAsksThePageToClose() {
        startHtml();
        // No close button exists during the forced view time.
        assertNull(HtmlBasedAdActivity.getCloseButton(player));

        // Moving the main looper forward 2 seconds passes the forced view time, and the button
        // fades in inside the player's container.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View button = HtmlBasedAdActivity.getCloseButton(player);
        assertNotNull(button);
        assertEquals(HtmlBasedAdActivity.getContainer(player), button.getParent());

        button.performClick();
        // The button does not close the activity itself; it asks the page to close through
        // closeAd(true).
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("closeAd(true)"));
    }

    @Test
    public void aClickIsTrackedThenOpenedWithTheSignedDeviceQuery() {
        startHtml();

        call("openClickUrl", "{\"url\":\"" + server.base + "/click?item=5\"}");

        await(() -> events.contains("click html-zone"));
        // The click is first recorded with one GET to the tracking path, then opened.
        assertEquals(1, server.requests("GET /track/click").size());
        Uri opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/click", opened.getPath());
        assertEquals("5", opened.getQueryParameter("item"));
        String query = opened.getEncodedQuery();
        // The signature covers the whole encoded query up to the last "&cd="; cd must be the MD5
        // hex of exactly that text.
        String signed = query.substring(0, query.lastIndexOf("&cd="));
        assertEquals(Md5Util.md5Hex(signed), opened.getQueryParameter("cd"));
        assertEquals("false", opened.getQueryParameter("ad_deliver_test"));
        assertEquals("2", opened.getQueryParameter("conversion_trace_mode"));
    }

    @Test
    public void sendRequestPingsOnlyTrackingHostsAndOrientationRequestsAreMapped() {
        startHtml();

        call("sendRequest", "{\"__callbackId\":\"1\",\"url\":\"" + server.base + "/track/ping\"}");
        assertEquals("200", result("1"));
        // localhost reaches the same server but under a host that is not on the tracking list, so
        // the bridge answers -1 and sends nothing; the server sees one ping.
        String other = server.base.replace("127.0.0.1", "localhost");
        call("sendRequest", "{\"__callbackId\":\"2\",\"url\":\"" + other + "/track/ping\"}");
        assertEquals("-1", result("2"));
        assertEquals(1, server.requests("GET /track/ping").size());

        // Page codes map 1 to sensor portrait, 2 to sensor landscape and 3 back to the user's own
        // setting.
        call("requestOrientation", "{\"orientation\":1}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        call("requestOrientation", "{\"orientation\":2}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        call("requestOrientation", "{\"orientation\":3}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, player.getRequestedOrientation());
    }

    @Test
    public void aViewLogIsReportedKeptAndUploadedUntilTheServerAccepts() {
        startHtml();
        // A 500 status makes each upload fail, so the record has to stay in the manager unsent.
        server.viewLogStatus = 500;

        call("sendViewLog", "{\"queryString\":\"view_completed=true&view_time=15.5\"}");
        // A view_time of 15.5 is reported to the listener as 15 seconds.
        await(() -> events.contains("finish 15 false 1 html-zone"));
        PostRecord record = ViewLogManager.instance.entries.get(0);
        assertEquals("html-zone", record.zoneId);
        await(() -> server.requests("POST /viewlog").size() >= 1);
        assertFalse(record.sent);

        server.viewLogStatus = 200;
        // Once the server starts returning 200, a later retry of the same record must mark it
        // sent.
        await(() -> record.sent);
        String body = server.requests("POST /viewlog").get(0);
        // The uploaded body carries the page's query together with the SDK version and a cd
        // signature.
        assertTrue(body.contains("view_completed=true") && body.contains("sdkv=1.1.14") && body.contains("&cd="));

        // the same view is kept and reported once
        call("sendViewLog", "{\"queryString\":\"view_completed=false&view_time=3\"}");
        ShadowLooper.idleMainLooper();
        // A second view log for the same show is dropped: there is still one record and one finish
        // event.
        assertEquals(1, ViewLogManager.instance.entries.size());
        assertEquals(1, events.stream().filter(e -> e.startsWith("finish")).count());
    }

    @Test
    public void theEntryPageIsTheOnlyPageOrIndexHtmlAndNothingIsWrittenOutsideTheOutputFolder() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entries are a first page in a/, a/index.html beside it, and one name that climbs
            // out of the extraction folder.
            for (String name : new String[] {"a/intro.html", "a/index.html", "../escape.html"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write("<p>".getBytes());
            }
        }
        HtmlAdPackage pages = new HtmlAdPackage(RuntimeEnvironment.getApplication(), zip.getPath(), 9);
        pages.unzip();
        // When several pages exist, index.html is preferred even though intro.html comes first in
        // the archive.
        assertEquals("file://" + pages.htmlDir + "/output/a/index.html", pages.indexUrl);
        // The ../ entry must not end up beside output in the package folder.
        assertFalse(new File(pages.htmlDir, "escape.html").exists());

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("start.html"));
            out.write("<p>".getBytes());
        }
        // Each package uses its own id, 9 and then 10, so the two extractions do not share a
        // folder.
        HtmlAdPackage single = new HtmlAdPackage(RuntimeEnvironment.getApplication(), zip.getPath(), 10);
        single.unzip();
        // A package with one page uses that page as its entry, whatever its name.
        assertEquals("file://" + single.htmlDir + "/output/start.html", single.indexUrl);
    }
}
