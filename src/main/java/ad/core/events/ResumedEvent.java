package ad.core.events;

import app.ad.core.view.TrackerSource;

/**
 * Tells the tracker, on its handler, that a stall ended.
 */
public class ResumedEvent implements Runnable {
    public final TrackerSource dispatcher;

    public ResumedEvent(TrackerSource dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onPlaybackResumed();
    }
}
