/*
 * Wraps a WebView and calls the page's native_callback function with two arguments.
 */
package ad.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public final class JsBridge2 {
    public final WebView webView;

    public JsBridge2(WebView webView) {
        this.webView = webView;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void invokeCallback(String callback, String data) {
        this.webView.evaluateJavascript(String.format("javascript:native_callback(%s,%s);",
            callback, data), null);
    }
}
