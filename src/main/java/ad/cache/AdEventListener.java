/*
 * Defines the callbacks for ad playback: start, end, close, errors, messages, URLs, store openings
 * and tracking URLs.
 */
package ad.cache;

public interface AdEventListener {
    void onStart();
    void onEnd();
    void onClose();
    void onUrl(String url);
    void notifyError(String error);
    void onMessage(String message);
    void notifyAd(ScreenOrientation adInfo);
    void openStore(String storeId);
    void onTrackingUrl(String url);
}
