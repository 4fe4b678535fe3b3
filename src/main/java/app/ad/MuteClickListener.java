package app.ad;

import android.view.View;

/**
 * Flips the sound state of the owner's player on each tap.
 */
public class MuteClickListener implements View.OnClickListener {
    public final AdLayout owner;

    public MuteClickListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // If sound is enabled, setEnabled receives false; if it is disabled, setEnabled
            // receives true.
            boolean isMuted = !owner.controller.controller.isSoundEnabled();
            owner.controller.controller.setEnabled(isMuted);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
