/*
 * Load listener that AdContainer.loadAd passes to its web view for video creatives.
 */
package ad.widget;

public class WebLoadCallback implements AdWebView.WebLoadListener {

    public final AdContainer container;

    public WebLoadCallback(AdContainer container){
        this.container = container;
    }
}
