/*
 * Runnable that reports an impression image for the owner's ad to its listener. It does nothing
 * once the owner is disposed or the listener reference yields null.
 */
package ad.core;

import app.ad.AdEventListener;

public class ImpressionImageNotifier implements Runnable {
    public final AdEventHandler owner;

    public ImpressionImageNotifier(AdEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.disposed) {
            return;
        }
        final AdEventListener listener = owner.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdImpressionImage(owner.ad);
        }
    }
}
