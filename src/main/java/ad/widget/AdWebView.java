package ad.widget;

import android.content.Context;
import android.util.Base64;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import ad.net.ApiClient;

import java.util.concurrent.Future;

/**
 * Shows a banner creative that is not a still image (e.g. an animated GIF) in a WebView: load
 * fetches the creative, and once its size is known shows it as an HTML page. The first pre-draw
 * while shown records the impression.
 */
public class AdWebView extends WebView {

    /**
     * Told the end of a load; WebLoadCallback carries the banner container.
     */
    public interface WebLoadListener {
    }

    /**
     * A fetched creative: its bytes and pixel size.
     */
    public static class AdImage {
        public final byte[] data;
        public final int width;
        public final int height;
        public final String mimeType;

        public AdImage(byte[] data, int width, int height, String mimeType) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.mimeType = mimeType;
        }
    }

    public WebLoadListener listener;
    public Future<?> loadTask;
    public AdImage image;
    public boolean impressionRecorded;

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebErrorClient(this));
    }

    public void load(String url, WebLoadListener listener) {
        clear();
        this.listener = listener;
        loadTask = ApiClient.getInstance().submit(
                new ApiClient.HttpRequestTask<Object>(new ImageDecodeRequest(this, url), null, "GET"),
                new AdDataCallback(this));
    }

    public void clear() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        image = null;
        impressionRecorded = false;
        loadUrl("about:blank");
    }

    public boolean hasContent() {
        return image != null;
    }

    /**
     * A creative without a size failed to load; otherwise it is shown, in the container's web
     * child, and the container is told the load completed.
     */
    public static void onImageDecoded(AdWebView view, AdImage image) {
        if (image == null || image.width <= 0 || image.height <= 0) {
            onLoadError(view);
            return;
        }
        view.image = image;
        String src = "data:" + (image.mimeType != null ? image.mimeType : "image/gif") + ";base64,"
                + Base64.encodeToString(image.data, Base64.NO_WRAP);
        view.loadDataWithBaseURL(null, "<html><body style=\"margin:0\"><img src=\"" + src
                + "\" width=\"100%\"/></body></html>", "text/html", "UTF-8", null);
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(new ImpressionListener(view));
        }
        if (view.listener instanceof WebLoadCallback) {
            AdContainer container = ((WebLoadCallback) view.listener).container;
            container.setDisplayedChild(container.indexOfChild(view));
            AdContainer.runCompleteLoad(container);
        }
    }

    public static void recordImpression(AdWebView view) {
        view.impressionRecorded = true;
    }

    public static void onLoadError(AdWebView view) {
        if (view.listener instanceof WebLoadCallback) {
            AdContainer.notifyFailure(((WebLoadCallback) view.listener).container);
        }
    }
}
