/*
 * Reports a playing video's progress to its callback and posts itself again to the view's handler;
 * the chain ends on the first run that finds the video not playing.
 */
package net.nend.android.internal.ui.views.video;

/**
 * Reports the progress of a playing video every 100 ms.
 */
public class VideoProgressTask implements Runnable {

    public final NendAdVideoView view;

    public VideoProgressTask(NendAdVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // If the video is not playing, nothing is posted again, so pausing or releasing ends the
        // reports with no explicit cancel.
        if (view.isPlaying()) {
            int current = view.player.getCurrentPosition();
            if (view.callback != null) {
                // Example: duration 30000 and current 12000 give onProgress(30000, 18000).
                view.callback.onProgress(view.duration, view.duration - current);
            }
            view.handler.postDelayed(this, 100);
        }
    }
}
