/*
 * Forwards each finished page load to its bridge's onPageLoaded, after the default WebViewClient
 * handling has run.
 */
package ad.view2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageLoadClient extends WebViewClient {

    public final MraidBridge bridge;

    public PageLoadClient(MraidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        bridge.onPageLoaded();
    }
}
