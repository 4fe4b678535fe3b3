/*
 * Posted task that reports the owner's ad closing to its listener.
 */
package ad.core;

import app.ad.AdEventListener;

public class CloseRunnable implements Runnable {
    public final AdEventHandler owner;

    public CloseRunnable(AdEventHandler owner) {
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
            listener.onFiveAdClose(owner.ad);
        }
    }
}
