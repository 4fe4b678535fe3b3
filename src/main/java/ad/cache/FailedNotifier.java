/*
 * Deferred onFailed call that passes the stored error with an empty zone id, on whichever thread
 * executes it.
 */
package ad.cache;

public final class FailedNotifier implements Runnable {
    public final AdListener2 listener;
    public final AdErrorType error;

    public FailedNotifier(AdListener2 listener, AdErrorType error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        listener.onFailed(error, "");
    }
}
