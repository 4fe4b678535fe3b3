/*
 * Seek bar listener for the video control bar. While the user drags, it flags the bar as seeking
 * and remembers the last progress the user chose. On release it clears the flag and forwards the
 * final progress to the controls callback. The seeking flag also stops AdLayout.updateProgress
 * from moving the bar during a drag.
 */
package app.ad;

import android.view.animation.Animation;
import android.widget.SeekBar;

import app.overlay.config.ElementGroup;

public class ProgressListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoControlView owner;
    public final VideoControlView.ControlsListener callback;
    public final ElementGroup config;

    public int lastProgress;

    public ProgressListener(
            VideoControlView owner, ElementGroup configuration,
            VideoControlView.ControlsListener callback) {
        this.owner = owner;
        this.config = configuration;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // When the config marks the bar invisible, progress changes are ignored and seeking is
            // never set.
            if (!config.visible) { return; }
            if (fromUser) {
                VideoControlView.setSeeking(owner, true);
                lastProgress = progress;
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            // The animation listener is detached before cancelling, so it gets no callback when a
            // drag starts.
            Animation animation = owner.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(null);
                animation.cancel();
            }
            owner.clearAnimation();
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress;
        boolean fromUser;
        VideoControlView.ControlsListener callback;
        try {
            // Uses the remembered progress only if a user change set seeking, otherwise reads the
            // bar directly; fromUser reports whether seeking had been set.
            progress = owner.seeking ? lastProgress : seekBar.getProgress();
            fromUser = owner.seeking;
            VideoControlView.setSeeking(owner, false);
            callback = this.callback;
        } catch (Throwable e) {
            ErrorLogger.logError(e);
            return;
        }
        // The callback must be a SeekBarListener, which receives the final progress and whether it
        // came from the user.
        SeekBarListener listener = (SeekBarListener) callback;
        try {
            listener.onProgressChanged(seekBar, progress, fromUser);
        } catch (Throwable e) {
            ErrorLogger.logError(e);
        }
    }
}
