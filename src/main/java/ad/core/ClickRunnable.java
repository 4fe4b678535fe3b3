/*
 * Posted task that reports a click on the owner's ad to its listener.
 */
package ad.core;

import app.ad.AdEventListener;

public class ClickRunnable implements Runnable {
    public final AdEventHandler owner;

    public ClickRunnable(AdEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nothing is reported once the owner is disposed or its listener reference is empty.
        if (owner.disposed) {
            return;
        }
        final AdEventListener listener = owner.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdClick(owner.ad);
        }
    }
}
