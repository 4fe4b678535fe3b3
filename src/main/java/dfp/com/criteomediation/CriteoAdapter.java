/*
 * Mediation custom-event adapter for the Google Mobile Ads SDK that serves banners and
 * interstitials through the bundled ad view classes. For each request, serverParameter is parsed
 * as an integer ad unit and the banner view or interstitial controller is built. Listeners made
 * from the mediation listener are wired in, and loading starts with a new LoadRequest.
 * requestInterstitialAd keeps its controller so that showInterstitial can show it later. Native
 * requests and the lifecycle hooks do nothing.
 */
package dfp.com.criteomediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

import criteo.mediation.IgnoringAdListener;
import criteo.mediation.BannerListenerForwarder;
import criteo.mediation.NoOpAdListener;
import criteo.mediation.InterstitialListenerForwarder;
import criteo.mediation.request.LoadRequest;
import criteo.mediation.size.BannerSize;
import criteo.mediation.view.BannerAdView;
import criteo.mediation.view.InterstitialController;

public class CriteoAdapter
        implements CustomEventBanner, CustomEventInterstitial, CustomEventNative {

    /**
     * Replaced by each requestBannerAd call, and null until the first one.
     */
    public BannerAdView bannerView;
    /**
     * Replaced by each requestInterstitialAd call and read by showInterstitial.
     */
    public InterstitialController interstitialView;

    /**
     * The lifecycle hooks leave both the banner view and the interstitial controller untouched.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestBannerAd(final Context context,
                                final CustomEventBannerListener listener, final String serverParameter,
                                AdSize adSize,
                                MediationAdRequest mediationAdRequest,
                                final Bundle customEventExtra) {
        // A non-numeric serverParameter makes Integer.parseInt throw NumberFormatException. By
        // then the new view is already stored and has its size and listener.
        bannerView = new BannerAdView(context);

        bannerView.setAdUnit(serverParameter);

        // The banner size copies the requested AdSize, so a 320 by 50 request gives
        // BannerSize(320, 50).
        bannerView.setSize(new BannerSize(adSize.getWidth(), adSize.getHeight()));

        bannerView.setAdListener(new BannerListenerForwarder(listener, bannerView));
        // The server parameter carries a numeric ad unit id
        final int adUnit = Integer.parseInt(serverParameter);
        bannerView.initialize(context, adUnit, new IgnoringAdListener(this));
        final LoadRequest adRequest = new LoadRequest();
        mediationAdRequest.isTesting();
        mediationAdRequest.getKeywords();
        bannerView.loadAd(adRequest);
    }

    @Override
    public void requestInterstitialAd(final Context context,
                                      final CustomEventInterstitialListener listener, final String serverParameter,
                                      MediationAdRequest mediationAdRequest,
                                      final Bundle customEventExtra) {
        // Parsing comes before construction, so a non-numeric serverParameter throws
        // NumberFormatException and leaves the previous interstitialView in place.
        final int adUnit = Integer.parseInt(serverParameter);//ad unit id
        interstitialView = new InterstitialController(context, adUnit, new NoOpAdListener(this));
        // Two listeners are wired: one holding this adapter, given at construction, and one built
        // from the mediation listener, set afterwards.
        interstitialView.setAdListener(new InterstitialListenerForwarder(listener));
        interstitialView.setAdUnit(serverParameter);

        final LoadRequest adRequest = new LoadRequest();
        mediationAdRequest.isTesting();
        mediationAdRequest.getKeywords();
        interstitialView.loadAd(adRequest);
    }

    @Override
    public void showInterstitial() {
        // Shows the controller from the latest requestInterstitialAd. Calling this before any such
        // request throws NullPointerException.
        interstitialView.show();
    }


    @Override
    public void requestNativeAd(Context context,
                                CustomEventNativeListener customEventNativeListener,
                                String serverParameter,
                                NativeMediationAdRequest mediationAdRequest,
                                Bundle customEventExtra) {
    }
}
