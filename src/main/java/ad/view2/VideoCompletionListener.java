package ad.view2;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

/**
 * When playback ends, this updates the video view. Only if a callback is set does it pass on the
 * final position.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final NendAdVideoView videoView;

    public VideoCompletionListener(NendAdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        NendAdVideoView.b(this.videoView, 0);
        NendAdVideoView.a(this.videoView, true);
        if (NendAdVideoView.c(this.videoView) != null) {
            NendAdVideoView.c(this.videoView).a(NendAdVideoView.a(this.videoView), 0);
            NendAdVideoView.c(this.videoView).a(mediaPlayer.getCurrentPosition(), true);
        }
    }
}
