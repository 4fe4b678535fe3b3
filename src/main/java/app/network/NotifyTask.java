package app.network;

import com.adsdk.ad.AdContainer;
import com.adsdk.ad.AdController;
import app.ad.AdLayout;
import app.ad.FullScreenDialog;

import java.util.List;

/**
 * Runs on the main thread through Debouncer's handler. Every target must be an AdContainer, or the
 * loop throws ClassCastException.
 */
public class NotifyTask implements Runnable {
    public final List targets;

    public NotifyTask(Debouncer debouncer, List targets) {
        this.targets = targets;
    }

    @Override
    public void run() {
        for (AdContainer container : (List<AdContainer>) targets) {
            // The layout is weakly held and may already be cleared.
            AdLayout layout = container.layoutReference.get();
            if (layout != null) {
                layout.refresh();
            }
            FullScreenDialog dialog = container.fullScreenDialog;
            if (dialog != null) {
                // Position and size are read once, so both controllers see the same values.
                int position = dialog.player.currentPosition();
                int width = dialog.screen.width();
                int height = dialog.screen.height();
                // Controllers are told about a changed screen size before they are updated.
                if (width != dialog.lastWidth || height != dialog.lastHeight) {
                    dialog.lastWidth = width;
                    dialog.lastHeight = height;
                    AdController mainController = dialog.mainController;
                    if (mainController != null) {
                        mainController.onLayoutChanged();
                    }
                    AdController subController = dialog.subController;
                    if (subController != null) {
                        subController.onLayoutChanged();
                    }
                }
                AdController mainController = dialog.mainController;
                if (mainController != null) {
                    mainController.update(position);
                }
                AdController subController = dialog.subController;
                if (subController != null) {
                    subController.update(position);
                }
            }
        }
    }
}
