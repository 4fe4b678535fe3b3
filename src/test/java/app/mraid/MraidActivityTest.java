/*
 * Drives the MRAID ad activity under Robolectric. Each test starts it from an intent built by
 * InlineMraidAction, with a ResultReceiver that collects every result code the activity sends. A
 * shadow WebView records each evaluated script, so the tests can check which page notifications
 * went out and in what order. Page commands are put into the activity's command queue and then
 * polled for until their effect shows, while the main looper is idled so that work posted to the
 * UI thread runs. The last test starts the video player activity on its own and fires its
 * VideoView listeners by hand.
 */
package app.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import ad.view.AdEvent;
import app.ad.mraid.actions.InlineMraidAction;
import app.ads.model.SkippableAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;
import net.nend.android.internal.ui.activities.mraid.MraidVideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = MraidActivityTest.RecordingWebView.class)
public class MraidActivityTest {

    /** Keeps every script evaluated in a WebView, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every shadow instance and every test; start() and the first
         * test clear it before they record.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Recording comes first and super is still called, so the shadow's usual handling of
            // the script is kept.
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Result codes in arrival order; the tests compare the whole list, e.g. [1, 5].
     */
    final List<Integer> codes = new ArrayList<>();
    /**
     * With a null Handler, onReceiveResult runs on the thread that sends the result, so codes
     * fills without the main looper being idled.
     */
    final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
        }
    };
    MraidActivity activity;

    @Before
    public void start() {
        RecordingWebView.scripts.clear();
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getFilesDir(), InlineMraidAction.indexFileName(42));
        InlineMraidAction action = new InlineMraidAction(page, "https://ad.example/mraid?spot=5", receiver);
        Intent intent = action.createIntent(app, new SkippableAd(), 5);
        // setup() runs create, start, postCreate, resume and visible, so the page load has already
        // been started when the next line checks it.
        activity = Robolectric.buildActivity(MraidActivity.class, intent).setup().get();
        // The local page is loaded with the query copied from the ad URL, so spot=5 reaches the
        // page.
        assertEquals("file://" + page.getAbsolutePath() + "?spot=5", shadowOf(activity.a).getLastLoadedUrl());
    }

    // Puts a page command in the queue and waits until the command thread has handed it to the UI thread.
    void command(AdEvent event, BooleanSupplier done) throws InterruptedException {
        // Reached through a static accessor; the consumer on the command thread takes the event
        // from this queue.
        MraidActivity.a(activity).add(event);
        // Polls up to 200 times at 10 ms, about 2 s; each pass idles the main looper so that
        // anything the command thread posted there runs and the condition can become true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String script : RecordingWebView.scripts) {
            // Keeps only the function name of each recorded call, e.g. a
            // notifyErrorEvent('resize', ...) call becomes notifyErrorEvent; a script not of that
            // form is kept whole.
            calls.add(script.replaceAll("^nendsdkmraid\\.(\\w+)\\(.*", "$1"));
        }
        return calls;
    }

    @Test
    public void readyPageGetsItsStateThenRunsCommands() throws Exception {
        // Drops the scripts recorded during start(), so only those caused by the page-loaded
        // callback are counted.
        RecordingWebView.scripts.clear();
        activity.a.onPageLoaded();
        assertEquals("[notifyChangeViewable, notifyMaxSize, notifyScreenSize, notifyDefaultPosition, notifyCurrentPosition,"
                + " notifySizeChangeEvent, notifyPlacementType, notifySupports, notifyReadyEvent]", calls().toString());
        // The exact argument list is checked here, not just the call name.
        assertTrue(RecordingWebView.scripts.contains("nendsdkmraid.notifySupports(false, false, false, false, true)"));

        // Waits for a second result code, the one the open command adds after the code already
        // sent when the activity was shown.
        command(new AdEvent(AdEvent.JsCommandType.MRAID_OPEN, "MRAID", "https://lp.example/"), () -> codes.size() > 1);
        // Runs the remaining main-looper work before the started activity is read.
        ShadowLooper.idleMainLooper();
        // Opening a URL starts an activity from the application, with that URL as the intent data.
        assertEquals("https://lp.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // SHOWN, then CLICK_AD
        assertEquals("[1, 5]", codes.toString());
    }

    @Test
    public void refusedCommandsAreReportedToThePage() throws Exception {
        // The resize is refused with an error event naming the command; the test waits for that
        // exact script.
        command(new AdEvent(AdEvent.JsCommandType.MRAID_RESIZE, "MRAID", "{}"),
                () -> RecordingWebView.scripts.contains("nendsdkmraid.notifyErrorEvent('resize', 'Interstitial ad cannot be resized.')"));
        // An unknown forceOrientation value is reported with the value itself in the message.
        command(new AdEvent(AdEvent.JsCommandType.MRAID_SET_ORIENTATION_PROPERTIES, "MRAID", "{\"forceOrientation\":\"upside\"}"),
                () -> RecordingWebView.scripts.contains("nendsdkmraid.notifyErrorEvent('setOrientationProperties', 'Invalid forceOrientation: upside')"));
        // A valid value changes the activity's requested orientation instead.
        command(new AdEvent(AdEvent.JsCommandType.MRAID_SET_ORIENTATION_PROPERTIES, "MRAID", "{\"forceOrientation\":\"landscape\"}"),
                () -> activity.getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Playing a video starts another activity; peek leaves it queued so the next line can take
        // it.
        command(new AdEvent(AdEvent.JsCommandType.MRAID_PLAY_VIDEO, "MRAID", "https://cdn.example/v.mp4"),
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(MraidVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        command(new AdEvent(AdEvent.JsCommandType.MRAID_CLOSE, "MRAID"), activity::isFinishing);
        // Only two codes in total: the refused commands, the orientation change and the video
        // launch sent none, and the close added the second.
        assertEquals("[1, 8]", codes.toString());
    }

    @Test
    public void pageVideoResumesAtItsPositionOnlyInFrontAndClosesAtTheEnd() {
        // The player is given the movie address in the url extra.
        Intent intent = new Intent(activity, MraidVideoPlayerActivity.class).putExtra("url", "https://cdn.example/v.mp4");
        ActivityController<MraidVideoPlayerActivity> controller = Robolectric.buildActivity(MraidVideoPlayerActivity.class, intent).setup();
        MraidVideoPlayerActivity player = controller.get();
        ShadowVideoView video = shadowOf(MraidVideoPlayerActivity.a(player));
        // Paused before the movie is prepared, so the prepare step happens while the activity is
        // not in front.
        controller.pause();
        player.e = 1500;
        // The prepared listener is fired by hand; afterwards the video stands at the 1500 set just
        // above but, with the activity paused, does not play.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(1500, MraidVideoPlayerActivity.a(player).getCurrentPosition());
        assertFalse(MraidVideoPlayerActivity.a(player).isPlaying());
        // Only resuming starts playback, which the next line checks together with the player's
        // flag.
        controller.resume();
        assertTrue(player.d && MraidVideoPlayerActivity.a(player).isPlaying());
        // Reaching the end of the movie finishes the player activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
