/*
 * Adapts load results from the bridge AdLoadListener to a Google custom-event banner listener. A
 * successful load passes on the banner view given at construction, and a failure becomes the
 * matching AdRequest error code.
 */
package criteo.mediation;

import ads.mediation.bridge.error.AdLoadError;
import ads.mediation.bridge.listener.AdLoadListener;
import criteo.mediation.view.BannerAdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class BannerListenerForwarder extends AdLoadListener {

    public final CustomEventBannerListener bannerListener;
    public final BannerAdView bannerAd;
    
    public BannerListenerForwarder(CustomEventBannerListener listener, BannerAdView ad) {
        bannerListener = listener;
        bannerAd = ad;
    }
    
    @Override
    public void onAdLoaded() {
        bannerListener.onAdLoaded(bannerAd);
    }

    @Override
    public void onAdFailedToLoad(final AdLoadError adError) {
        // Each of the four handled error kinds maps to the AdRequest code of the same name. Any
        // other value reaches no callback, and a null error throws NullPointerException at the
        // switch.
        switch (adError) {
        case INTERNAL_ERROR:
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            break;
        case INVALID_REQUEST:
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            break;
        case NETWORK_ERROR:
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            break;
        case NO_FILL:
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            break;
        }
    }
}
