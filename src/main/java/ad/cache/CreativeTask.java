/*
 * Delivers a creative id to AdCallbacks.listener; AdCallbacks posts this only after checking that
 * the listener is set.
 */
package ad.cache;

public final class CreativeTask implements Runnable {
    public final int creativeId;

    public CreativeTask(int creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public void run() {
        AdCallbacks.listener.notifyCreative(creativeId);
    }
}
