/*
 * Checks CriteoAdapter as both a banner and an interstitial custom event. It covers the views the
 * adapter builds, the listeners it wires into them, and how each LoadRequest.answer becomes a
 * callback on the shared Listener. View setup is checked as soon as the request returns, but
 * callbacks are asserted only after ShadowLooper.idleMainLooper has run. Each test sets the static
 * answer itself, and it is reset after every test.
 */
package dfp.com.criteomediation;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import ads.mediation.bridge.error.AdLoadError;
import criteo.mediation.BannerListenerForwarder;
import criteo.mediation.IgnoringAdListener;
import criteo.mediation.InterstitialListenerForwarder;
import criteo.mediation.NoOpAdListener;
import criteo.mediation.request.LoadRequest;
import criteo.mediation.view.BannerAdView;
import criteo.mediation.view.InterstitialController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The Criteo custom event as Google Mobile Ads creates and calls it; the Criteo SDK stand-in answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CriteoAdapterTest {
    /**
     * Both request kinds are given the application context here, not an Activity.
     */
    public final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty record.
     */
    public final Listener listener = new Listener();
    public final MediationAdRequest request = new MediationAdRequest() {
        public boolean isTesting() { return false; }
        public Set<String> getKeywords() { return null; }
    };

    @After
    public void resetAnswer() {
        // NO_FILL is the default answer; resetting it keeps one test's bid or error from reaching
        // the next test.
        LoadRequest.answer = AdLoadError.NO_FILL;
    }

    @Test
    public void bannerIsSetUpForTheAdUnitAndSizeThenHandedOverLoaded() throws Exception {
        // A null answer means the load is answered with a bid.
        LoadRequest.answer = null;
        CriteoAdapter adapter = (CriteoAdapter) Class.forName("dfp.com.criteomediation.CriteoAdapter").getDeclaredConstructor().newInstance();
        adapter.requestBannerAd(context, listener, "123", AdSize.BANNER, request, null);
        BannerAdView view = adapter.bannerView;
        // The server parameter is kept as given and also parsed, so "123" becomes 123.
        assertEquals("123", view.adUnit);
        assertEquals(123, view.adUnitId);
        // AdSize.BANNER gives 320 by 50.
        assertEquals(320, view.size.width);
        assertEquals(50, view.size.height);
        assertTrue(view.adListener instanceof BannerListenerForwarder);
        assertTrue(view.eventListener instanceof IgnoringAdListener);
        // After idling, the view handed to the listener must be the same instance the adapter
        // built.
        ShadowLooper.idleMainLooper();
        assertSame(view, listener.view);
        // A bid produces exactly one loaded callback and nothing else.
        assertEquals(Arrays.asList("loaded"), listener.names);
    }

    @Test
    public void interstitialIsSetUpForTheAdUnitLoadsAndShows() throws Exception {
        LoadRequest.answer = null;
        CriteoAdapter adapter = (CriteoAdapter) Class.forName("dfp.com.criteomediation.CriteoAdapter").getDeclaredConstructor().newInstance();
        adapter.requestInterstitialAd(context, listener, "456", request, null);
        InterstitialController controller = adapter.interstitialView;
        assertEquals(456, controller.adUnitId);
        assertEquals("456", controller.adUnit);
        assertTrue(controller.adListener instanceof InterstitialListenerForwarder);
        assertTrue(controller.eventListener instanceof NoOpAdListener);
        ShadowLooper.idleMainLooper();
        adapter.showInterstitial();
        // Showing adds no callback; only the controller's show counter moves.
        assertEquals(Arrays.asList("loaded"), listener.names);
        assertEquals(1, controller.shows);
    }

    @Test
    public void loadErrorsMapToTheHostCodes() {
        CriteoAdapter adapter = new CriteoAdapter();
        // no bid by default
        adapter.requestBannerAd(context, listener, "1", AdSize.BANNER, request, null);
        AdLoadError[] errors = {AdLoadError.INTERNAL_ERROR, AdLoadError.INVALID_REQUEST, AdLoadError.NETWORK_ERROR};
        for (AdLoadError error : errors) {
            // The answer changes between requests without idling in between, yet each request gets
            // its own error, so the answer is taken when the request is made.
            LoadRequest.answer = error;
            adapter.requestInterstitialAd(context, listener, "1", request, null);
            adapter.requestBannerAd(context, listener, "1", AdSize.BANNER, request, null);
        }
        // One idle delivers all seven answers, in request order.
        ShadowLooper.idleMainLooper();
        // Trace: NO_FILL from the first banner, then for each error one interstitial entry and one
        // banner entry. INTERNAL_ERROR maps to ERROR_CODE_INTERNAL_ERROR, INVALID_REQUEST to
        // ERROR_CODE_INVALID_REQUEST and NETWORK_ERROR to ERROR_CODE_NETWORK_ERROR.
        assertEquals(Arrays.asList("failed" + AdRequest.ERROR_CODE_NO_FILL,
                "failed" + AdRequest.ERROR_CODE_INTERNAL_ERROR, "failed" + AdRequest.ERROR_CODE_INTERNAL_ERROR,
                "failed" + AdRequest.ERROR_CODE_INVALID_REQUEST, "failed" + AdRequest.ERROR_CODE_INVALID_REQUEST,
                "failed" + AdRequest.ERROR_CODE_NETWORK_ERROR, "failed" + AdRequest.ERROR_CODE_NETWORK_ERROR), listener.names);
    }

    @Test
    public void nonNumericAdUnitOrShowBeforeRequestThrows() {
        CriteoAdapter adapter = new CriteoAdapter();
        // interstitialView is still null before any request, so showing throws.
        assertThrows(NullPointerException.class, adapter::showInterstitial);
        // "abc" is not numeric. The failed parse leaves interstitialView unset, so parsing comes
        // before the assignment.
        assertThrows(NumberFormatException.class, () -> adapter.requestInterstitialAd(context, listener, "abc", request, null));
        assertNull(adapter.interstitialView);
        // the banner view is made and set up before the ad unit is parsed, but never loads
        assertThrows(NumberFormatException.class, () -> adapter.requestBannerAd(context, listener, "abc", AdSize.BANNER, request, null));
        // The banner view keeps the unparsed unit and has loaded zero times.
        assertEquals("abc", adapter.bannerView.adUnit);
        assertEquals(0, adapter.bannerView.loads);
    }

    /** Google Mobile Ads' side of both custom events. */
    public static class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Callback names in arrival order.
         */
        public final List<String> names = new ArrayList<>();
        public View view;

        public void onAdLoaded(View view) { names.add("loaded"); this.view = view; }
        /**
         * Both loaded callbacks record the same name, so a banner load is told apart only by the
         * stored view.
         */
        public void onAdLoaded() { names.add("loaded"); }
        public void onAdFailedToLoad(int code) { names.add("failed" + code); }
        public void onAdOpened() { names.add("opened"); }
        public void onAdClicked() { names.add("clicked"); }
        public void onAdClosed() { names.add("closed"); }
    }
}
