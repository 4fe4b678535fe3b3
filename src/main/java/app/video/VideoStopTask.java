/*
 * Runnable that VideoPlaybackListener posts after a playback error; it passes that listener's
 * activity to FullscreenVideoPlayingActivity.c.
 */
package app.video;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class VideoStopTask implements Runnable {

    public final VideoPlaybackListener callback;

    public VideoStopTask(VideoPlaybackListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FullscreenVideoPlayingActivity.c(callback.activity);
    }
}
