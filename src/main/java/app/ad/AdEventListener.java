/*
 * Callback contract for ad lifecycle events (load, start, stall and recovery, image impression,
 * pause, resume, close, click, view-through, replay), plus an error callback that carries an
 * ErrorCode.
 */
package app.ad;

public interface AdEventListener {

    public void onFiveAdLoad(AdOptions ad);

    public void onFiveAdStart(AdOptions ad);

    public void onFiveAdStall(AdOptions ad);

    public void onFiveAdRecover(AdOptions ad);

    public void onFiveAdImpressionImage(AdOptions ad);

    public void onFiveAdPause(AdOptions ad);

    public void onFiveAdResume(AdOptions ad);

    public void onFiveAdClose(AdOptions ad);

    public void onFiveAdClick(AdOptions ad);

    public void onFiveAdViewThrough(AdOptions ad);

    public void onFiveAdError(AdOptions ad, AdEventListener.ErrorCode code);

    public void onFiveAdReplay(AdOptions ad);

    /**
     * Reasons reported through onFiveAdError together with the ad that failed.
     */
    public static enum ErrorCode
    {
        NETWORK_ERROR,
        NO_CACHED_AD,
        NO_FILL,
        BAD_APP_ID,
        STORAGE_ERROR,
        INTERNAL_ERROR,
        UNSUPPORTED_OS_VERSION,
        INVALID_STATE,
        BAD_SLOT_ID,
        SUPPRESSED,
        CONTENT_UNAVAILABLE,
        PLAYER_ERROR
        
        ;

        private ErrorCode() {
        }
    }
}
