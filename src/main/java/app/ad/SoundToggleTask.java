/*
 * Runnable that reports a sound state fixed at construction to the loaded ad's measurement session
 * through SdkReflector's volume-change method, skipping ads with no session or no media events.
 */
package app.ad;

import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.cache.request.Loader;
import app.util.Result;

/**
 * Reports a sound change to the measurement session as the player's volume (1 or 0).
 */
public class SoundToggleTask implements Runnable {
    public final AdController controller;
    public final Loader loadedAd;
    public final boolean soundEnabled;

    public SoundToggleTask(AdController controller, Loader loadedAd, boolean soundEnabled) {
        this.controller = controller;
        this.loadedAd = loadedAd;
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void run() {
        SessionImpression session = loadedAd.parser;
        if (session == null || session.mediaEvents == null) {
            return;
        }
        // Enabled sends volume 1.0 and disabled sends 0.0; a failed call is logged by the
        // session's error logger, not rethrown.
        Result<Void> result = SdkReflector.invokeMethod(SdkReflector.volumeChangeMethod, void.class,
                session.mediaEvents, Float.valueOf(soundEnabled ? 1.0f : 0.0f));
        if (!result.success) {
            session.errorLogger.logError(result.error);
        }
    }
}
