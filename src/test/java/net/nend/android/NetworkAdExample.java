/*
 * Runs the ad SDK end to end in one Robolectric test against the local server from
 * AdServerTestBase. After each step it prints callbacks, screen states and the requests the server
 * recorded. Step 1 requests a skippable video ad and caches its video; step 2 plays it in the
 * interstitial screen while the main looper is advanced by hand; step 3 makes the video request
 * fail so a plain native ad loads, then binds it to views; step 4 lets the refresh scheduler load
 * a banner and shows it in a container. The steps share the activity, the server and the print
 * position, so they must run in this order.
 */
package net.nend.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ad.error.ErrorException;
import ad.view.AdBinder;
import ad.widget.AdContainer;
import app.ad.fullboard.AdData;
import app.ad.fullboard.AdError2;
import app.ad.loader.AdRequest2;
import app.ad.loader.RefreshScheduler;
import app.ad.loader.callback.AdCallback;
import app.ad.request.AdRequester;
import app.ad.request.AdServerTestBase;
import app.ads.model.SkippableAd;
import app.interstitial.video.InterstitialVideoScreen;
import app.nativead.video.NativeVideoConfig;
import app.task.Deferred;

/**
 * The network ad SDK as its caller uses it, against its server stand-in (VideoAdServer): a skippable
 * video ad request, that ad played in InterstitialVideoScreen, a native image ad bound with AdBinder and
 * a banner loaded into AdContainer. Prints the callbacks, what is shown and the requests the server saw.
 * Run: mvn -q test -Dtest=NetworkAdExample
 */
public class NetworkAdExample extends AdServerTestBase {

    // The SDK holds these callbacks weakly, so the caller keeps them.
    final AdRequester.ApiRequest<SkippableAd> skippable = new AdRequester.ApiRequest<SkippableAd>() {
        // Turns the server's JSON answer into the ad; JSON and ad errors pass to the SDK.
        @Override
        public SkippableAd parseJson(JSONObject response) throws ErrorException, JSONException {
            return new SkippableAd(response);
        }
    };
    final AdCallback bannerCallback = new AdCallback() {
        public void onResult(AdError2.AdErrorCode code) { System.out.println("   AdCallback.onResult " + code); }
        public void onClose() { System.out.println("   AdCallback.onClose (banner loaded)"); }
    };
    /**
     * Index of the first entry in server.requests not yet printed; print() moves it forward.
     */
    int printed;

    @Test
    public void run() throws Exception {
        System.out.println("1. Skippable video ad through NativeVideoConfig.Requester (spot 7)");
        NativeVideoConfig.Requester requester = new NativeVideoConfig.Requester(app);
        connect();
        Deferred<SkippableAd> request =
                (Deferred<SkippableAd>) requester.requestAd(7, "api-key", null, "Sample", skippable);
        // Polls until the task settles; then value holds the ad, or error holds the reason.
        waitFor(() -> !request.isPending());
        SkippableAd ad = request.value;
        System.out.println(ad == null ? "   failed: " + request.error : "   ad " + ad.id + ": video " + ad.imageUrl
                + ", skippable after " + ad.skipOffset + " s, button \"" + ad.ctaButtonText + "\",\n     end card "
                + ad.resourceUrl);
        // The caller caches the video. The stand-in's file is no real video: the player is told it lasts 12 s.
        File video = new File(app.getCacheDir(), "video.mp4");
        // Downloads the video named by imageUrl into the app cache, replacing any earlier copy.
        try (InputStream in = new URL(ad.imageUrl).openStream()) {
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ad.setLocalPaths(null, video.getPath());
        // Registers media info for that path: a length of 12000 ms and a preparation delay of 0
        // ms, so the shadow player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        print();

        System.out.println("2. InterstitialVideoScreen plays it (events to the receiver): paused at 5 s, played to its end, closed");
        // With a null handler the receiver runs onReceiveResult on the sending thread; events maps
        // each code to its printed name.
        ResultReceiver receiver = new ResultReceiver(null) {
            protected void onReceiveResult(int code, Bundle data) { System.out.println("   " + InterstitialVideoScreen.events.get(code)); }
        };
        Intent intent = new Intent(app, InterstitialVideoScreen.class).putExtra("nend2Ad", ad)
                .putExtra("spotId", 7).putExtra("receiver", receiver);
        ActivityController<InterstitialVideoScreen> controller =
                Robolectric.buildActivity(InterstitialVideoScreen.class, intent).setup();
        InterstitialVideoScreen screen = controller.get();
        // Advances the main looper 5.1 s, just past the 5 s mark, before the close button is
        // checked.
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        System.out.println("   at 5 s: close button visible " + (screen.closeButton.getVisibility() == View.VISIBLE));
        // Pausing and resuming at 5.1 s exercises the screen's pause handling mid-play.
        controller.pause().resume();
        // Another 7 s brings playback to about 12.1 s, past the 12 s the player was given.
        ShadowLooper.idleMainLooper(7000, TimeUnit.MILLISECONDS);
        System.out.println("   at 12 s: video visible " + (screen.mainView.getVisibility() == View.VISIBLE)
                + ", end card area visible " + (screen.endCardArea.getVisibility() == View.VISIBLE));
        screen.onBackPressed();
        // Waits until at least four tracking GETs have arrived, so print shows them.
        waitFor(() -> server.requests("GET /track/").size() >= 4);
        print();

        System.out.println("3. Native image ad bound with AdBinder (video request answered 500: plain native ad)");
        // Setting answer to ERROR fails the video request, so load gives a plain native ad; answer
        // is reset once the load settles, so later requests succeed.
        server.answer = "ERROR";
        Deferred<Object> nativeLoad = (Deferred<Object>) new NativeVideoConfig(app, 7, "api-key").load();
        waitFor(() -> !nativeLoad.isPending());
        server.answer = null;
        AdData nativeAd = (AdData) nativeLoad.value;
        // A plain activity hosts the native views: a 300x200 layout holding a 200x100 image and
        // 200x40 text.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adView = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        TextView text = new TextView(activity);
        adView.addView(image, 200, 100);
        adView.addView(text, 200, 40);
        activity.setContentView(adView, new FrameLayout.LayoutParams(300, 200));
        AdBinder binder = new AdBinder();
        // The stand-in's native ad names no image: the server's poster stands in for it.
        binder.loadImage(server.base + "/files/poster.png", nativeAd, new AdData.AdBitmapCallback() {
            public void onLoaded(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
                System.out.println("   AdBitmapCallback.onLoaded " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }
            public void onFailure(Exception e) { System.out.println("   AdBitmapCallback.onFailure " + e); }
        });
        // The text view is the view tapped below to check the click.
        binder.activate(adView, text, nativeAd);
        // Waits for the bitmap callback to set the image, then prints whether the impression was
        // recorded.
        waitFor(() -> image.getDrawable() != null);
        System.out.println("   drawn: impression recorded " + nativeAd.impressionRecorded);
        text.performClick();
        System.out.println("   tap opens " + shadowOf(activity).getNextStartedActivity().getDataString());
        // Waits for the native impression request before printing.
        waitFor(() -> !server.requests("GET /track/native-impression").isEmpty());
        print();

        System.out.println("4. Banner loaded into AdContainer (spot 12)");
        // Banner request for spot 12, sized from the display metrics.
        AdRequest2 banner = new AdRequest2(activity, 12, null, activity.getResources().getDisplayMetrics());
        banner.setListener(bannerCallback);
        RefreshScheduler scheduler = new RefreshScheduler(banner);
        scheduler.setEnabled(true);
        // The first refresh tick comes after the default interval of 60 s.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Done with a creative URL set means the banner answer has arrived.
        waitFor(() -> banner.isRequestDone() && banner.getCreativeUrl() != null);
        AdContainer container = new AdContainer(activity);
        // The container takes the banner's width and height.
        activity.setContentView(container, new FrameLayout.LayoutParams(banner.width, banner.height));
        container.loadAd(banner, new AdContainer.AdListener2() {
            public void onSuccess() { System.out.println("   AdContainer onSuccess"); }
            public void onClicked() { System.out.println("   AdContainer onClicked"); }
            // Accepts a creative of any size.
            public boolean isSizeAllowed(int width, int height) { return true; }
            public void onFailed() { System.out.println("   AdContainer onFailed"); }
        });
        // Waits until the container holds the banner image.
        waitFor(() -> container.bitmap != null);
        System.out.println("   shown: " + container.getCurrentView().getClass().getSimpleName() + " with a "
                + container.bitmap.getWidth() + "x" + container.bitmap.getHeight() + " image in " + banner.width + "x"
                + banner.height + ", next refresh in " + banner.refreshInterval + " s");
        container.imageView.performClick();
        System.out.println("   tap opens " + shadowOf(activity).getNextStartedActivity().getDataString());
        // Cancels the scheduler so no more refresh ticks run after the test.
        scheduler.cancel();
        print();
    }

    /** The requests the server saw since the last call, cut short. */
    private void print() {
        // Prints "nothing" when no request has arrived since the last call.
        System.out.println("   server saw:" + (printed == server.requests.size() ? " nothing" : ""));
        for (; printed < server.requests.size(); printed++) {
            String line = server.requests.get(printed).trim();
            // A line longer than 80 characters is cut to its first 80, followed by "...".
            System.out.println("     " + (line.length() > 80 ? line.substring(0, 80) + "..." : line));
        }
    }
}
