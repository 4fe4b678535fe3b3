/*
 * Opens the full-screen video activity the way an inline native video ad does. The ad, positioned
 * at 500 ms of a 2000 ms shadow video, starts an intent from a host activity, and the test builds
 * the activity from that intent. Each result the activity sends to the ResultReceiver is flattened
 * into a string of its code plus selected extras, so tests can assert on ordered lists. One test
 * plays to the end and clicks the call-to-action, opt-out and close controls; the other raises
 * media errors.
 */
package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import ad.video.view.NativeVideoAd;
import app.ad.fullboard.NativeAd;
import app.ad.fullboard.internal.data.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;
import net.nend.android.internal.ui.views.video.NendAdVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FullscreenVideoPlayingActivityTest {

    static final String VIDEO = "/data/ad/native.mp4";
    final List<String> results = new ArrayList<>();
    /**
     * Built with a null handler, so onReceiveResult runs directly on the sending thread.
     */
    final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            // Writes the code followed by braces holding click_url, isCompletion, errorCode and
            // remainingMsec, with absent extras printed as null and then removed; an empty bundle
            // gives {} and a null bundle gives the bare code, so code 11 with remainingMsec 0
            // becomes 11{0}.
            results.add(code + (data == null ? "" : data.keySet().isEmpty() ? "{}" : "{" + data.get("click_url") + data.get("isCompletion")
                    + data.get("errorCode") + data.get("remainingMsec") + "}").replace("null", ""));
        }
    };
    FullscreenVideoPlayingActivity activity;

    @Before
    public void open() {
        // The shadow player treats this path as a 2000 ms video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(2000, 0));
        NativeVideoAd.AdParams params = new NativeVideoAd.AdParams();
        params.mediaInfo = new MediaInfo();
        params.mediaInfo.mediaUrl = VIDEO;
        params.mediaInfo.clickThroughUrl = "https://lp.example/page";
        params.format = NativeAd.Format.FullScreen;
        NativeVideoAd ad = new NativeVideoAd(params);
        // Sets the inline position that the full-screen activity is expected to resume from.
        ad.position = 500;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.openFullscreen(host, receiver);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(FullscreenVideoPlayingActivity.class, intent).setup().get();
        // Runs queued main-looper work so playback has begun before the tests inspect it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsFromTheInlinePositionAndReportsEveryStep() {
        assertEquals(500, FullscreenVideoPlayingActivity.e(activity).getCurrentPosition());
        // 1600 ms from position 500 runs past the 2000 ms end, which yields remaining 0 and the
        // stop with completion.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        activity.findViewById(app.ad.fullboard.ViewIds.native_video_fullscreen_action_cta).performClick();
        activity.findViewById(app.ad.fullboard.ViewIds.native_video_fullscreen_action_optout).performClick();
        assertEquals(View.VISIBLE, FullscreenVideoPlayingActivity.i(activity).getVisibility());
        activity.findViewById(app.ad.fullboard.ViewIds.native_video_fullscreen_close).performClick();
        // started once; progress up to the end (remaining 0); stop with completion; click; information; closed
        assertEquals("10{}", results.get(0));
        assertTrue(results.contains("11{0}"));
        int stop = results.indexOf("12{true}");
        // The click result carries the landing URL with ?ifs=1 appended.
        assertEquals("[12{true}, 2{https://lp.example/page?ifs=1}, 3, 1{}]", results.subList(stop, results.size()).toString());
    }

    @Test
    public void firstErrorOffersReplaySecondErrorCloses() {
        NendAdVideoView video = FullscreenVideoPlayingActivity.e(activity);
        // Error what 1, extra -1004 is raised directly on the video view, not through the shadow
        // player.
        video.onMediaError(1, -1004);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, FullscreenVideoPlayingActivity.i(activity).getVisibility());
        assertEquals(View.INVISIBLE, FullscreenVideoPlayingActivity.a(activity).getVisibility());
        // The replay has no video left: it fails again, and that closes the screen.
        FullscreenVideoPlayingActivity.i(activity).performClick();
        assertTrue(activity.isFinishing());
        List<String> tail = results.subList(results.indexOf("13{1}"), results.size());
        // Both failures report errorCode 1 before code 1 arrives with an empty bundle.
        assertEquals("[13{1}, 13{1}, 1{}]", tail.toString());
    }
}
