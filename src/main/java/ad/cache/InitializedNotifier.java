package ad.cache;

/**
 * Deferred onInitialized call on the given listener, for whichever thread executes it.
 */
public final class InitializedNotifier implements Runnable {
    public final AdListener2 listener;

    public InitializedNotifier(AdListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onInitialized();
    }
}
