/*
 * Runnable that records an impression for its AdWebView when run.
 */
package ad.widget;

public class ImpressionTask implements Runnable {

    public final AdWebView adView;

    public ImpressionTask(AdWebView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        AdWebView.recordImpression(adView);
    }
}
