/*
 * Drives InterstitialVideoScreen through Robolectric, with ShadowMediaPlayer supplying video
 * durations. Each test starts the screen with an Intent carrying an ad, spot id 7 and fullBoard's
 * result receiver. The screen reports back through that receiver to Recorder, which appends each
 * listener call to calls, and the tests compare the whole sequence. Page events enter the screen's
 * eventQueue via page(). Time moves by idling the main looper for chosen durations, so 3100 ms
 * carries a 3000 ms video past its end.
 */
package app.interstitial.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.widget.RelativeLayout;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import ad.view.AdEvent;
import ad.view2.EndCardView;
import ad.view2.EndCardWebViewClient;
import ad.view2.OverlayLayout;
import app.ad.fullboard.FullBoardAd;
import app.ad.fullboard.VideoAdListener;
import app.ad.request.AdServerTestBase;
import app.ads.model.BaseAd;
import app.ads.model.RewardAd;
import app.ads.model.SkippableAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialVideoScreenTest extends AdServerTestBase {

    /**
     * Registered in setUp as a 3000 ms video; ad() puts this path on each test ad.
     */
    static final String VIDEO = "/data/ad/video.mp4";
    final List<String> calls = new ArrayList<>();
    final FullBoardAd fullBoard = new FullBoardAd();

    @Before
    public void setUp() {
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so playback starts
        // at once and ends 3000 ms of looper time later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Set before any screen starts so that the first shown and started calls reach calls.
        fullBoard.listener = new Recorder();
    }

    /**
     * A skippable ad with the local video, an optional page shown while playing (null for none)
     * and an end card URL.
     */
    SkippableAd ad(String htmlOnPlaying) {
        SkippableAd ad = new SkippableAd();
        ad.localVideoPath = VIDEO;
        ad.htmlOnPlaying = htmlOnPlaying;
        ad.resourceUrl = "file:///data/ad/endcard.html";
        return ad;
    }

    Intent intent(BaseAd ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialVideoScreen.class);
        intent.putExtra("nend2Ad", ad);
        intent.putExtra("spotId", 7);
        intent.putExtra("receiver", fullBoard.resultReceiver);
        return intent;
    }

    InterstitialVideoScreen start(BaseAd ad) {
        // setup() runs create, start and resume; idling then runs the posted work that sends shown
        // and started.
        ActivityController<InterstitialVideoScreen> controller = Robolectric.buildActivity(InterstitialVideoScreen.class, intent(ad)).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    // Puts a page event in the queue and waits until the loop thread has handed it to the UI thread.
    void page(InterstitialVideoScreen screen, AdEvent event, BooleanSupplier done) throws InterruptedException {
        // The queue is read by the screen's loop thread and handed on to the UI thread. Polling up
        // to 200 times at 10 ms, about 2 s, while idling the main looper lets the UI part run. The
        // assertion fails if done never becomes true.
        screen.eventQueue.add(event);
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    String lastScript(View webView) {
        // The last script passed to evaluateJavascript on that WebView.
        return shadowOf((android.webkit.WebView) webView).getLastEvaluatedJavascript();
    }

    @Test
    public void playsVideoThenEndCardAndReportsEachStep() throws Exception {
        InterstitialVideoScreen screen = start(ad("<html>playing</html>"));
        assertEquals("[shown, started]", calls.toString());
        // Right after start, before any looper time passes, the playing page gets its first
        // progress call at position 0.
        assertEquals("notifyVideoProgress(0, 'playing', 0.00, 1.00, false)", lastScript(screen.playingView));

        // 3100 ms runs the 3000 ms video to its end and hides the main view.
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, screen.mainView.getVisibility());
        // The fade of the end card tells the playing page that the video has ended.
        assertEquals("notifyVideoProgress(3000, 'completed', 1.00, 0.00, false)", lastScript(screen.playingView));
        // The end card stays invisible until its page reports loaded; onPageLoaded then shows it.
        assertEquals(View.INVISIBLE, screen.endCardView.getVisibility());
        screen.endCardView.onPageLoaded();
        assertEquals(View.VISIBLE, screen.endCardView.getVisibility());

        // A click from the END_CARD page gives clicked, and CLOSE finishes the screen.
        page(screen, new AdEvent(AdEvent.JsCommandType.CLICK_AD, AdEvent.Type.END_CARD.toString()), () -> calls.contains("clicked"));
        page(screen, AdEvent.CLOSE, screen::isFinishing);
        ShadowLooper.idleMainLooper();
        // stopped and completed come from the video's end, before the end card's click and close.
        assertEquals("[shown, started, stopped, completed, clicked, closed]", calls.toString());
    }

    @Test
    public void sendsTheAdsTrackersAtTheirMoments() throws Exception {
        // Connected first so that the ad's trackers are actually sent.
        connect();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/data/ad/long.mp4"), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The ad is parsed from the server's ad.json so its tracker URLs point at the server; the
        // 12000 ms video path replaces its own.
        SkippableAd ad = new SkippableAd(new JSONObject(server.text("ad.json")));
        ad.localVideoPath = "/data/ad/long.mp4";
        ActivityController<InterstitialVideoScreen> controller = Robolectric.buildActivity(InterstitialVideoScreen.class, intent(ad)).setup();
        waitFor(() -> server.requests("GET /track/impression").size() == 1);
        // Leaving the screen pauses the video; rotated meanwhile and back on it, it plays past the progress
        // offset (10 s) to its end, with no second impression.
        controller.pause();
        waitFor(() -> server.requests("GET /track/pause").size() == 1);
        controller.recreate().resume();
        // 12100 ms carries the 12000 ms video past its progress offset and its end.
        ShadowLooper.idleMainLooper(12100, TimeUnit.MILLISECONDS);
        waitFor(() -> server.requests("GET /track/complete").size() == 1);
        waitFor(() -> server.requests("GET /track/progress").size() == 1);
        // one request each, but for the pause tracker, which the rotated screen sends again as Robolectric pauses it
        assertEquals(2, server.requests("GET /track/pause").size());
        // Five in all: one impression, two pauses, one progress and one complete, 1 + 2 + 1 + 1 =
        // 5.
        assertEquals(5, server.requests("GET /track/").size());
    }

    @Test
    public void controlsWhilePlaying() {
        InterstitialVideoScreen screen = start(ad(null));
        // A tap on the video hides the overlay, a second one shows it again.
        screen.videoPlayer.performClick();
        assertEquals(View.GONE, screen.overlay.getVisibility());
        screen.videoPlayer.performClick();
        assertEquals(View.VISIBLE, screen.overlay.getVisibility());
        // Unchecking the volume button mutes the player.
        ((OverlayLayout) screen.overlay).rightView.performClick();
        assertTrue(screen.muted && screen.videoPlayer.muted);
        // Close while playing skips to the end card; back then closes.
        assertEquals(View.VISIBLE, screen.closeButton.getVisibility());
        screen.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.mainView.getVisibility());
        assertEquals(View.VISIBLE, screen.endCardArea.getVisibility());
        // Back on the end card finishes the screen.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Skipping leaves out completed: only stopped and closed follow the start.
        assertEquals("[shown, started, stopped, closed]", calls.toString());
    }

    @Test
    public void rewardAdIsRewardedAfterItsEndAndAFailedVideoFinishesWithoutClose() {
        // Builds a RewardAd through its Parcel CREATOR: the base fields written by an empty
        // BaseAd, then a string and an int. They are read back in that order.
        Parcel parcel = Parcel.obtain();
        new BaseAd() { }.writeToParcel(parcel, 0);
        parcel.writeString("coin");
        parcel.writeInt(3);
        // Rewinds to the start so that createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        RewardAd reward = RewardAd.CREATOR.createFromParcel(parcel);
        reward.localVideoPath = VIDEO;
        InterstitialVideoScreen screen = start(reward);
        // A non-skippable ad shows no close button while it plays.
        assertEquals(View.INVISIBLE, screen.closeButton.getVisibility());
        // The whole 3000 ms video plays; rewarded comes only after completed.
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[shown, started, stopped, completed, rewarded]", calls.toString());

        calls.clear();
        screen = start(ad(null));
        // A media error finishes the screen with failed and no closed.
        screen.videoPlayer.onMediaError(1, -1004);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("[shown, started, failed]", calls.toString());
        calls.clear();
        // A SkippableAd without a local video path fails before showing, so failed is the only
        // call.
        start(new SkippableAd());
        ShadowLooper.idleMainLooper();
        assertEquals("[failed]", calls.toString());
    }

    @Test
    public void pageEventsWhilePlaying() throws Exception {
        InterstitialVideoScreen screen = start(ad("<html>playing</html>"));
        // The VIDEO_RECT rect sets the player's margins from x and y and its size from width and
        // height. The wait ends once the width is 160.
        page(screen, new AdEvent(AdEvent.JsCommandType.VIDEO_RECT, AdEvent.Type.HTML_ON_PLAYING.toString(),
                "{\"x\":10,\"y\":20,\"width\":160,\"height\":90}"), () -> screen.videoPlayer.getLayoutParams().width == 160);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screen.videoPlayer.getLayoutParams();
        assertEquals("10 20 90", params.leftMargin + " " + params.topMargin + " " + params.height);
        // A click on the playing page pauses, opens the click-through URL and plays on a second later.
        page(screen, new AdEvent(AdEvent.JsCommandType.CLICK_AD, AdEvent.Type.HTML_ON_PLAYING.toString()), () -> calls.contains("clicked"));
        assertFalse(screen.videoPlayer.isPlaying());
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(screen.videoPlayer.isPlaying());
        // INFORMATION from the page gives the info call.
        page(screen, AdEvent.INFORMATION, () -> calls.contains("info"));
        // A popup URL of the end card counts as a click only when it is a web URL.
        EndCardWebViewClient popup = new EndCardWebViewClient(screen.endCardView);
        // about:blank is not a web URL, so no click is recorded. The https URL is counted as a
        // click even with the end card marked not loaded.
        popup.shouldOverrideUrlLoading(new WebView(screen), "about:blank");
        EndCardView.setLoaded(screen.endCardView, false);
        popup.shouldOverrideUrlLoading(new WebView(screen), "https://lp.example/");
        ShadowLooper.idleMainLooper();
        // Of the two popup URLs, only the https one adds a click.
        assertEquals("[shown, started, clicked, info, clicked]", calls.toString());
    }

    @Test
    public void screenRestoredAfterTheEndShowsTheEndCardWhenLoaded() {
        // The video is run to its end and calls is cleared, then recreate() restores the screen.
        // The restored screen goes straight to the end card area and repeats no listener call.
        ActivityController<InterstitialVideoScreen> controller = Robolectric.buildActivity(InterstitialVideoScreen.class,
                intent(ad(null))).setup();
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        calls.clear();
        InterstitialVideoScreen screen = controller.recreate().get();
        assertEquals(View.GONE, screen.mainView.getVisibility());
        assertEquals(View.VISIBLE, screen.endCardArea.getVisibility());
        screen.endCardView.onPageLoaded();
        assertEquals(View.VISIBLE, screen.endCardView.getVisibility());
        assertEquals("[]", calls.toString());
    }

    /**
     * An inner class, so each call appends to this test's calls list.
     */
    class Recorder implements VideoAdListener {
        public void onShown(FullBoardAd ad) { calls.add("shown"); }
        public void onClosed(FullBoardAd ad) { calls.add("closed"); }
        public void onAdClicked(FullBoardAd ad) { calls.add("clicked"); }
        public void onInformationClicked(FullBoardAd ad) { calls.add("info"); }
        public void onFailedToPlay(FullBoardAd ad) { calls.add("failed"); }
        public void onStarted(FullBoardAd ad) { calls.add("started"); }
        public void onStopped(FullBoardAd ad) { calls.add("stopped"); }
        public void onCompleted(FullBoardAd ad) { calls.add("completed"); }
        public void onRewarded(FullBoardAd ad, BaseAd reward) { calls.add("rewarded"); }
    }
}
