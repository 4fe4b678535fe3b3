/*
 * Runs one test that prints instead of asserting. CriteoAdapter is created by class name twice,
 * once as a banner custom event and once as an interstitial. Each request is followed by idling
 * the main looper, so the load answer reaches the Listener before its state is printed. The static
 * LoadRequest.answer is set for the whole run and restored in the finally block, since every test
 * in the JVM shares it.
 */
package dfp.com.criteomediation;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

import ads.mediation.bridge.error.AdLoadError;
import criteo.mediation.request.LoadRequest;
import criteo.mediation.view.BannerAdView;
import criteo.mediation.view.InterstitialController;

/**
 * The Criteo custom event as Google Mobile Ads creates and calls it (by class name from its mediation config), for a
 * banner and an interstitial, against the Criteo SDK stand-in answering with a bid. Prints the callbacks in order and
 * what was shown. Run: mvn -q test -Dtest=CriteoAdapterExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CriteoAdapterExample {

    @Test
    public void run() throws Exception {
        // The stand-in's one answer for every load: a bid (null); without this every load is answered NO_FILL.
        LoadRequest.answer = null;
        try {
            // setup() takes the Activity through its lifecycle, so the banner view can be attached
            // to its window later.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MediationAdRequest request = new MediationAdRequest() {
                public boolean isTesting() { return false; }
                public Set<String> getKeywords() { return null; }
            };
            Listener bannerListener = new Listener("banner"), interstitialListener = new Listener("interstitial");

            System.out.println("GMA creates the custom event by class name and requests a 320x50 banner"
                    + " (server parameter \"123\"):");
            // A fresh instance for each format, created by class name as the mediation SDK does.
            CustomEventBanner banner = (CustomEventBanner) Class.forName("dfp.com.criteomediation.CriteoAdapter")
                    .getDeclaredConstructor().newInstance();
            // With null extras, the ad unit comes from the server parameter "123".
            banner.requestBannerAd(activity, bannerListener, "123", AdSize.BANNER, request, null);
            // Runs the queued main-thread work, so the load answer reaches the listener before its
            // view is read.
            ShadowLooper.idleMainLooper();
            // The listener's stored view is the loaded BannerAdView. Had the load failed, it would
            // be null and the print below would throw.
            BannerAdView view = (BannerAdView) bannerListener.view;
            // Attaching the view makes isAttachedToWindow true, so the printed line says on
            // screen.
            activity.setContentView(view);
            System.out.println("  shown: " + view.getClass().getSimpleName() + (view.isAttachedToWindow() ? " on screen" : "")
                    + ", ad unit " + view.adUnitId + ", " + view.size.width + "x" + view.size.height + " dp, loads " + view.loads);

            System.out.println("GMA creates another and requests an interstitial (server parameter \"456\"), then shows it:");
            CustomEventInterstitial interstitial = (CustomEventInterstitial) Class.forName(
                    "dfp.com.criteomediation.CriteoAdapter").getDeclaredConstructor().newInstance();
            interstitial.requestInterstitialAd(activity, interstitialListener, "456", request, null);
            ShadowLooper.idleMainLooper();
            // Idling after the show lets any queued show work finish before the counters are read.
            interstitial.showInterstitial();
            ShadowLooper.idleMainLooper();
            // The controller is read from the adapter's field, which needs the cast to the
            // concrete class.
            InterstitialController controller = ((CriteoAdapter) interstitial).interstitialView;
            System.out.println("  shown: " + controller.getClass().getSimpleName() + ", ad unit " + controller.adUnitId
                    + ", loads " + controller.loads + ", shows " + controller.shows);
            System.out.println("  (the custom event forwards no show events, so GMA gets no onAdOpened/onAdClosed)");
        } finally {
            // Restores the default, so later tests get NO_FILL again even if this run throws.
            LoadRequest.answer = AdLoadError.NO_FILL;
        }
    }

    /** Google Mobile Ads' side of both custom events: prints each callback as it comes. */
    private static class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Label that prefixes every printed line.
         */
        final String format;
        View view;

        Listener(String format) { this.format = format; }

        void print(String callback) { System.out.println("  " + format + ": " + callback); }

        /**
         * Banner path: keeps the view so the caller can attach it.
         */
        public void onAdLoaded(View view) {
            this.view = view;
            print("onAdLoaded(" + view.getClass().getSimpleName() + ")");
        }

        public void onAdLoaded() { print("onAdLoaded"); }
        public void onAdFailedToLoad(int code) { print("onAdFailedToLoad(" + code + ")"); }
        public void onAdOpened() { print("onAdOpened"); }
        public void onAdClicked() { print("onAdClicked"); }
        public void onAdClosed() { print("onAdClosed"); }
    }
}
