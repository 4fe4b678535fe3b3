/*
 * Task that, when run, passes the owner's ad to its listener's start callback.
 */
package app.ad.core;

import app.ad.AdEventListener;
import ad.core.AdEventHandler;

public class VideoStartNotifier implements Runnable {
    public final AdEventHandler owner;

    public VideoStartNotifier(AdEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.disposed) {
            return;
        }
        // The listener is read when the task runs, not when it is queued.
        final AdEventListener listener = owner.listenerRef.get();
        if (listener != null) {
            listener.onFiveAdStart(owner.ad);
        }
    }
}
