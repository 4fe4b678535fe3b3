/*
 * Runs when the media player is ready: stores the duration, marks the view prepared, gives the
 * texture view the video's pixel size, then tells the callback if one is set.
 */
package ad.view2;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final NendAdVideoView videoView;

    public VideoPreparedListener(NendAdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int duration = mediaPlayer.getDuration();
        NendAdVideoView.setDuration(this.videoView, duration);
        this.videoView.prepared = true;
        // With no texture view, only the duration and prepared flag change.
        if (NendAdVideoView.getTextureView(this.videoView) != null) {
            AspectRatioTextureView displayView = NendAdVideoView.getTextureView(this.videoView);
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            displayView.videoWidth = videoWidth;
            displayView.videoHeight = videoHeight;
            // requestLayout and invalidate make the texture view measure and draw again with the
            // new video width and height.
            displayView.requestLayout();
            displayView.invalidate();
        }
        if (NendAdVideoView.getCallback(this.videoView) != null) {
            NendAdVideoView.getCallback(this.videoView).onPrepared();
        }
    }
}
