/*
 * Runs on the logger thread. It serializes one report map and posts it as JSON to the log URL
 * taken from the environment's host URLs, with the path replaced by a fixed segment.
 */
package app.ad;

import android.net.Uri;

import endpoints.HostUrls;

import java.util.Map;

public final class ReportSender implements Runnable {
    public final Map<String, String> report;

    public ReportSender(Map<String, String> report) {
        this.report = report;
    }

    @Override
    public void run() {
        // A failed post or any exception, including a missing environment, ends the run with no
        // retry and nothing rethrown.
        try {
            AdEnvironment dispatcher = AdManager2.getInstance().environment;
            Uri.Builder builder = ((HostUrls) dispatcher.services.hostUrls).logUrl();
            builder.path("ander");
            String url = builder.toString();

            String json = dispatcher.services.serialize(this.report);
            if (!dispatcher.network.post(url, "POST", json).success) {
                ErrorLogger.getLogTag();
            }
        } catch (Throwable ignored) {
            ErrorLogger.getLogTag();
        }
    }
}
