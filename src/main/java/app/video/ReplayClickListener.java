/*
 * Click handler that calls FullscreenVideoPlayingActivity.f and then g; VideoPlaybackListener also
 * calls g when the video is prepared.
 */
package app.video;

import android.view.View;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class ReplayClickListener implements View.OnClickListener {

    public final FullscreenVideoPlayingActivity activity;

    public ReplayClickListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FullscreenVideoPlayingActivity.f(activity);
        FullscreenVideoPlayingActivity.g(activity);
    }

}
