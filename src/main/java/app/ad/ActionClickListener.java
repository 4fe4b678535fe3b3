/*
 * Turns a tap on one configured overlay action button into a command for the overlay's player,
 * chosen by the action kind in its spec.
 */
package app.ad;

import android.view.View;

import app.overlay.config.ElementSpec;

public class ActionClickListener implements View.OnClickListener {
    public final AdOverlayView overlay;
    public final ElementSpec action;

    public ActionClickListener(AdOverlayView overlay, ElementSpec action) {
        this.overlay = overlay;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        try {
            // dispatch on the position of the action kind
            switch (action.action.ordinal()) {
                // The mapping uses enum ordinals, so reordering the action enum changes which
                // command runs; ordinals above 2 do nothing.
                case 0:
                    overlay.controller2.replay();
                    break;
                case 1:
                    overlay.controller2.setMuted(overlay.adData.locked);
                    break;
                case 2:
                    overlay.controller2.pause();
                    break;
            }
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
