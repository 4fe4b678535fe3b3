// Stand-in for the Criteo SDK's banner view (criteo.mediation.view.BannerAdView): it keeps what it is given
// and answers a load as LoadRequest.answer says (no bid unless a test sets otherwise).
package criteo.mediation.view;

import android.content.Context;
import android.widget.FrameLayout;

import ads.format.AdEventListener;
import ads.mediation.bridge.listener.AdLoadListener;
import criteo.mediation.request.LoadRequest;
import criteo.mediation.size.BannerSize;

public class BannerAdView extends FrameLayout {
    public String adUnit;
    public BannerSize size;
    public AdLoadListener adListener;
    public int adUnitId;
    public AdEventListener eventListener;
    public int loads;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setSize(BannerSize size) {
        this.size = size;
    }

    public void setAdListener(AdLoadListener listener) {
        adListener = listener;
    }

    public void initialize(Context context, int adUnitId, AdEventListener listener) {
        this.adUnitId = adUnitId;
        eventListener = listener;
    }

    public void loadAd(LoadRequest request) {
        loads++;
        LoadRequest.deliver(adListener);
    }
}
