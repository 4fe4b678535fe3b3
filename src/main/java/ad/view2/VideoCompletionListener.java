/*
 * When playback ends, resets the video view's stored position to 0 and marks it completed. If a
 * callback is set, it reports progress and then a stop.
 */
package ad.view2;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final NendAdVideoView videoView;

    public VideoCompletionListener(NendAdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        NendAdVideoView.setPosition(this.videoView, 0);
        NendAdVideoView.setCompleted(this.videoView, true);
        if (NendAdVideoView.getCallback(this.videoView) != null) {
            // Progress gets the full duration and 0; onStopped then gets the player's current
            // position and true.
            NendAdVideoView.getCallback(this.videoView).onProgress(NendAdVideoView.getDuration(this.videoView), 0);
            NendAdVideoView.getCallback(this.videoView).onStopped(mediaPlayer.getCurrentPosition(), true);
        }
    }
}
