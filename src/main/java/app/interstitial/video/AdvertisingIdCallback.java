/*
 * Opens the ad's opt-out page once an advertising ID arrives, building the URL from the ad's
 * opt-out address, a stored device UUID, the screen's spot ID and the received ID.
 */
package app.interstitial.video;

import ad.net.ApiClient;
import ad.cache.SdkUtils;

public class AdvertisingIdCallback implements ApiClient.ResultListener {
    public final InterstitialVideoScreen screen;

    public AdvertisingIdCallback(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onResult(Object result, Exception exception) {
        // The result is cast straight to String; a null result becomes the text null in the gaid
        // parameter.
        String aid = (String) result;
        // optoutUrl must not already carry a query string, because ?uid= is appended.
        SdkUtils.openUrl(screen.getApplicationContext(), screen.ad.optoutUrl
                + "?uid=" + SdkUtils.getOrCreateUuid(screen.getApplicationContext())
                + "&spot=" + InterstitialVideoScreen.getSpotId(screen)
                + "&gaid=" + aid);
    }
}
