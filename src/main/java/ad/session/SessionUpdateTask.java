/*
 * Runnable that carries one MediaConfig update into VerificationManager.handleSessionEvent;
 * onChange posts it to the main-looper handler so the update is handled on the main thread.
 */
package ad.session;

import ads.media.MediaConfig;

public class SessionUpdateTask implements Runnable {

    public final VerificationManager manager;
    public final MediaConfig update;

    public SessionUpdateTask(final VerificationManager manager, final MediaConfig update) {
        this.manager = manager;
        this.update = update;
    }

    @Override
    public void run() {
        manager.handleSessionEvent(update);
    }
}
