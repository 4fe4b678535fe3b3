/*
 * Keeps at most one pending error behind a lock. storeError logs the error and replaces any
 * pending one, takeError returns and clears it (null when empty), and isEmpty checks it.
 */
package ad.core;

import app.ad.AdLogger;

/**
 * Holds the last reported error until it is taken.
 */

public class PendingError {
    public final Object lock = new Object();
    public AdError2 error;
    public final AdLogger logger;

    public PendingError(AdLogger logger) {
        this.logger = logger;
        this.error = null;
    }

    public AdError2 takeError() {
        synchronized (lock) {
            AdError2 e = error;
            error = null;
            return e;
        }
    }

    /**
     * Logging happens outside the lock. A newer error overwrites one not yet taken, so only the
     * latest survives.
     */
    public void storeError(String area, AdError2 e) {
        logger.logInfo(area, e.describe());
        synchronized (lock) {
            this.error = e;
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return error == null;
        }
    }
}
