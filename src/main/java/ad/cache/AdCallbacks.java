/*
 * Holds the process-wide listener and posts creative notifications to it on
 * AsyncRunner.mainHandler.
 */
package ad.cache;

public class AdCallbacks {
    public static AdListenerAdapter listener;

    public static void notifyCreative(int creativeId) {

        // With no listener set, the notification is dropped.
        if (listener != null)
        {
            AsyncRunner.mainHandler.post(new CreativeTask(creativeId));
        }
    }
}
