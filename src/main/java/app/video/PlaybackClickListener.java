/*
 * Click handler that sends code 3 with no bundle through the sender from
 * FullscreenVideoPlayingActivity.b; VideoPlaybackListener sends codes 10 to 13 the same way.
 */
package app.video;

import android.view.View;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class PlaybackClickListener implements View.OnClickListener {

    public final FullscreenVideoPlayingActivity activity;

    public PlaybackClickListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        FullscreenVideoPlayingActivity.b(activity).send(3, null);
    }
}
