/*
 * View click handler that passes its stored activity to FullscreenVideoPlayingActivity.h on every
 * click; the clicked view is not used.
 */
package app.video;

import android.view.View;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class ControlsClickListener implements View.OnClickListener {

    public final FullscreenVideoPlayingActivity activity;

    public ControlsClickListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FullscreenVideoPlayingActivity.h(activity);
    }

}
