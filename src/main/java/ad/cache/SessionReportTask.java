package ad.cache;

import common.runtime.shared.error.report.CrashReporter;

/**
 * Runnable that saves the given cache session through CrashReporter.saveSession, off the caller's
 * thread.
 */
public final class SessionReportTask implements Runnable {
    public final CacheEntry session;

    public SessionReportTask(CacheEntry session) {
        this.session = session;
    }

    @Override
    public void run() {
        CrashReporter.saveSession(this.session);
    }
}
