/*
 * Click handler that calls b() on the video player activity; VideoCompletionListener makes the
 * same call when playback completes.
 */
package app.mraid;

import android.view.View;

import net.nend.android.internal.ui.activities.mraid.MraidVideoPlayerActivity;

public class VideoCloseClickListener implements View.OnClickListener {

    public final MraidVideoPlayerActivity activity;

    public VideoCloseClickListener(MraidVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.b();
    }
}
