/*
 * MediaPlayer completion handler that calls b() on the player activity, the same call
 * VideoCloseClickListener makes when clicked.
 */
package app.mraid;

import android.media.MediaPlayer;

import net.nend.android.internal.ui.activities.mraid.MraidVideoPlayerActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MraidVideoPlayerActivity activity;

    public VideoCompletionListener(MraidVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.b();
    }
}
