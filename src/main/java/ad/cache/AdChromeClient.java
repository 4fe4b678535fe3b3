/*
 * Watches WebView console output and reports one specific script error to the hosting
 * HtmlBasedAdActivity.
 */
package ad.cache;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import jp.maio.sdk.android.HtmlBasedAdActivity;

public class AdChromeClient extends WebChromeClient {
    public final HtmlBasedAdActivity activity;

    /**
     * The AdWebView argument is not stored; only activity is kept.
     */
    public AdChromeClient(AdWebView adWebView, HtmlBasedAdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        consoleMessage.message();
        // Only this exact console text calls activity.onScriptError(); all other messages are simply consumed.
        if (consoleMessage.message().equals("Uncaught ReferenceError: Maio is not defined")) {
            if (activity != null) {
                activity.onScriptError();
            }
        }
        // Returning true marks every message as handled, so WebView does not log it itself.
        return true;
    }
}
