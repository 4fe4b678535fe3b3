package ad.core.events;

import app.ad.core.view.TrackerSource;

/**
 * Tells the tracker, on its handler, that playback reached the end.
 */
public class CompletedEvent implements Runnable {
    public final TrackerSource dispatcher;

    public CompletedEvent(TrackerSource dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onPlaybackCompleted();
    }
}
