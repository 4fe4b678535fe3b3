/*
 * Click handler that pauses playback and shows the controls, but only once the view is
 * interactive.
 */
package ad.video.view;

import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public PlayPauseClickListener(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        if (!view.isInteractive()) return;
        view.pausePlayback();
        view.showControls();
    }
}
