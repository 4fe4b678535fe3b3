/*
 * Runs the spot ad SDK end to end against the local spot server and prints each step. The "banner"
 * spot is refreshed and awaited. The scripts a real page would run are replayed through ad 0's
 * JavaScript callback, since the WebView here runs none: ready, show, impression, close. In
 * between, the spot is shown inline in a FrameLayout, and the example prints the spot's state, the
 * scripts sent to the page, the view tree and the server's requests. Spot callbacks and show
 * callbacks are printed under separate tags.
 */
package ad.display;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The spot ad SDK as the app would use it, against the SpotServer stand-in: register and start a spot, show it
 * inline in a FrameLayout and close it; prints the callbacks in order, the inline view tree and the requests.
 */
public class SpotAdExample extends SpotTestBase {

    @Test
    public void start() throws Exception {
        ShowableAdManager spot = spot("banner");
        spot.callback = printing("spot");
        System.out.println("refreshSpot(\"" + spot.spotName + "\") (spot id \"banner\")");
        params.refreshSpot(spot.spotName);
        // The refresh runs asynchronously, and either outcome ends the wait, so a failed
        // environment request still prints its state.
        await(() -> spot.state == PlayState.START || spot.state == PlayState.ERROR);
        System.out.println("  " + spot.state + ", " + spot.displayMode + " " + spot.width + "x" + spot.height + ", "
                + spot.ads.size() + " ads preloaded, isAdReady() = " + spot.isAdReady());
        AdController ad = spot.ads.get(0);
        System.out.println("the page of ad 0 calls ready(600) (the WebView runs no script here, so this does)");
        ad.htmlRenderer.jsCallback.ready(600);
        // The ready call posts its work, so the looper is idled before the ad state and isAdReady
        // are printed.
        idle();
        System.out.println("  ad 0 " + ad.state + ", isAdReady() = " + spot.isAdReady());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        System.out.println("show(activity, callback, (0, 10), ..., a FrameLayout of the activity, ...)");
        // The point (0, 10) places the inline ad 10 pixels down, and the FrameLayout given is the
        // one it is attached to.
        spot.show(activity, printing("show"), new Point(0, 10), false, parent, new AdLoader(), new LoadSettings(), false, true, false);
        System.out.println("  the page is told " + lastScript(ad));
        System.out.println("the page calls show(), then impression(" + server.base + "/imp?ad=1)");
        ad.htmlRenderer.jsCallback.show();
        idle();
        System.out.println("  the page is told " + lastScript(ad));
        ad.htmlRenderer.jsCallback.impression(server.base + "/imp?ad=1");
        // The impression is sent from another thread, so the test waits until the server has
        // logged that exact GET.
        await(() -> server.requests.contains("GET /imp?ad=1"));
        System.out.println("  ad 0 " + ad.state + ", the FrameLayout shows:");
        print(parent, "    ");
        System.out.println("the user taps x: the page calls close()");
        ad.htmlRenderer.jsCallback.close();
        idle();
        // After close() the inline view is expected to be detached again, which the child count
        // shows.
        System.out.println("  ad 0 " + ad.state + ", the FrameLayout holds " + parent.getChildCount() + " views");
        System.out.println("Requests the server saw:\n  " + String.join("\n  ", server.requests));
    }

    /**
     * Builds a listener that prints each callback, prefixed with the given tag, so the spot's
     * callbacks and the show call's callbacks can be told apart in the output.
     */
    private static AdConfig printing(String name) {
        return new AdConfig() {
            @Override public void onAdsLoaded(List<AdController> ads) { System.out.println("  " + name + " callback onAdsLoaded(" + ads.size() + " ads)"); }
            @Override public void onAdShown() { System.out.println("  " + name + " callback onAdShown()"); }
            @Override public void onAdClosed() { System.out.println("  " + name + " callback onAdClosed()"); }
            @Override public void onDestroyView() { System.out.println("  " + name + " callback onDestroyView()"); }
            @Override public void onError(ErrorCode code) { System.out.println("  " + name + " callback onError(" + code + ")"); }
        };
    }

    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof WebView ? " with the page " + shadowOf((WebView) view).getLastLoadDataWithBaseURL().baseUrl : ""));
        // The instanceof test sits in the loop condition, so views that are not groups print no
        // children and are never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
