package app.ad;

/**
 * Releases the controller's ad view on the main thread after an error.
 */
public class ReleaseTask implements Runnable {
    public final AdController controller;

    public ReleaseTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.releaseVideoView();
    }
}
