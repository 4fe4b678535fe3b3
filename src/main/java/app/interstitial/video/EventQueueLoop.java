package app.interstitial.video;

import ad.view.AdEvent;

/**
 * Consumer for the screen's event queue; take blocks, so this runs off the UI thread.
 */
public class EventQueueLoop implements Runnable {
    public final InterstitialVideoScreen screen;

    public EventQueueLoop(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    // Hands queued events to the UI thread; leaves only when interrupted while the screen is finishing.
    @Override
    public void run() {
        while (true) {
            AdEvent event;
            try {
                event = (AdEvent) InterstitialVideoScreen.getEventQueue(screen).take();
            } catch (InterruptedException ie) {
                // An interrupt while the screen stays open is ignored, and waiting resumes.
                if (screen.isFinishing()) {
                    return;
                }
                continue;
            }
            // Each event is posted on its own, in queue order.
            screen.runOnUiThread(new EventDispatchRunnable(this, event));
        }
    }
}
