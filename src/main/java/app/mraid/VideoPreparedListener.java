/*
 * When the MediaPlayer is prepared, this handler seeks to activity.e if that value is above zero.
 * It starts playback if MraidVideoPlayerActivity.b returns true, and it always sets activity.d.
 */
package app.mraid;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.activities.mraid.MraidVideoPlayerActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MraidVideoPlayerActivity activity;

    public VideoPreparedListener(MraidVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A value of zero or less skips the seek.
        if (activity.e > 0) {
            MraidVideoPlayerActivity.a(activity).seekTo(activity.e);
        }
        if (MraidVideoPlayerActivity.b(activity)) {
            MraidVideoPlayerActivity.a(activity).start();
        }
        activity.d = true;
    }
}
