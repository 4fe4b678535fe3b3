package ad.cache;

import common.runtime.shared.error.report.CrashReporter;

/**
 * Saves the captured session through CrashReporter when run.
 */
public final class SessionReportTask implements Runnable {
    public final AdSession session;

    public SessionReportTask(AdSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        CrashReporter.saveSession(this.session);
    }
}
