/*
 * Passes media player errors, with their what and extra codes, to the video view's onMediaError.
 */
package ad.view2;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final NendAdVideoView videoView;

    public VideoErrorListener(NendAdVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.videoView.onMediaError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
