/*
 * Robolectric tests of the native fullscreen video player. startVideo loads the demo media, asks
 * for the "video-zone" show intent and builds AdFullscreenActivity from it. play then fires the
 * VideoView's prepared listener by hand with a fixed-length MediaPlayer and waits for the start
 * event. Each test drives the view's completion, click or error listener and checks three things:
 * the inherited events list, the JavaScript last evaluated on the overlay, and the state
 * AdManager.instance is left in.
 */
package ad.cache;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import common.runtime.shared.error.report.CrashReporter;
import jp.maio.sdk.android.AdFullscreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The native fullscreen player and its callbacks. */
public class AdPlayerTest extends AdCacheTestBase {

    /** A player at position 29.5 s of a 30 s video (MediaPlayer decodes nothing here). */
    public static class EndedPlayer extends MediaPlayer {
        @Override
        public int getCurrentPosition() {
            // 29500 ms is half a second short of the 30000 ms duration, so any progress or finish
            // figure the player reads from it stays on the 30-second video.
            return 29500;
        }

        @Override
        public int getDuration() {
            return 30000;
        }
    }

    /**
     * The demo media must be loaded before show can build an intent for the zone; setup() then
     * takes the activity through create, start and resume.
     */
    public AdFullscreenActivity startVideo() {
        loadDemo();
        Intent intent = show("video-zone");
        return Robolectric.buildActivity(AdFullscreenActivity.class, intent).setup().get();
    }

    /** The video is prepared: the player starts it off the UI thread. */
    public VideoAdView play(AdFullscreenActivity player) {
        VideoAdView video = AdFullscreenActivity.d(player);
        ShadowVideoView shadow = shadowOf(video);
        // The shadow's duration is set to the same 30000 ms the fake MediaPlayer reports, so both
        // sources of length agree.
        shadow.setDuration(30000);
        // Robolectric decodes no video, so the prepared callback only happens when the test
        // invokes the registered listener itself.
        shadow.getOnPreparedListener().onPrepared(new EndedPlayer());
        await(() -> events.contains("start video-zone"));
        return video;
    }

    @Test
    public void thePlayerPlaysTheCachedVideoAndReportsOpenStartProgressFinishAndClose() {
        AdFullscreenActivity player = startVideo();
        VideoAdView video = AdFullscreenActivity.d(player);
        // The player must be pointed at the cached file in the creative's folder 1101 under the
        // cache directory, not at a remote address.
        assertEquals(new File(CrashReporter.getCacheDirPath(), "1101/video.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());

        play(player);
        assertTrue(events.contains("open video-zone"));
        AdPlaybackState overlay = AdFullscreenActivity.e(player);
        // Progress is pushed to the overlay asynchronously, so the test polls until an onProgress(
        // call has been evaluated.
        await(() -> String.valueOf(shadowOf(overlay).getLastEvaluatedJavascript()).startsWith("onProgress("));

        shadowOf(video).getOnCompletionListener().onCompletion(new EndedPlayer());
        await(() -> events.contains("finish 30 false 30 video-zone"));
        // The trailing 1 is the count of finishes the page has been told about; the replay test
        // sees 2 after a second completion.
        assertEquals("onFinished(30,false,30,1);", shadowOf(overlay).getLastEvaluatedJavascript());
        // After the finish, the object reached from the activity is expected to have no timer left
        // running.
        assertEquals(null, AdFullscreenActivity.f(player).timer);

        player.finish();
        await(() -> events.contains("close video-zone"));
        // Closing the player must clear the manager's showing flag, or the next show would be
        // refused.
        assertFalse(AdManager.instance.showing);
    }

    @Test
    public void aReplayedVideoIsReportedFinishedOnce() {
        AdFullscreenActivity player = startVideo();
        VideoAdView video = play(player);
        shadowOf(video).getOnCompletionListener().onCompletion(new EndedPlayer());
        // The ad is closed before the video completes a second time, and the listener must still
        // hear of only one finish.
        player.controller.closeAd();
        shadowOf(video).getOnCompletionListener().onCompletion(new EndedPlayer());
        // The overlay still receives the second completion, with its counter raised to 2, even
        // though the listener is not told again.
        await(() -> "onFinished(30,false,30,2);".equals(shadowOf(AdFullscreenActivity.e(player)).getLastEvaluatedJavascript()));

        assertEquals(1, events.stream().filter(e -> e.startsWith("finish")).count());
        // The replay must not send a second start either.
        assertEquals(1, events.stream().filter(e -> e.startsWith("start")).count());
    }

    @Test
    public void tappingTheVideoOpensTheClickUrlAndReportsTheClick() {
        AdFullscreenActivity player = startVideo();

        AdFullscreenActivity.d(player).performClick();

        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The click opens the campaign's click URL for creative 1101 on the local server in a
        // browser ACTION_VIEW intent.
        assertEquals(Uri.parse(server.base + "/click?c=1101"), browser.getData());
        await(() -> events.contains("click video-zone"));
    }

    @Test
    public void aPlaybackErrorReportsTheFailureDropsTheCreativeAndCloses() throws Exception {
        AdFullscreenActivity player = startVideo();
        VideoAdView video = AdFullscreenActivity.d(player);

        // MEDIA_ERROR_UNKNOWN with extra 0 stands for a playback failure of no particular kind.
        shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

        await(() -> events.contains("failed VIDEO video-zone") && events.contains("close video-zone"));
        assertTrue(player.isFinishing());
        // the wait for the prepared video ends too, and the failed video is not started
        CompletableFuture.supplyAsync(player.controller::getAdStatus).get(5, TimeUnit.SECONDS);
        // The short sleep and the looper idle let any start that was posted late reach the main
        // thread before the test checks that none happened.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertFalse(events.contains("start video-zone"));
        // The failed creative's cache folder is deleted and its view registration dropped, so it
        // cannot be offered again.
        assertFalse(new File(CrashReporter.getCacheDirPath(), "1101").exists());
        assertFalse(ViewRegistry.isRegistered(1101));
        // the zone goes on with its other campaign
        assertEquals(12, AdManager.instance.loadedApps.get("demo").zones.get("video-zone").getCampaign().id);
    }
}
