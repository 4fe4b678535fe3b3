/*
 * Runnable that reports one click interaction to the loaded ad's measurement session through
 * SdkReflector; it returns without reporting when the ad has no session or the session has no
 * media events.
 */
package app.ad;

import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.cache.request.Loader;
import app.util.Result;

/**
 * Reports a click to the measurement session as a user interaction.
 */
public class TrackingTask implements Runnable {
    public final AdController controller;
    public final Loader loadedAd;

    public TrackingTask(AdController controller, Loader loadedAd) {
        this.controller = controller;
        this.loadedAd = loadedAd;
    }

    @Override
    public void run() {
        SessionImpression session = loadedAd.parser;
        if (session == null || session.mediaEvents == null) {
            return;
        }
        // A failed reflective call is logged by the session's error logger, not rethrown.
        Result<Void> result = SdkReflector.invokeMethod(SdkReflector.adUserInteractionMethod, void.class,
                session.mediaEvents, SdkReflector.clickInteraction);
        if (!result.success) {
            session.errorLogger.logError(result.error);
        }
    }
}
