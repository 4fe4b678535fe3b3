/*
 * While playback has not completed, each click flips the view from
 * FullscreenVideoPlayingActivity.a between VISIBLE and INVISIBLE.
 */
package app.video;

import android.view.View;

import app.sensor.location.PlaybackState;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class ControlsToggleListener implements View.OnClickListener {

    public final FullscreenVideoPlayingActivity activity;

    public ControlsToggleListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After completion, VideoPlaybackListener hides this view, and taps are then ignored.
        if (activity.p != PlaybackState.COMPLETED) {
            if (FullscreenVideoPlayingActivity.a(activity).getVisibility() == View.VISIBLE) {
                FullscreenVideoPlayingActivity.a(activity).setVisibility(View.INVISIBLE);
            } else {
                FullscreenVideoPlayingActivity.a(activity).setVisibility(View.VISIBLE);
            }
        }
    }
}
