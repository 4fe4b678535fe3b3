/*
 * Click handler for the control bar's play/pause button: calls show() on the player when it
 * reports ready and pauseVideo() otherwise, logging any error.
 */
package app.ad;

import android.view.View;

public class ToggleClickListener2 implements View.OnClickListener {
    public final VideoControlView owner;

    public ToggleClickListener2(VideoControlView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.owner.state.isReady()) {
                this.owner.state.show();
            } else {
                this.owner.state.controller.pauseVideo();
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }
}
