package ad.core.events;

import app.ad.core.view.TrackerSource;

/**
 * Tells the tracker, on its handler, that playback ran out of buffered data.
 */
public class StalledEvent implements Runnable {
    public final TrackerSource dispatcher;

    public StalledEvent(TrackerSource dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.onPlaybackStalled();
    }
}
