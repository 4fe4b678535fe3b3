// Stand-in for the Criteo SDK's interstitial (criteo.mediation.view.InterstitialController): it keeps what it
// is given, answers a load as LoadRequest.answer says (no bid unless a test sets otherwise) and counts shows.
package criteo.mediation.view;

import android.content.Context;

import ads.format.AdEventListener;
import ads.mediation.bridge.listener.AdLoadListener;
import criteo.mediation.request.LoadRequest;

public class InterstitialController {
    public final int adUnitId;
    public final AdEventListener eventListener;
    public String adUnit;
    public AdLoadListener adListener;
    public int loads;
    public int shows;

    public InterstitialController(Context context, int adUnitId, AdEventListener listener) {
        this.adUnitId = adUnitId;
        eventListener = listener;
    }

    public void setAdListener(AdLoadListener listener) {
        adListener = listener;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void loadAd(LoadRequest request) {
        loads++;
        LoadRequest.deliver(adListener);
    }

    public void show() {
        shows++;
    }
}
