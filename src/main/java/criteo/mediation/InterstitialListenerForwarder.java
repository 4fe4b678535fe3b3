/*
 * Relays bridge load results to a Google custom-event interstitial listener. Unlike the banner
 * forwarder, a successful load passes no view, since the interstitial listener's onAdLoaded takes
 * no argument.
 */
package criteo.mediation;

import ads.mediation.bridge.error.AdLoadError;
import ads.mediation.bridge.listener.AdLoadListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class InterstitialListenerForwarder extends AdLoadListener {

    public CustomEventInterstitialListener interstitialListener;
    
    public InterstitialListenerForwarder(CustomEventInterstitialListener listener) {
        interstitialListener = listener;
   }
    
    @Override
    public void onAdLoaded() {
        interstitialListener.onAdLoaded() ;
    }

    @Override
    public void onAdFailedToLoad(final AdLoadError adError) {
        // The mapping matches the banner forwarder: the four named error kinds become the
        // AdRequest codes of the same name. Any other value is dropped without a callback, and a
        // null error throws at the switch.
        switch (adError) {
        case INTERNAL_ERROR:
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            break;
        case INVALID_REQUEST:
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            break;
        case NETWORK_ERROR:
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            break;
        case NO_FILL:
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            break;
        }
    };
}
