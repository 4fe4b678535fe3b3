/*
 * Sets the player's mute state from the options' showClose flag, so every tap passes that same
 * configured value.
 */
package app.ad;

import android.view.View;

public class ToggleClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public ToggleClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            owner.controller.setMuted(owner.options.showClose);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
