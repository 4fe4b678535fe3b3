/*
 * Posted task that reports an error code for the owner's ad to its listener.
 */
package ad.core;

import app.ad.AdEventListener;

public class ErrorRunnable implements Runnable {
    public final AdEventHandler owner;
    public final AdEventListener.ErrorCode code;

    public ErrorRunnable(AdEventHandler owner, AdEventListener.ErrorCode code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        // Nothing is reported once the owner is disposed or its listener reference is empty.
        if (owner.disposed) {
            return;
        }
        final AdEventListener listener = owner.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdError(owner.ad, code);
        }
    }
}
