/*
 * End card web view that catches pages opened as new windows. When the page opens a window, an
 * invisible child WebView is created and handed back through the window message. The first
 * non-empty URL that child tries to load is given to the interstitial screen. One second later the
 * close task removes the child and clears the loaded flag, so one URL is handled until then.
 */
package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import ad.cache.SdkUtils;
import ad.view.AdBridge;
import ad.view.AdEvent;
import app.interstitial.video.InterstitialVideoScreen;
import app.interstitial.video.ProgressListener;

import java.util.concurrent.BlockingQueue;

@SuppressLint({"ViewConstructor"})
public class EndCardView extends MraidBridge {

    public WebView webView;
    public EndCardClientListener endCardListener;
    // Set when a URL is handled and cleared by the close task; while set, loadUrl ignores every
    // URL.
    public boolean loaded = false;
    public Runnable closeTask;
    // Bound to the looper of the thread that builds the view; it runs the close task.
    public Handler handler = new Handler();

    // Empty URLs are skipped. The listener must be a ProgressListener, whose screen decides
    // whether it recognises the URL; unknown URLs are only logged, but the close task is still
    // scheduled.
    public static void loadUrl(EndCardView endCard, String url) {
        if (!endCard.loaded && !TextUtils.isEmpty(url)) {
            endCard.loaded = true;
            ProgressListener listener = (ProgressListener) endCard.endCardListener;
            if (listener.screen.handleUrl(url)) {
                InterstitialVideoScreen.onUrlHandled(listener.screen);
            } else {
                SdkUtils.logInfo("Unknown URL: " + url);
            }
            // drop the popup web view again shortly afterwards
            endCard.handler.postDelayed(endCard.closeTask, 1000);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void createWebView(Message msg) {
        this.webView = new WebView(getContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setAlpha(0.0f);
        addView(this.webView);
        ((WebView.WebViewTransport) msg.obj).setWebView(this.webView);
        // Sending the message completes the window creation that onCreateWindow started.
        msg.sendToTarget();
        this.webView.setWebViewClient(new EndCardWebViewClient(this));
    }

    public EndCardView(Context context, BlockingQueue<AdEvent> events) {
        super(context, events, AdEvent.Type.END_CARD);
        // Created here because loadUrl posts it, so it must exist before any URL arrives.
        this.closeTask = new EndCardCloseTask(this);
        EndCardChromeClient chromeClient = new EndCardChromeClient(this);
        setWebChromeClient(chromeClient);
    }

    public void setEndCardClientListener(EndCardClientListener listener) {
        this.endCardListener = listener;
    }

    @Override
    @SuppressLint({"AddJavascriptInterface"})
    public void setJavascriptInterface(BlockingQueue<AdEvent> events) {
        // Gives page script the ad bridge as nendSDK and allows window opening, so the page can
        // trigger onCreateWindow.
        addJavascriptInterface(new AdBridge(events, this.adType), "nendSDK");
        getSettings().setSupportMultipleWindows(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public static WebView getWebView(EndCardView endCard) {
        return endCard.webView;
    }

    public static boolean setLoaded(EndCardView endCard, boolean loaded) {
        endCard.loaded = loaded;
        return loaded;
    }

    public static void handleCreateWindow(EndCardView endCard, Message resultMsg) {
        endCard.createWebView(resultMsg);
    }

    public interface EndCardClientListener {
    }
}
