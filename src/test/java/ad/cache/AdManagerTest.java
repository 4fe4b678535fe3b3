/*
 * Tests AdManager against the MediaServer: loading a media, per-zone readiness, failures, showing
 * each creative type, preparing the next campaign, cache expiry on close, and the refresh and
 * check timers, including that they do nothing in the background.
 */
package ad.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;

import common.runtime.shared.error.report.CrashReporter;
import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.HtmlBasedAdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Load a media, ask readiness, show, close and clean up, timers. */
public class AdManagerTest extends AdCacheTestBase {

    @Test
    public void loadZoneInitializesCachesTheMediaAndReportsCanShow() {
        ZoneState state = loadDemo();

        assertTrue(events.contains("initialized"));
        assertTrue(state.canShow("video-zone"));
        assertTrue(AdManager.instance.canShow("html-zone"));
        assertFalse(AdManager.instance.canShow("no-such-zone"));
        // The video is cached in a folder named after its creative id, 1101.
        assertTrue(new File(CrashReporter.getCacheDirPath(), "1101/video.mp4").exists());
        // Exactly one media request, with ad_deliver_test=false.
        assertEquals(1, server.requests("GET /media?id=demo&ad_deliver_test=false").size());
        // a second call for the same media shares the state and loads nothing again
        assertSame(state, AdManager.instance.loadZone(activity, "demo", listener));
        assertEquals(1, server.requests("GET /media").size());
    }

    @Test
    public void aZoneWhoseMediaCouldNotBeDownloadedCannotShow() {
        // With page.zip missing, only the HTML zone fails; the video zone stays showable.
        server.missing.add("page.zip");
        ZoneState state = AdManager.instance.loadZone(activity, "demo", listener);
        await(() -> events.contains("canShow video-zone true") && events.contains("canShow html-zone false"));

        assertFalse(state.canShow("html-zone"));
        assertTrue(state.canShow("video-zone"));
    }

    @Test
    public void anUnknownMediaOrUnmountedStorageIsReportedAsFailure() {
        // With storage removed and an unknown media, two failures come back: RESPONSE for
        // "nomedia" and UNKNOWN without a zone id.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ZoneState state = AdManager.instance.loadZone(activity, "nomedia", listener);
        await(() -> events.size() == 2);

        assertTrue(events.contains("failed RESPONSE nomedia"));
        assertTrue(events.contains("failed UNKNOWN "));
        assertNull(state.app);
        assertFalse(state.canShow("video-zone"));
    }

    @Test
    public void showAdStartsThePlayerOfTheCreativeType() {
        loadDemo();
        // a zone that the media lacks starts nothing and leaves the refresh on
        AdManager.instance.showAd("no-such-zone");
        assertFalse(AdManager.instance.showing);

        Intent video = show("video-zone");
        assertEquals(AdFullscreenActivity.class.getName(), video.getComponent().getClassName());
        // The flags are exactly FLAG_ACTIVITY_NEW_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, video.getFlags());
        // The intent carries the creative, the zone and the media as Serializable extras.
        assertEquals(1101, ((AdController) video.getSerializableExtra("creative")).creativeId);
        assertEquals("video-zone", ((AdData) video.getSerializableExtra("zone")).zoneId);
        assertEquals("demo", ((AdRequestParams) video.getSerializableExtra("media")).appId);
        assertTrue(AdManager.instance.showing);

        Intent html = show("html-zone");
        assertEquals(HtmlBasedAdActivity.class.getName(), html.getComponent().getClassName());
        assertEquals(21, ((AdSettings) html.getSerializableExtra("campaign")).id);
    }

    @Test
    public void showingAnAdPreparesTheZonesNextCampaign() {
        // While video2.mp4 is missing, creative 1201 cannot be registered at load; clearing the
        // list before showing lets the prepare that the show triggers succeed.
        server.missing.add("video2.mp4");
        loadDemo();
        assertFalse(ViewRegistry.isRegistered(1201));
        server.missing.clear();

        show("video-zone");

        await(() -> ViewRegistry.isRegistered(1201));
        assertTrue(new File(CrashReporter.getCacheDirPath(), "1201/video2.mp4").exists());
    }

    @Test
    public void closingAPlayerAfterTheCacheExpiredClearsAndDownloadsTheMediaAgain() {
        loadDemo();
        File marker = new File(CrashReporter.getCacheDirPath(), ".created");
        // Backdates the cache marker by 31 days so the cache counts as expired by the time the
        // player closes.
        marker.setLastModified(System.currentTimeMillis() - 31 * CrashReporter.DAY_MS);

        Intent intent = show("video-zone");
        // Showing sets reportPending before the player closes.
        assertTrue(AdManager.instance.reportPending);
        Robolectric.buildActivity(AdFullscreenActivity.class, intent).setup().get().finish();

        // After the close, the video is fetched a second time because the expired cache was
        // cleared.
        await(() -> events.contains("close video-zone") && server.requests("GET /files/video.mp4").size() == 2);
        // Then waits until CrashReporter.getTime() reads 0 and creative 1101 is registered again.
        await(() -> CrashReporter.getTime() == 0 && ViewRegistry.isRegistered(1101));
        assertFalse(AdManager.instance.showing);
        assertTrue(AdManager.instance.canShow("video-zone"));
    }

    @Test
    public void theRefreshTimerReloadsTheMediaAndClearsAnExpiredCache() {
        ZoneState state = loadDemo();
        assertNotNull(AdManager.instance.checkTimer);
        CacheEntry first = state.app;

        // Running the refresh by hand fetches the media again and swaps in a new CacheEntry, but a
        // fresh cache keeps the video from being downloaded again.
        AdManager.instance.refreshTask.run();
        assertEquals(2, server.requests("GET /media").size());
        assertTrue(state.app != first);
        assertEquals(1, server.requests("GET /files/video.mp4").size());

        // Moving the marker's date to 0 expires the cache, so the next refresh downloads the video
        // again.
        new File(CrashReporter.getCacheDirPath(), ".created").setLastModified(0);
        AdManager.instance.refreshTask.run();
        assertEquals(2, server.requests("GET /files/video.mp4").size());
        assertTrue(AdManager.instance.canShow("video-zone"));
    }

    @Test
    public void timersDoNothingWhileTheAppIsInTheBackground() {
        loadDemo();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = android.os.Process.myPid();
        // IMPORTANCE_CACHED puts this process in the background, so both tasks must return without
        // making a request.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(info));

        AdManager.instance.refreshTask.run();
        AdManager.instance.checkTask.run();

        assertEquals(1, server.requests("GET /media").size());
    }
}
