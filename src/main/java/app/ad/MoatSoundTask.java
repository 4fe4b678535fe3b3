/*
 * Moat callback that passes a fixed volume to the controller's Moat tracker and logs any failure
 * through the environment logger.
 */
package app.ad;

import ads.moat.MoatException;
import ads.moat.MoatTracker;

/**
 * Tells Moat the player's new volume.
 */
public class MoatSoundTask implements MoatTracker.MoatCallback {
    public final AdController controller;
    public final Double volume;

    public MoatSoundTask(AdController controller, Double volume) {
        this.controller = controller;
        this.volume = volume;
    }

    @Override
    public void run() throws MoatException {
        // Read when the task runs, so the tracker current at that time gets the volume, and a
        // missing tracker skips the call.
        MoatTracker.MoatAdTracker tracker = controller.moatTracker;
        if (tracker != null) {
            tracker.setPlayerVolume(volume);
        }
    }

    @Override
    public void onError(Throwable t) {
        controller.environment.logger.logException(t);
    }
}
