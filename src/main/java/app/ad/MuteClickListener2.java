/*
 * Click handler for the control bar's sound button: reads the player's current sound state through
 * the owning view and sets the opposite, logging any error instead of throwing it.
 */
package app.ad;

import android.view.View;

public class MuteClickListener2 implements View.OnClickListener {
    public final VideoControlView owner;

    public MuteClickListener2(VideoControlView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            AdPlayer adPlayer = this.owner.state;
            boolean enabled = !this.owner.state.controller.isSoundEnabled();
            adPlayer.controller.setSoundEnabled(enabled);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }
}
