/*
 * Tests loading a native video ad against the local test server of AdServerTestBase, and the queue
 * that keeps tracking URLs while offline. load() switches off the config's requester, starts the
 * load and waits until the deferred result is no longer pending. The result is either the video
 * response or, when the request fails, a plain native ad fetched from the native endpoint.
 */
package app.nativead.video;

import org.junit.Test;

import java.io.File;

import ad.cache.SdkUtils;
import app.ad.fullboard.AdData;
import app.ad.request.AdServerTestBase;
import app.ads.model.AdResponse;
import app.task.Deferred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native video load chain and its fallback to a plain native ad. */
public class NativeVideoConfigTest extends AdServerTestBase {

    private Object load() throws Exception {
        NativeVideoConfig config = new NativeVideoConfig(app, 7, "api-key");
        config.requester.enabled = false;
        // Cast because the result can be an AdResponse or an AdData, depending on which path the
        // load took.
        Deferred<Object> task = (Deferred<Object>) config.load();
        waitFor(() -> !task.isPending());
        return task.value;
    }

    @Test
    public void loadEndsWithTheResponse() throws Exception {
        connect();
        AdResponse response = (AdResponse) load();
        assertEquals("ad-1", response.json.getString("id"));
        // A successful video load makes no request to the plain native endpoint.
        assertTrue(server.requests("GET /v2/ad/native").isEmpty());
    }

    @Test
    public void failedRequestFallsBackToAPlainNativeAd() throws Exception {
        connect();
        // An error answer to the video request triggers the fallback.
        server.answer = "ERROR";
        AdData ad = (AdData) load();
        assertEquals(server.base + "/landing", ad.clickUrl);
        assertEquals(server.base + "/information", ad.infoUrl);
        assertTrue(server.requests("GET /v2/ad/native?spot=7&apikey=api-key&uid=").size() == 1);
    }

    @Test
    public void trackedUrlWaitsForTheNetwork() throws Exception {
        VideoAd video = new VideoAd(VideoAd.VideoAdEventType.STANDBY);
        // Tracked before connect(), so offline: the state moves to VIEWED at once and the URL is
        // stored as one file in the no-backup queue directory.
        video.track(app, server.base + "/track/viewed", VideoAd.VideoAdEventType.VIEWED);
        assertEquals(VideoAd.VideoAdEventType.VIEWED, video.state);
        File queue = SdkUtils.getNoBackupDir(app, ".nend_sdk_queue_video_event");
        assertEquals(1, queue.listFiles().length);
        assertTrue(server.requests.isEmpty());
        // back online: the queued URL is sent and its file removed
        connect();
        waitFor(() -> server.requests("GET /track/viewed").size() == 1);
        assertEquals(0, queue.listFiles().length);
    }
}
