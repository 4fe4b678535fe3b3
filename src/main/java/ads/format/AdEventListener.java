/*
 * Callbacks for an ad's lifecycle, from loading or failing through showing, clicking, closing and
 * expiry, each given the AdFormat concerned.
 */
package ads.format;

public interface AdEventListener {

    void onAdLoaded(AdFormat adFormat);

    void onAdFailed(AdFormat adFormat);

    void onAdClicked(AdFormat adFormat);

    void onAdExpired(AdFormat adFormat);

    void onAdShown(AdFormat adFormat);

    void onAdClosed(AdFormat adFormat);
}
