/*
 * Forwards errors, exceptions and plain messages to the static ErrorLogger, while the debug, info
 * and warning methods discard their arguments.
 */
package app.ad;

import ad.core.AdError2;

public final class AdLogger {

    public void logError(AdError2 error) {
        ErrorLogger.logMessage(error.describe());
    }

    public void logDebug(String tag, String message) {
    }

    public void logInfo(String tag, String message) {
    }

    public void logWarning(String tag, String message) {
    }

    public void logException(Throwable t) {
        ErrorLogger.logError(t);
    }

    public void logMessage(String message) {
        ErrorLogger.logMessage(message);
    }
}
