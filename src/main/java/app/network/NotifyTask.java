package app.network;

import app.ad.AdController;
import app.ad.AdLayout;
import app.ad.BaseAdView2;
import app.ad.AdPlayer;

import java.util.List;

/**
 * Runs on the main thread through Debouncer's handler. Every target must be an AdController, or the
 * loop throws ClassCastException.
 */
public class NotifyTask implements Runnable {
    public final List targets;

    public NotifyTask(Debouncer debouncer, List targets) {
        this.targets = targets;
    }

    @Override
    public void run() {
        for (AdController container : (List<AdController>) targets) {
            // The ad view is held in a reference that may already be cleared.
            BaseAdView2 layout = container.videoView.get();
            if (layout != null) {
                layout.refresh();
            }
            AdPlayer dialog = container.fullScreenDialog;
            if (dialog != null) {
                // Position and size are read once, so both controllers see the same values.
                int position = dialog.videoView.getCurrentPosition();
                int width = dialog.contentView.getWidth();
                int height = dialog.contentView.getHeight();
                // Controllers are told about a changed screen size before they are updated.
                if (width != dialog.lastWidth || height != dialog.lastHeight) {
                    dialog.lastWidth = width;
                    dialog.lastHeight = height;
                    AdLayout mainController = dialog.primaryLayout;
                    if (mainController != null) {
                        mainController.refresh();
                    }
                    AdLayout subController = dialog.secondaryLayout;
                    if (subController != null) {
                        subController.refresh();
                    }
                }
                AdLayout mainController = dialog.primaryLayout;
                if (mainController != null) {
                    mainController.updateProgress(position);
                }
                AdLayout subController = dialog.secondaryLayout;
                if (subController != null) {
                    subController.updateProgress(position);
                }
            }
        }
    }
}
