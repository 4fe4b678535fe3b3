package app.ad;

/**
 * Shows the full-screen dialog once the setup posted before it has run.
 */
public class ShowTask implements Runnable {
    public final AdPlayer player;

    public ShowTask(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.dialog.show();
    }
}
