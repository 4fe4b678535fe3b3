package ad.cache;

/**
 * Loads a URL in the bridge's AdWebView when run, so the load can be posted to the thread that
 * owns the view.
 */
public class LoadUrlTask implements Runnable {
    public final JsBridge bridge;
    public final String url;

    public LoadUrlTask(JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        bridge.host.loadUrl(url);
    }
}
