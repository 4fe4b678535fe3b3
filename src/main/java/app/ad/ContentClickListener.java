/*
 * Replays the ad through the owner's controller on a tap, logging any failure instead of letting
 * it leave the click handler.
 */
package app.ad;

import android.view.View;

public class ContentClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public ContentClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.controller.replay();
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
