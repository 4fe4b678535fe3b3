package ad.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Delivers the SDK's events to the host's listeners: the listener of a zone is the one registered
 * under the zone's media id. Every callback is posted on the main looper.
 */
public class AdAnalytics {
    /** Host listeners by media id. */
    public static Map<String, AdListener2> listeners = new ConcurrentHashMap<>();
    /** Media id by zone id (AdManager's own map once zones are mapped). */
    public static HashMap<String, String> zoneToAppId = new HashMap<>();
    /** Init errors not delivered yet, by media id. */
    public static Map<String, AdErrorType> initErrors = new ConcurrentHashMap<>();

    public static void init(String token, AdListener2 listener) {
        if (listener != null) {
            listeners.put(token, listener);
        }
    }

    /**
     * Tells the media's listener that the SDK is initialized, or that its initialization failed.
     */
    public static void trackZone(String appId) {
        AdListener2 listener = listeners.get(appId);
        AdErrorType error = initErrors.remove(appId);
        if (listener == null) {
            return;
        }
        if (error != null) {
            post(new FailedNotifier(listener, error));
        } else {
            post(new InitializedNotifier(listener));
        }
    }

    public static void reportInitError(AdErrorType error, String token) {
        initErrors.put(token, error);
    }

    /** The listener of a zone; an id that is no zone is taken as a media id. */
    public static AdListener2 findListener(String zoneId) {
        if (zoneId == null) {
            return null;
        }
        String appId = zoneToAppId.get(zoneId);
        return listeners.get(appId != null ? appId : zoneId);
    }

    public static void post(Runnable task) {
        AsyncRunner.mainHandler.post(task);
    }

    public static void reportCanShow(String zoneId, boolean canShow) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new ChangedCanShowTask(listener, zoneId, canShow));
        }
    }

    public static void onOpen(String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new OpenAdNotifier(listener, zoneId));
        }
    }

    public static void logOpen(String zoneId) {
        onOpen(zoneId);
    }

    public static void onStart(String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new StartedNotifier(listener, zoneId));
        }
    }

    public static void reportStart(String zoneId) {
        onStart(zoneId);
    }

    public static void onFinish(int playTime, boolean skipped, int duration, String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new FinishedNotifier(listener, playTime, skipped, duration, zoneId));
        }
    }

    public static void reportComplete(int playTime, boolean skipped, int duration, String zoneId) {
        onFinish(playTime, skipped, duration, zoneId);
    }

    public static void logFinished(int playTime, boolean skipped, int duration, String zoneId) {
        onFinish(playTime, skipped, duration, zoneId);
    }

    public static void onClick(String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new ClickedNotifier(listener, zoneId));
        }
    }

    public static void reportClick(String zoneId) {
        onClick(zoneId);
    }

    public static void onClose(String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new ClosedNotifier(listener, zoneId));
        }
    }

    public static void onFail(AdErrorType error, String zoneId) {
        AdListener2 listener = findListener(zoneId);
        if (listener != null) {
            post(new FailedCallbackTask(listener, error, zoneId));
        }
    }

    public static void logFailure(AdErrorType error, String zoneId) {
        onFail(error, zoneId);
    }

    public static void reportError(AdErrorType error, String zoneId) {
        onFail(error, zoneId);
    }

    public static void logError(AdErrorType error, String zoneId) {
        onFail(error, zoneId);
    }
}
