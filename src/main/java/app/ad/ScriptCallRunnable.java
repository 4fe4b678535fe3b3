/*
 * Reports the expanded player state to the session's media events object through SdkReflector.
 * When the reflective call fails, its error goes to the session's error logger, and a null
 * mediaEvents means nothing is done.
 */
package app.ad;

import app.cache.request.Loader;
import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.util.Result;

public class ScriptCallRunnable implements Runnable {
    public final Loader resources;

    public ScriptCallRunnable(AdController adController, Loader resources) {
        this.resources = resources;
    }

    @Override
    public void run() {
        SessionImpression session = resources.parser;
        if (session.mediaEvents != null) {
            Result<Void> result = SdkReflector.invokeMethod(
                    SdkReflector.playerStateChangeMethod, void.class, session.mediaEvents, SdkReflector.expandedState);
            if (result.success) {
                return;
            }
            session.errorLogger.logError(result.error);
        }
    }
}
