/*
 * Callback interface for ad lifecycle events, each keyed by zone id; onFinishedAd also carries the
 * end position, skip flag and duration.
 */
package ad.cache;

public interface AdListener2 {
    void onInitialized();
    void onChangedCanShow(String zoneId, boolean newValue);
    void onOpenAd(String zoneId);
    void onStartedAd(String zoneId);
    void onFinishedAd(int endPosition, boolean skip, int duration, String zoneId);
    void onClickedAd(String zoneId);
    void onClosedAd(String zoneid);
    void onFailed(AdErrorType errorType, String zoneId);
}
