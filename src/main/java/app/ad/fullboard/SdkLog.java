package app.ad.fullboard;

import android.util.Log;

/**
 * The network SDK's log settings: the lowest level that is logged (OFF logs nothing) and an
 * optional listener that also receives each logged message.
 */
public class SdkLog {
    public enum LogLevel {
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARN(Log.WARN),
        ERROR(Log.ERROR),
        OFF(Integer.MAX_VALUE);

        public final int value;

        LogLevel(int value) {
            this.value = value;
        }
    }

    public interface LogListener {
        void onLog(String message, LogLevel level);
    }

    public static LogLevel level = LogLevel.OFF;
    public static final SdkLog instance = new SdkLog();
    public Object listener;

    public static LogLevel getLevel() {
        return level;
    }

    public static SdkLog getInstance() {
        return instance;
    }
}
