/*
 * Bundles the reflective OMID objects for one ad impression, as built by
 * VerificationManager.createSessionImpression, so the impression can be signalled later without
 * rebuilding the session. sendImpression calls impressionOccurred on the stored AdEvents and logs
 * any failure.
 */
package ad.session;

import ad.core.AdError2;
import app.ad.AdLogger;
import com.ads.sdk.core.config.verification.ImpressionConfig;
import app.util.Result;

public class SessionImpression {

    /**
     * Implemented by VerificationManager, which turns the error into verification event reports
     * for the given impression config.
     */
    public interface Listener {
        void onError(AdError2 error, ImpressionConfig impressionConfig);
    }

    public final Object adSession;
    public final ImpressionConfig impression;
    public final AdLogger errorLogger;
    public final Listener listener;
    public final Object adEvents;
    /**
     * Null unless the creative is a movie.
     */
    public final Object mediaEvents;

    public SessionImpression(final Object adSession, final Object adEvents, final Object mediaEvents, final ImpressionConfig impression,
              final AdLogger errorLogger, final Listener listener) {
        this.adSession = adSession;
        this.adEvents = adEvents;
        this.mediaEvents = mediaEvents;
        this.impression = impression;
        this.errorLogger = errorLogger;
        this.listener = listener;
    }

    public final void sendImpression() {
        // adEvents is the receiver; a failed call is only logged, and nothing is thrown.
        final Result<Void> result = SdkReflector.invokeMethod(SdkReflector.impressionOccurredMethod, void.class, this.adEvents);
        if(!result.success) {
            errorLogger.logError(result.error);
        }
    }
}
