/*
 * Tests of the spot ad SDK through its own entry points against the local spot server. loaded and
 * spot come from the base class and yield a refreshed or bare ShowableAdManager; callback and
 * params are shared across each test. Page scripts are simulated by calling each ad's jsCallback
 * and then idling the looper. The tests cover environment loading, readiness and expiry, inline
 * and deferred dialog display, native ads, targeting, retry of failed spots by the status task,
 * and connectivity changes that stop and restart the timer.
 */
package ad.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The spot ad SDK's jobs, through its own entries, against the local SpotServer. */
public class SpotAdTest extends SpotTestBase {

    @Test
    public void refreshSpotFetchesTheEnvironmentAndPreloadsItsAds() throws Exception {
        ShowableAdManager spot = loaded("banner");

        String request = server.requests.get(0);
        // The environment request carries the publisher, media and spot ids and the phone spot
        // type, with no advertising id or tracking flag, and ends with test=false.
        assertTrue(request, request.startsWith("GET /app/apiRich/ad_spot_environment.ashx?pid=p1&mid=m1&asid=banner&spt=phone&appid="));
        assertTrue(request, request.endsWith("&test=false") && !request.contains("gaid=") && !request.contains("lat="));
        // After the environment, the second request fetches the HTML template the ads are rendered
        // into.
        assertEquals("GET /template.html", server.requests.get(1));
        assertEquals(320, spot.width);
        assertEquals(50, spot.height);
        assertEquals(DisplayMode.INLINE, spot.displayMode);
        assertEquals(2, spot.ads.size());
        AdController ad = spot.ads.get(0);
        // Both ads stay in loading state until their page reports ready.
        assertEquals(AdState.LODING, ad.state);
        assertEquals(server.base + "/template.html", shadowOf(ad.htmlRenderer).getLastLoadDataWithBaseURL().baseUrl);
        // The template is loaded as data with the server's base URL, and the show function it
        // defines must be present.
        assertTrue(shadowOf(ad.htmlRenderer).getLastLoadDataWithBaseURL().data.contains("function ShowAdBefore"));
        assertNotNull(shadowOf(ad.htmlRenderer).getJavascriptInterface("adBridge"));
        assertEquals(Arrays.asList("loaded 2"), callback.calls);
        // A successful refresh starts the shared timer; the connectivity test checks that it stops
        // and restarts.
        assertNotNull(params.timer);
        assertFalse(spot.isAdReady());
    }

    @Test
    public void readyPageMakesTheAdDisplayableUntilItsExpiry() throws Exception {
        ShowableAdManager spot = loaded("banner");
        AdController ad = spot.ads.get(1);

        // Only ad 1 reports ready here, yet the spot still becomes ready and offers that ad as its
        // current one.
        ad.htmlRenderer.jsCallback.ready(600);
        idle();

        assertEquals(AdState.DISPLAYABLE, ad.state);
        // The page's 600 is seconds: 600 × 1000 = 600000 ms between the status time and the
        // expiry.
        assertEquals(600000, ad.expireDate.getTime() - ad.statusTime.getTime());
        assertTrue(spot.isAdReady());
        assertSame(ad, spot.getCurrentAd());
    }

    @Test
    public void inlineShowRunsTheScriptsAttachesAndClosesTheView() throws Exception {
        ShowableAdManager spot = loaded("banner");
        AdController ad = spot.ads.get(0);
        ad.htmlRenderer.jsCallback.ready(600);
        idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        Recorder shown = new Recorder();

        spot.show(activity, shown, new Point(0, 10), false, parent, new AdLoader(), new LoadSettings(), false, true, false);

        // The show script wraps a JSON argument in ShowAdBefore('...'); stripping that wrapper
        // lets its fields be checked, and y is the 10 passed in the Point.
        JSONObject param = new JSONObject(lastScript(ad).replace("javascript:ShowAdBefore('", "").replace("');", ""));
        assertEquals(10, param.getInt("y"));
        assertEquals(320, param.getInt("width"));
        assertEquals("PORTRAIT", param.getString("orientation"));
        assertTrue(param.getBoolean("animate"));
        ad.htmlRenderer.jsCallback.show();
        idle();
        // The ad's container is attached to the given FrameLayout only after the page calls
        // show().
        assertSame(parent, WebAd.getContainer((WebAd) ad).getParent());
        assertEquals("javascript:ShowComplete();", lastScript(ad));
        assertEquals(AdState.DISPLAING, ad.state);
        ad.htmlRenderer.jsCallback.impression(server.base + "/imp?ad=1");
        await(() -> server.requests.contains("GET /imp?ad=1"));

        ad.htmlRenderer.jsCallback.close();
        idle();
        // Closing detaches the container and moves the ad to DISPLAYED.
        assertNull(WebAd.getContainer((WebAd) ad).getParent());
        assertEquals(AdState.DISPLAYED, ad.state);
        // The show call's listener hears only the close, while the spot's own callback gets the
        // whole sequence, ending with destroyed.
        assertEquals(Arrays.asList("closed"), shown.calls);
        assertEquals(Arrays.asList("loaded 2", "shown", "closed", "destroyed"), callback.calls);
    }

    @Test
    public void deferredDialogShowLoadsItsOwnAdAndRunsTheShowOnceThePageIsReady() throws Exception {
        ShowableAdManager spot = loaded("dialog");
        assertEquals(DisplayMode.DIALOG, spot.displayMode);
        // A dialog spot is ready straight after loading, before any page has called ready.
        assertTrue(spot.isAdReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new SpotShowTask(params, spot, activity, new Recorder(), new Point(0, 0), false, null, null, new LoadSettings(),
                false, false, true).execute();
        idle();
        WebAd ad = (WebAd) ((ViewContainerCallback) spot.viewContainer).adItem;
        // The deferred show loads its own ad, whose page already includes ShowComplete, and holds
        // the template settings until the page is shown.
        assertTrue(shadowOf(ad.htmlRenderer).getLastLoadDataWithBaseURL().data.contains("ShowComplete"));
        assertNotNull(ad.templateSettings);
        assertNull(ad.htmlRenderer.fetchTask);

        ad.htmlRenderer.jsCallback.ready(60);
        // resize(5, 40, 300, 250) becomes the container's margins: left 5 and top 40.
        ad.htmlRenderer.jsCallback.resize(5, 40, 300, 250);
        ad.htmlRenderer.jsCallback.show();
        idle();
        // The template settings are released once the page has shown.
        assertNull(ad.templateSettings);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) WebAd.getContainer(ad).getLayoutParams();
        assertEquals(40, lp.topMargin);
        assertEquals(5, lp.leftMargin);
        // A dialog ad attaches to the activity's content view rather than to a given parent.
        assertSame(activity.findViewById(android.R.id.content), WebAd.getContainer(ad).getParent());
        assertEquals("javascript:ShowComplete();", lastScript(ad));
        assertEquals(Arrays.asList("shown"), callback.calls);
    }

    @Test
    public void nativeAdLoadsItsImageThenRunsItsTaskAndSendsTheImpressionThroughItsPage() throws Exception {
        HtmlRenderer page = new HtmlRenderer(RuntimeEnvironment.getApplication(), true);
        JSONObject json = new JSONObject().put("title", "T").put("imageUrl", server.base + "/image.png").put("advertisementId", "ad42");
        Recorder next = new Recorder();
        NativeAd nativeAd = new NativeAd(json, page, new LoadSettings());
        nativeAd.nextTask = next;

        // The image loads asynchronously; imageReadyTask being null marks the end, after which the
        // next task has been executed once.
        await(() -> nativeAd.imageReadyTask == null);
        assertEquals("T", nativeAd.title);
        // With no sponsored field in the JSON, sponsored is an empty string.
        assertEquals("", nativeAd.sponsored);
        assertNotNull(nativeAd.image);
        assertEquals(Arrays.asList("execute"), next.calls);
        nativeAd.getImageTask().run();
        // Running the image task sends the impression through the page as SendImpression with the
        // advertisement id.
        assertEquals("javascript:SendImpression('ad42');", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void targetingDecidesWhetherTheSpotIsDelivered() throws Exception {
        ShowableAdManager spot = loaded("targeted");
        // Without the targeted partner package installed, the spot is not delivered and records
        // when the error happened.
        assertEquals(PlayState.ERROR, spot.state);
        assertNotNull(spot.errorTime);
        assertEquals(Arrays.asList("error NOT_DELIVERY_AD"), callback.calls);

        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        // Once the partner package is installed, a retry delivers one ad.
        spot.retry();
        await(() -> spot.state == PlayState.START);
        assertEquals(1, spot.ads.size());
    }

    @Test
    public void anErrorSpotIsRetriedByTheTimerTaskAMinuteAfterItsError() throws Exception {
        ShowableAdManager spot = spot("banner");
        // This answer makes the server refuse the environment, so the spot fails with AUTHORITY.
        server.answer = "AUTHORITY";
        spot.retry();
        await(() -> spot.state == PlayState.ERROR);
        assertEquals(Arrays.asList("error AUTHORITY"), callback.calls);

        server.answer = null;
        // The status task leaves an error from just now alone.
        new SpotStatusCheckTask(params).run();
        assertEquals(PlayState.ERROR, spot.state);
        // The error time is moved back 61 seconds, past a minute, so the next run of the task
        // retries the spot.
        spot.errorTime = new Date(System.currentTimeMillis() - 61000);
        new SpotStatusCheckTask(params).run();
        await(() -> spot.state == PlayState.START);
        assertEquals(2, spot.ads.size());
    }

    @Test
    public void connectivityStopsTheTimerOfflineAndRestartsPausedSpotsOnline() throws Exception {
        ShowableAdManager spot = loaded("banner");
        AdController ad = spot.ads.get(0);
        // A script error leaves the ad in SCRIPT_ERROR; together with the pause, this is the state
        // a reconnect is expected to restart.
        ad.htmlRenderer.jsCallback.error("SHOW_TIMEOUT");
        idle();
        assertEquals(AdState.SCRIPT_ERROR, ad.state);
        spot.pause();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no active network, the broadcast stops and clears the timer.
        assertNull(params.timer);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNotNull(params.timer);
        assertEquals(PlayState.START, spot.state);
        // Back online, the timer restarts, the paused spot returns to START and the failed ad is
        // loading again.
        assertEquals(AdState.LODING, ad.state);
    }
}
