/*
 * A Runnable that calls refresh on one AdVideoView; release posts it to mainHandler so the check
 * runs later.
 */
package app.ad;

public class VisibilityCheckTask implements Runnable {

    public final AdVideoView player;

    public VisibilityCheckTask(AdVideoView player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.refresh();
    }
}
