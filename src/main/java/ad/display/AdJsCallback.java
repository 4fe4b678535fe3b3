package ad.display;

import android.webkit.JavascriptInterface;

import java.util.Date;
import java.util.concurrent.FutureTask;

/**
 * JavaScript to native bridge of a WebAd's template page ("adBridge" in the page). The page calls
 * ready(seconds) when its ad is loaded and may be shown for that many seconds, show() when it is
 * laid out after ShowAdBefore, close(), error(code) with an ErrorCode name, expire(),
 * resize(x, y, width, height) in pixels and impression(uri). Each call runs on the ad's handler.
 */
public final class AdJsCallback {
    public final WebAd ad;
    public final AdRequest2 spot;

    public AdJsCallback(WebAd ad, AdRequest2 spot) {
        this.ad = ad;
        this.spot = spot;
    }

    @JavascriptInterface
    public void ready(final int expireSeconds) {
        ad.handler.post(() -> onReady(expireSeconds));
    }

    @JavascriptInterface
    public void show() {
        ad.handler.post(this::onShow);
    }

    @JavascriptInterface
    public void close() {
        ad.handler.post(this::onClose);
    }

    @JavascriptInterface
    public void error(final String code) {
        ad.handler.post(() -> onError(code));
    }

    @JavascriptInterface
    public void expire() {
        ad.handler.post(this::onExpire);
    }

    @JavascriptInterface
    public void resize(final int x, final int y, final int width, final int height) {
        ad.handler.post(() -> WebAd.resize(ad, x, y, width, height));
    }

    @JavascriptInterface
    public void impression(String uri) {
        new Thread(new FutureTask<Object>(new UriFetchTask(ad, uri))).start();
    }

    /** The ad becomes displayable until its expiry; a show waiting for it runs its script now. */
    public void onReady(int expireSeconds) {
        ad.ready = true;
        ad.setState(AdState.DISPLAYABLE);
        ad.statusTime = new Date();
        ad.expireDate = new Date(ad.statusTime.getTime() + expireSeconds * 1000L);
        if (ad.templateSettings != null) {
            ad.templateSettings.attachView();
        }
    }

    /** The show callback attaches the ad's view; the spot's listener is told it is shown. */
    public void onShow() {
        if (ad.defaultSettings != null) {
            ad.lastShown = new Date();
            ad.defaultSettings.attachView();
            ad.config.onAdShown();
        }
    }

    public void onClose() {
        if (ad.defaultSettings != null) {
            ad.defaultSettings.onAdClosed();
            WebAd.releaseFetchTask(ad);
            WebAd.clearActivity(ad);
        }
    }

    public void onError(String code) {
        ErrorCode errorCode = ErrorCode.UNKNOWN;
        for (ErrorCode c : ErrorCode.values()) {
            if (c.name().equals(code)) {
                errorCode = c;
            }
        }
        ad.setState(AdState.SCRIPT_ERROR);
        ad.statusTime = new Date();
        ad.config.onError(errorCode);
    }

    public void onExpire() {
        ad.setState(AdState.EXPIRED);
        ad.statusTime = new Date();
        ad.config.onAdExpired();
    }
}
