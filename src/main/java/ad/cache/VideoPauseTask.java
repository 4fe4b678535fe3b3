/*
 * Runnable that pauses the controller's player; VideoAdController posts it to the UI thread.
 */
package ad.cache;

public class VideoPauseTask implements Runnable {
    public final VideoAdController controller;

    public VideoPauseTask(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((VideoAdView)this.controller.player).pause();
    }
}
