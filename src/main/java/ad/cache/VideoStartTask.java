/*
 * Runnable that starts the controller's player and repeating timer. It reports the start to
 * AdAnalytics only the first time it runs for that controller, using the controller's
 * startReported flag.
 */
package ad.cache;

public class VideoStartTask implements Runnable {
    public final VideoAdController controller;

    public VideoStartTask(VideoAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        ((VideoAdView)this.controller.player).start();
        ((RepeatingTimer)this.controller.controls).start();

        if (!this.controller.startReported) {
            this.controller.startReported = true;
            AdAnalytics.reportStart(this.controller.zone.zoneId);
        }
    }
}
