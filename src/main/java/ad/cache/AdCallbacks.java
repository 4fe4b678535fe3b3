package ad.cache;

public class AdCallbacks {
    public static AdListenerAdapter listener;

    public static void notifyCreative(int creativeId) {
        String message = "creativeId=" + creativeId;
        boolean debug = AdLog.enabled;

        // With no listener set, the creative id is dropped and nothing is posted to the main
        // thread.
        if (listener != null)
        {
            AsyncRunner.mainHandler.post(new CreativeTask(creativeId));
        }
    }
}
