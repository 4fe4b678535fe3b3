/*
 * Runs the video SDK end to end against the local media server and prints each step rather than
 * asserting. The media is loaded, and canShow is asked for a video zone, an HTML zone and an
 * unknown zone. The video zone is then shown through the activity that showAd starts. The test
 * fires the prepared and completion listeners by hand, finishes the screen, and prints the
 * listener callbacks as they arrive and every request the server recorded.
 */
package ad.cache;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.maio.sdk.android.AdFullscreenActivity;

/**
 * The video SDK as the app would use it, against the MediaServer stand-in: load a media, ask its zones, show one,
 * play it to the end and close it; prints the callbacks in order and the requests the server saw.
 */
public class ZoneVideoExample extends AdCacheTestBase {
    /**
     * Index of the first event not yet printed, so each printCallbacks call shows only the
     * callbacks that are new since the last call.
     */
    int printed;

    @Test
    public void start() throws Exception {
        System.out.println("loadZone(activity, \"demo\", listener)");
        loadDemo();
        printCallbacks();
        for (String zone : new String[] {"video-zone", "html-zone", "no-such-zone"}) {
            // The unknown zone shows what canShow answers for a zone the media does not have.
            System.out.println("canShow(\"" + zone + "\") = " + AdManager.instance.canShow(zone));
        }

        System.out.println("showAd(\"video-zone\")");
        AdManager.instance.showAd("video-zone");
        // showAd starts the activity through the application; the test takes that intent from the
        // shadow and builds the activity from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("  starts " + intent.getComponent().getClassName()
                + " (creative " + ((AdController) intent.getSerializableExtra("creative")).creativeId + ")");
        AdFullscreenActivity screen = Robolectric.buildActivity(AdFullscreenActivity.class, intent).setup().get();
        printCallbacks();
        System.out.println("  it shows " + screen.player.getClass().getSimpleName() + " playing "
                + shadowOf(screen.player).getVideoPath().replace(SdkUtils.getFilesDirPath() + "/", "")
                + "; its WebView overlay " + screen.overlay.getClass().getSimpleName() + " is "
                + (screen.overlay.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("the video plays to its end (30 s), then the user closes the player");
        shadowOf(screen.player).setDuration(30000);
        shadowOf(screen.player).getOnPreparedListener().onPrepared(new AdPlayerTest.EndedPlayer());
        // Playback starts off the UI thread after the prepared callback, so the test waits for
        // isPlaying before it completes the video.
        await(() -> screen.player.isPlaying());
        shadowOf(screen.player).getOnCompletionListener().onCompletion(new AdPlayerTest.EndedPlayer());
        screen.finish();
        // The showing flag clears only after the close is processed, so the final callbacks are
        // printed after that wait.
        await(() -> !AdManager.instance.showing);
        printCallbacks();

        System.out.println("Requests the server saw:");
        for (String request : server.requests) {
            System.out.println("  " + request.trim());
        }
    }

    /** The listener's callbacks since the last call, in order. */
    private void printCallbacks() {
        for (; printed < events.size(); printed++) {
            System.out.println("  callback " + events.get(printed));
        }
    }
}
