package ad.cache;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import adcache.MediaServer;
import jp.maio.sdk.android.AdFullscreenActivity;

/**
 * The video SDK as the app would use it, against the MediaServer stand-in: load a media, ask its zones, show one,
 * play it to the end and close it; prints the callbacks in order and the requests the server saw.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneVideoExample {

    @Test
    public void start() throws Exception {
        MediaServer server = MediaServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdListener2 listener = new AdListener2() {
                public void onInitialized() { print("onInitialized()"); }
                public void onChangedCanShow(String zoneId, boolean newValue) { print("onChangedCanShow(" + zoneId + ", " + newValue + ")"); }
                public void onOpenAd(String zoneId) { print("onOpenAd(" + zoneId + ")"); }
                public void onStartedAd(String zoneId) { print("onStartedAd(" + zoneId + ")"); }
                public void onFinishedAd(int end, boolean skip, int duration, String zoneId) { print("onFinishedAd(" + end + ", " + skip + ", " + duration + ", " + zoneId + ")"); }
                public void onClickedAd(String zoneId) { print("onClickedAd(" + zoneId + ")"); }
                public void onClosedAd(String zoneId) { print("onClosedAd(" + zoneId + ")"); }
                public void onFailed(AdErrorType errorType, String zoneId) { print("onFailed(" + errorType + ", " + zoneId + ")"); }
            };
            System.out.println("loadZone(activity, \"demo\", listener)");
            AdManager.instance.loadZone(activity, "demo", listener);
            AdCacheTestBase.await(() -> AdManager.instance.canShow("video-zone") && AdManager.instance.canShow("html-zone"));
            for (String zone : new String[] {"video-zone", "html-zone", "no-such-zone"}) {
                System.out.println("canShow(\"" + zone + "\") = " + AdManager.instance.canShow(zone));
            }

            System.out.println("showAd(\"video-zone\")");
            AdManager.instance.showAd("video-zone");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("  starts " + intent.getComponent().getClassName()
                    + " (creative " + ((AdController) intent.getSerializableExtra("creative")).creativeId + ")");
            AdFullscreenActivity screen = Robolectric.buildActivity(AdFullscreenActivity.class, intent).setup().get();
            System.out.println("  it shows " + screen.player.getClass().getSimpleName() + " playing "
                    + shadowOf(screen.player).getVideoPath().replace(SdkUtils.getFilesDirPath() + "/", "")
                    + "; its WebView overlay " + screen.overlay.getClass().getSimpleName() + " is "
                    + (screen.overlay.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            System.out.println("the video plays to its end (30 s), then the user closes the player");
            shadowOf(screen.player).setDuration(30000);
            shadowOf(screen.player).getOnPreparedListener().onPrepared(new AdPlayerTest.EndedPlayer());
            AdCacheTestBase.await(() -> screen.player.isPlaying());
            shadowOf(screen.player).getOnCompletionListener().onCompletion(new AdPlayerTest.EndedPlayer());
            screen.finish();
            AdCacheTestBase.await(() -> !AdManager.instance.showing);

            System.out.println("Requests the server saw:");
            for (String request : server.requests) {
                System.out.println("  " + request.trim());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(String callback) {
        System.out.println("  callback " + callback);
    }
}
