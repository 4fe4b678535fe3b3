package ad.core.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's landing page (argument URL_KEY) in a WebView inside the app.
 */
public class WebRedirectDialog extends DialogFragment {
    public static final String URL_KEY = "url";
    public static final String TAG = "WebRedirectDialog";

    public WebRedirectDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the landing page open in this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(URL_KEY));
        return webView;
    }
}
