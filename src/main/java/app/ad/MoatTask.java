/*
 * Runnable that hands the event type and position fixed at construction to
 * controller.trackMoatEvent, so a posted task reports the values from when it was made, not from
 * when it runs.
 */
package app.ad;

import ads.moat.MoatTracker;

/**
 * Sends a Moat event from the main thread.
 */
public class MoatTask implements Runnable {
    public final AdController controller;
    public final MoatTracker.MoatAdEventType eventType;
    public final Integer position;

    public MoatTask(AdController controller, MoatTracker.MoatAdEventType eventType, Integer position) {
        this.controller = controller;
        this.eventType = eventType;
        this.position = position;
    }

    @Override
    public void run() {
        controller.trackMoatEvent(eventType, position);
    }
}
