/*
 * Click paths of a loaded ad's controller. loadCustomLayout repeats the AdContainerTest setup for
 * CUSTOM_SLOT and waits for the load event. awaitBrowser polls the activity for the next started
 * intent. One test clicks the layout's first hit area through ActionHandler, and the other hands a
 * link to MacroUrlClient.
 */
package app.ad;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdControllerTest extends SdkTestBase {

    public AdContainer loadCustomLayout() throws Exception {
        initializeWithAds();
        AdContainer ad = new AdContainer(activity, "CUSTOM_SLOT", new AdOptions() { }, frame, false, false);
        ad.controller.eventPoster.listenerRef = new WeakReference<AdEventListener>(events);
        ad.controller.load(true);
        waitFor(() -> events.names.contains("load"));
        return ad;
    }

    public Intent awaitBrowser() throws Exception {
        // A one-element array lets the lambda store what it finds, because lambdas capture only
        // effectively final locals. getNextStartedActivity removes the intent from Robolectric's
        // queue, so the intent must be kept on the poll that finds it.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void clickOpensTheAdUrlAndSendsItsBeacon() throws Exception {
        AdContainer ad = loadCustomLayout();
        // the layout's redirect area, as a tap on it reaches the controller
        new ActionHandler(ad.controller).onElementClick(ad.adView.adLayout.hitAreas.get(0), 0);
        Intent intent = awaitBrowser();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri url = intent.getData();
        // Rebuilds the URL without its query to compare it with the beacon path. The query values
        // e and cr are checked one by one.
        assertEquals(server.base + "/beacon", url.getScheme() + "://" + url.getEncodedAuthority() + url.getPath());
        assertEquals("1", url.getQueryParameter("e"));
        assertEquals("101", url.getQueryParameter("cr"));
        // Besides the browser intent, the click also fetches the tracker on the ad host and then
        // sends the listener's click event.
        waitFor(() -> server.requests("ad2.adserver.example GET /track/click").size() == 1);
        waitFor(() -> events.names.contains("click"));
    }

    @Test
    public void htmlCreativeClickLinkReachesTheController() throws Exception {
        AdContainer ad = loadCustomLayout();
        // AdContainerView rewrites {{install-url}} to this link; the WebView client must catch it
        assertTrue(new MacroUrlClient(ad.controller).shouldOverrideUrlLoading(null, "https://macro.adserver.example/click"));
        assertEquals(Intent.ACTION_VIEW, awaitBrowser().getAction());
    }
}
