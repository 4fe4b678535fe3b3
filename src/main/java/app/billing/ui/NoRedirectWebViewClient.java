/*
 * Returning false for every URL makes the WebView load each navigation itself instead of handing
 * it to another app.
 */
package app.billing.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.daldaro.android.lib.WebActivity;

public class NoRedirectWebViewClient extends WebViewClient {
    public NoRedirectWebViewClient(WebActivity target) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
