/*
 * Receives an image request's result and hands it, cast to AdWebView.AdImage, to
 * AdWebView.onImageDecoded for the held view.
 */
package ad.widget;

import ad.net.ApiClient;

public class AdDataCallback implements ApiClient.ResultListener {

    public final AdWebView adView;

    public AdDataCallback(AdWebView adView){
        this.adView = adView;
    }

    @Override
    public void onResult(Object result, Exception exp) {
        AdWebView.AdImage image = (AdWebView.AdImage) result;
        AdWebView.onImageDecoded(adView,image);
    }
}
