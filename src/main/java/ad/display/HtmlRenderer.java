package ad.display;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView an ad's template page runs in. The page reaches native code through its
 * AdJsCallback, added as the JavaScript object "adBridge".
 */
public class HtmlRenderer extends WebView {
    public static final String JS_NAME = "adBridge";

    /** Preloaded pages take their resources from the cache when it has them. */
    public final boolean preloaded;
    public AdJsCallback jsCallback;
    /** The show callback of an INLINE ad: told when the page leaves the screen. */
    public AdConfig fetchTask;

    public HtmlRenderer(Context context, boolean preloaded) {
        super(context);
        this.preloaded = preloaded;
        getSettings().setCacheMode(preloaded ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    public void setJsCallback(AdJsCallback callback) {
        jsCallback = callback;
        addJavascriptInterface(callback, JS_NAME);
    }

    /** Runs a "javascript:" URL in the page. */
    public void executeScript(String script) {
        loadUrl(script);
    }

    public void loadData(String baseUrl, String html, String mimeType, String encoding) {
        loadDataWithBaseURL(baseUrl, html, mimeType, encoding, null);
    }

    public void setFetchTask(AdConfig task) {
        fetchTask = task;
    }

    /** Tells the page that the native ad advertisementId was shown; the page sends its impression. */
    public void sendImpression(String advertisementId) {
        executeScript("javascript:SendImpression('" + advertisementId + "');");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fetchTask != null) {
            fetchTask.onDestroyView();
        }
    }
}
