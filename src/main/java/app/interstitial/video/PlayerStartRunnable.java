/*
 * Calls the screen's startPlayer with its application context and a false flag each time it is
 * run.
 */
package app.interstitial.video;

public class PlayerStartRunnable implements Runnable {
    public final InterstitialVideoScreen screen;

    public PlayerStartRunnable(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.startPlayer(screen.getApplicationContext(), false);
    }
}
