/*
 * Click handler that only finishes the fullscreen video activity, with no closeShowing call as in
 * FinishClickListener.
 */
package app.video;

import android.view.View;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class CloseClickListener implements View.OnClickListener {

    public final FullscreenVideoPlayingActivity activity;

    public CloseClickListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
