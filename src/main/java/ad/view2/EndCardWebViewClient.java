package ad.view2;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class EndCardWebViewClient extends WebViewClient {

    public final EndCardView endCard;

    public EndCardWebViewClient(EndCardView endCardView) {
        this.endCard = endCardView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Reports the requested URL to the end card. Returning false lets the WebView keep
        // loading by itself.
        EndCardView.loadUrl(this.endCard, request.getUrl().toString());
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        EndCardView.loadUrl(this.endCard, url);
        return false;
    }
}
