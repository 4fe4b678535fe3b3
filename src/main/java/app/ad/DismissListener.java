package app.ad;

import android.content.DialogInterface;

/**
 * Leaves full screen when the dialog goes away: the orientation lock is undone and a custom
 * layout ad gets its view back in the slot.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final AdPlayer player;

    public DismissListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            player.orientationController.unlock();
            AdController controller = player.controller;
            if (controller.fullScreenDialog == player) {
                controller.fullScreenDialog = null;
            }
            if (controller.adContainer != null && controller.getState() == LoadState.LOADED) {
                player.registry.attachHost(controller.adContainer);
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
