/*
 * Forwards each ad event to a wrapped listener, swapping the reporting ad for the fixed
 * AdLoaderWrapper given at construction. The incoming AdOptions argument is ignored in every
 * callback, so the outer listener always sees the wrapper rather than the object that raised the
 * event; error codes pass through unchanged.
 */
package app.ad;

public class AdEventListenerWrapper implements AdEventListener {

    public final AdEventListener listener;
    /**
     * Reported to the listener in place of whatever object triggers each callback.
     */
    public final AdLoaderWrapper ad;

    public AdEventListenerWrapper(AdLoaderWrapper ad, AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onFiveAdClick(AdOptions ad) {
        listener.onFiveAdClick(this.ad);
    }

    @Override
    public void onFiveAdClose(AdOptions ad) {
        listener.onFiveAdClose(this.ad);
    }

    @Override
    public void onFiveAdError(AdOptions ad, ErrorCode code) {
        listener.onFiveAdError(this.ad, code);
    }

    @Override
    public void onFiveAdImpressionImage(AdOptions ad) {
        listener.onFiveAdImpressionImage(this.ad);
    }

    @Override
    public void onFiveAdLoad(AdOptions ad) {
        listener.onFiveAdLoad(this.ad);
    }

    @Override
    public void onFiveAdPause(AdOptions ad) {
        listener.onFiveAdPause(this.ad);
    }

    @Override
    public void onFiveAdRecover(AdOptions ad) {
        listener.onFiveAdRecover(this.ad);
    }

    @Override
    public void onFiveAdReplay(AdOptions ad) {
        listener.onFiveAdReplay(this.ad);
    }

    @Override
    public void onFiveAdResume(AdOptions ad) {
        listener.onFiveAdResume(this.ad);
    }

    @Override
    public void onFiveAdStall(AdOptions ad) {
        listener.onFiveAdStall(this.ad);
    }

    @Override
    public void onFiveAdStart(AdOptions ad) {
        listener.onFiveAdStart(this.ad);
    }

    @Override
    public void onFiveAdViewThrough(AdOptions ad) {
        listener.onFiveAdViewThrough(this.ad);
    }
}
