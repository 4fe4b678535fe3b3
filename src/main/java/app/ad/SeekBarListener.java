/*
 * Handles user drags on the control bar's seek bar by halting playback and seeking to the matching
 * position, then shows the control bar on every progress change.
 */
package app.ad;

import android.widget.SeekBar;

public class SeekBarListener implements VideoControlView.ControlsListener {
    public final AdLayout owner;

    public SeekBarListener(AdLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, final int actual, boolean fromUser) {
        if (fromUser) {
            if (owner.controller.isPlaying()) {
                owner.controller.pause();
            }
            if (!owner.controller.videoView.isPaused()) {
                BaseAdView2 videoView = owner.controller.controller.videoView.get();
                if (videoView != null) {
                    videoView.stop();
                }
            }
            // The target is the duration times progress over max; with a duration of 30000,
            // progress 50 and max 100, the target is 15000.
            owner.controller.seekTo(owner.controller.videoView.getDuration() * actual / seekBar.getMax());
        }
        ViewUtils.showView(owner.viewActions, owner.controlBar, owner, owner.options.endCard);
    }
}
