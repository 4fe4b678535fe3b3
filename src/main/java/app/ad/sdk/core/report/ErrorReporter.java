/*
 * Reports may be enqueued from any thread into the synchronized ReportQueue. flush drains it in
 * one step, gives each report the host source it needs for its URL, puts it into the dispatcher's
 * queue and asks the dispatcher to process.
 */
package app.ad.sdk.core.report;

import app.sdk.ad.core.tasks.EventDispatcher;
import endpoints.HostUrlSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects ad error reports and hands them to the network queue on flush.
 */
public class ErrorReporter {
    public final ReportQueue queue = new ReportQueue();
    public final EventDispatcher dispatcher;
    public final HostUrlSource hostUrls;

    public ErrorReporter(EventDispatcher dispatcher, HostUrlSource hostUrls) {
        this.dispatcher = dispatcher;
        this.hostUrls = hostUrls;
    }

    public void flush() {
        for (ErrorReport report : queue.takeAll()) {
            // ErrorReport.run reads hostUrls to build its URL, so it must be set before the
            // dispatcher runs the report.
            report.hostUrls = hostUrls;
            dispatcher.queue.put(report);
        }
        dispatcher.process();
    }

    public static class ReportQueue {
        public final List<ErrorReport> reports = new ArrayList<>();

        public synchronized void enqueue(ErrorReport report) {
            reports.add(report);
        }

        public synchronized List<ErrorReport> takeAll() {
            List<ErrorReport> taken = new ArrayList<>(reports);
            reports.clear();
            return taken;
        }
    }
}
