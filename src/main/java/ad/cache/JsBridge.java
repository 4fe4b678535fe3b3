package ad.cache;

/**
 * WebBridge that holds its AdWebView so tasks such as LoadUrlTask can reach it.
 */
public class JsBridge implements WebBridge {
    public final AdWebView host;

    public JsBridge(AdWebView host) {
        this.host = host;
    }
}
