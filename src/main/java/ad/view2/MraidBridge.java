package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import ad.view.AdEvent;

import java.util.concurrent.BlockingQueue;

/**
 * Base WebView of the ad pages (MRAID, HTML shown while the video plays, end card). Page calls go
 * through the JavaScript interface into the event queue; a loaded page is reported to the handler.
 */
@SuppressLint("ViewConstructor")
public class MraidBridge extends WebView {

    /**
     * Page-load callbacks. Each implementor overrides the one it needs.
     */
    public interface MraidEventHandler {
        default void onCall() {
        }

        default void onReady() {
        }
    }

    public final BlockingQueue<AdEvent> eventQueue;
    // The page the events come from; the JavaScript bridges tag each event with it.
    public final AdEvent.Type adType;
    public String contentPath;
    public MraidEventHandler eventHandler;
    public boolean destroyed = false;

    public MraidBridge(Context context, BlockingQueue<AdEvent> eventQueue, AdEvent.Type adType) {
        super(context);
        this.eventQueue = eventQueue;
        this.adType = adType;
        initSettings();
        setJavascriptInterface(eventQueue);
        setWebViewClient(new PageLoadClient(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        getSettings().setJavaScriptEnabled(true);
    }

    public void setJavascriptInterface(BlockingQueue<AdEvent> eventQueue) {
    }

    public void loadContent(String contentPath) {
        this.contentPath = contentPath;
        loadUrl(contentPath);
    }

    public void setMraidEventHandler(MraidEventHandler handler) {
        this.eventHandler = handler;
    }

    // Called by PageLoadClient when the page has finished loading.
    public void onPageLoaded() {
        if (eventHandler != null) {
            eventHandler.onCall();
            eventHandler.onReady();
        }
    }

    public boolean isAvailable() {
        return !destroyed;
    }

    public void evaluate(String js) {
        evaluateJavascript(js, null);
    }

    @Override
    public void destroy() {
        destroyed = true;
        super.destroy();
    }
}
