/*
 * Passes a tap on the overlay to its onRenderStage, logging any error instead of letting it
 * propagate.
 */
package app.ad;

import android.view.View;

/** Overlay render click relay. */
public class OverlayClickListener implements View.OnClickListener {
    public final AdOverlayView overlay;

    public OverlayClickListener(AdOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        try {
            overlay.onRenderStage();
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
