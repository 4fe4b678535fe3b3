/*
 * Tests the inline video view of a native video ad under Robolectric, with a fake 5-second media
 * file and a mediation listener that records its calls into gma. Each test starts with the ad
 * attached to a view in a live activity. Results from the fullscreen player arrive as codes
 * through the view's ResultReceiver, and each one is followed by a looper idle. The tests cover
 * the fullscreen round trip, when clicks count, the error tracker, the poster fallback and
 * parceling the ad.
 */
package ad.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import app.ad.fullboard.NativeAd;
import app.ad.fullboard.internal.data.model.MediaInfo;
import app.ad.request.AdServerTestBase;
import app.nativead.video.VideoAd;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;

import java.util.ArrayList;
import java.util.List;

import mediation.adapter.ads.core.video.MediationBridge;
import mediation.adapter.ads.core.video.VideoAdListenerAdapter;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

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
public class VideoAdViewTest extends AdServerTestBase {

    static final String VIDEO = "/data/ad/inline.mp4";
    final List<String> gma = new ArrayList<>();
    final NativeVideoAd.AdParams params = new NativeVideoAd.AdParams();
    Activity activity;
    NativeVideoAd ad;
    VideoAdView view;

    @Before
    public void show() {
        // ShadowMediaPlayer plays only registered sources; this one lasts 5000 ms and prepares
        // with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        params.mediaInfo = new MediaInfo();
        params.mediaInfo.mediaUrl = VIDEO;
        params.mediaInfo.clickThroughUrl = "https://lp.example/";
        params.format = NativeAd.Format.FullScreen;
        params.slot = 3;
        ad = new NativeVideoAd(params);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VideoAdView(activity);
        // The listener chain ends at Recorder, so mediation callbacks show up in gma.
        view.setListener(new VideoAdListenerAdapter(new MediationBridge(null, new Recorder())));
        activity.setContentView(view);
        view.setNativeAd(ad);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A Boolean goes in with putBoolean; anything else is cast to String, so any other type would
     * throw ClassCastException.
     */
    Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else {
            bundle.putString(key, (String) value);
        }
        return bundle;
    }

    /**
     * Sends the code the way the fullscreen player would, then idles so the view reacts before the
     * test asserts.
     */
    void result(int code, Bundle data) {
        view.getResultReceiver().send(code, data);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tapOpensFullscreenAndItsResultsDriveTheInlineView() {
        assertTrue(view.isInteractive());
        // Advancing 1 s of looper time lets playback reach a position above 0, which the intent
        // must carry.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        view.videoView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoPlayingActivity.class.getName(), intent.getComponent().getClassName());
        int position = view.getPosition();
        assertTrue(position > 0);
        assertEquals(position, intent.getIntExtra("position", -1));
        assertTrue(view.fullscreenOpened);
        // As used here, 10 hides the inline window, 12 without completion keeps the position, and
        // 1 closes fullscreen and shows the window again; mediation sees "opened" then "closed".
        result(10, new Bundle());
        assertFalse(view.isWindowVisible());
        result(12, bundle("isCompletion", false));
        assertEquals(position, view.getPosition());
        result(1, new Bundle());
        assertFalse(view.fullscreenOpened);
        assertTrue(view.isWindowVisible());
        assertEquals("[opened, closed]", gma.toString());
    }

    @Test
    public void clicksCountOnceTheVideoHasPlayed() throws Exception {
        connect();
        params.mediaInfo.clickUrl = server.base + "/track/click";
        // A fresh ad that has not played opens nothing when clicked.
        new NativeVideoAd(params).handleClick(activity, "https://lp.example/early");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The inline view has played the ad: its CTA opens the landing page and sends the click tracker.
        View cta = new View(activity);
        ad.registerClickViews(new ArrayList<>(List.of(cta)));
        cta.performClick();
        assertEquals("https://lp.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> server.requests("GET /track/click").size() == 1);
        // Code 2 opens the click_url sent back from fullscreen.
        result(2, bundle("click_url", "https://lp.example/fs"));
        assertEquals("https://lp.example/fs", shadowOf(activity).getNextStartedActivity().getDataString());
        // After a click the next stop pauses instead of seeking back.
        assertTrue(view.pendingResume);
        // After the click, a stop with code 12 clears pendingResume and leaves the video paused
        // instead of seeking back.
        result(12, bundle("isCompletion", false));
        assertFalse(view.pendingResume);
        assertFalse(view.videoView.isPlaying());
    }

    @Test
    public void aPlayerErrorSendsTheErrorTrackerWithItsCode() throws Exception {
        connect();
        ad.mediaInfo.errorUrl = server.base + "/track/error?code=[ERRORCODE]";
        // A player error (1, -1004) is reported with 405 in place of [ERRORCODE], and the fallback
        // view is shown.
        view.videoView.onMediaError(1, -1004);
        waitFor(() -> server.requests("GET /track/error?code=405").size() == 1);
        assertEquals(View.VISIBLE, view.fallbackView.getVisibility());
    }

    @Test
    public void errorsReleaseTheVideoThenShowThePoster() {
        // The first error code 13 releases the video but keeps the fallback hidden; a second 13
        // shows it.
        result(13, new Bundle());
        assertNull(view.videoView);
        assertEquals(View.GONE, view.fallbackView.getVisibility());
        result(13, new Bundle());
        assertEquals(View.VISIBLE, view.fallbackView.getVisibility());
    }

    @Test
    public void parcelKeepsMediaFormatPositionStateAndSlot() {
        ad.position = 1200;
        ad.state = new VideoAd(VideoAd.VideoAdEventType.VIEWED);
        // The read position must go back to 0 before the copy can be read from the start.
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NativeVideoAd copy = (NativeVideoAd) NativeVideoAd.CREATOR.createFromParcel(parcel);
        assertEquals(VIDEO + " FullScreen 1200 VIEWED 3",
                copy.mediaInfo.mediaUrl + " " + copy.format + " " + copy.position + " " + copy.getState() + " " + copy.slot);
    }

    /**
     * Records each mediation callback as a short label in gma.
     */
    class Recorder implements MediationNativeListener {
        public void onAdClicked(MediationNativeAdapter adapter) { gma.add("clicked"); }
        public void onAdOpened(MediationNativeAdapter adapter) { gma.add("opened"); }
        public void onAdClosed(MediationNativeAdapter adapter) { gma.add("closed"); }
        public void onAdLeftApplication(MediationNativeAdapter adapter) { gma.add("left"); }
        public void onVideoEnd(MediationNativeAdapter adapter) { gma.add("end"); }
    }
}
