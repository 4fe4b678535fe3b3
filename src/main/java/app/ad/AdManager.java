/*
 * Public entry point over AdCore, covering construction, loading, listener registration and
 * showing. Every call delegates to the core, and any Throwable is logged through ErrorLogger and
 * rethrown unchanged, so callers still see the failure.
 */
package app.ad;

import android.app.Activity;

public class AdManager implements AdOptions {
    public AdEventListener listener;
    public final AdCore core;

    public AdManager(Activity activity, String slotId) {
        try {
            this.core = new AdCore(activity, slotId, this);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            throw e;
        }
    }

    /**
     * 広告読み込みを行う。
     */
    public void show() {
        try {
            // Despite the method's name, this starts a load through the controller with true.
            core.adController.load(true);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            throw e;
        }

    }

    /**
     * @param listener 広告イベントを受け取るインターフェース。
     */
    public void setListener(AdEventListener listener) {
        try {
            this.listener = listener;
            // The listener is kept here as well as being handed to the core.
            core.setListener(this.listener);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            throw e;
        }
    }

    public boolean tryShow(Activity activity) {
        try {
            return core.tryShow(activity);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            throw e;
        }
    }
}
