package ad.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.runtime.shared.error.report.CrashReporter;

public class AdWebViewClient extends WebViewClient {
    public final AdWebView host;

    public AdWebViewClient(AdWebView host) {
        super();
        this.host = host;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Load errors are reported only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CrashReporter.logException(null);
        }
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        CrashReporter.logException(null);

        // Returning null lets WebView fetch file: URLs itself.
        if (request.getUrl().getScheme().equals("file")) {
            return null;
        }

        return new WebResourceResponse(
                null,
                null,
                null);
    }

    @TargetApi(19)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CrashReporter.logException(null);
        if (!url.startsWith("native://")) {
            return false;
        }
        JsBridge2 bridge = new JsBridge2(view);
        WebApiRouter router = AdWebView.getApiRouter(host);
        router.handleCommand(bridge, url);
        return true;
    }
}
