/*
 * Packs messages and throwables into string maps and sends each one to a lazily started background
 * thread, which runs a ReportSender for it. Every report goes through sendLog, which forwards it
 * only when an environment exists and its current media config has isAdVideo set; otherwise the
 * map is dropped.
 */
package app.ad;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import ads.media.MediaConfig;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogger {
    public static Handler loggerHandler;
    /**
     * Guards the lazy creation of loggerThread and loggerHandler so that concurrent callers end up
     * sharing one thread and one handler.
     */
    public static final Object lock = new Object();
    public static HandlerThread loggerThread;

    public static String getLogTag() {
        return "com.elvovia.ad.j0";
    }

    public static void logMessage(String message) {
        Map<String, String> fields = new HashMap<>();
        fields.put("wa", message);
        sendLog(fields);
    }

    public static void logError(Throwable t) {
        Map<String, String> fields = new HashMap<>();
        fields.put("err", t.toString());
        fields.put("st", Log.getStackTraceString(t));
        sendLog(fields);
    }

    public static void sendLog(Map<String, String> log) {
        synchronized (lock) {
            // Before initialize there is no environment, and nothing is sent.
            AdEnvironment environment = AdManager2.getInstance().environment;
            MediaConfig config = environment == null ? null : environment.config.getCurrent().key;
            if (config != null && config.isAdVideo) {
                try {
                    // The thread and handler are created on the first report that passes the check
                    // and are then reused; any failure inside this try block, including the post,
                    // is swallowed.
                    if (loggerThread == null) {
                        loggerThread = new HandlerThread(getLogTag());
                        loggerThread.start();
                    }
                    if (loggerHandler == null) {
                        loggerHandler = new Handler(loggerThread.getLooper());
                    }
                    loggerHandler.post(new ReportSender(log));
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
