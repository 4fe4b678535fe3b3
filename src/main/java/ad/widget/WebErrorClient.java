/*
 * Web view client that forwards page load errors to AdWebView.onLoadError for the ad view it
 * holds.
 */
package ad.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebErrorClient extends WebViewClient {

    public final AdWebView webView;

    public WebErrorClient(AdWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AdWebView.onLoadError(webView);
    }
}
