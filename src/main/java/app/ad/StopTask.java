/*
 * Moat callback that stops tracking on whatever tracker the controller holds when it runs; with
 * none it does nothing, and any error goes to the environment logger.
 */
package app.ad;

import ads.moat.MoatException;
import ads.moat.MoatTracker;

/**
 * Stops Moat tracking of a closed ad.
 */
public class StopTask implements MoatTracker.MoatCallback {
    public final AdController controller;

    public StopTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() throws MoatException {
        MoatTracker.MoatAdTracker tracker = controller.moatTracker;
        if (tracker != null) {
            tracker.stopTracking();
        }
    }

    @Override
    public void onError(Throwable t) {
        controller.environment.logger.logException(t);
    }
}
