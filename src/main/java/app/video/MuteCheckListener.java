/*
 * Checkbox handler that stores the inverse of the checked state through
 * FullscreenVideoPlayingActivity.a. It then passes the value of FullscreenVideoPlayingActivity.d
 * to setMute.
 */
package app.video;

import android.widget.CompoundButton;

import net.nend.android.internal.ui.activities.formats.FullscreenVideoPlayingActivity;

public class MuteCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FullscreenVideoPlayingActivity activity;

    public MuteCheckListener(FullscreenVideoPlayingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked yields false here. d is read after this update, so it sees the new value.
        FullscreenVideoPlayingActivity.a(activity, !isChecked);
        FullscreenVideoPlayingActivity.e(activity).setMute(FullscreenVideoPlayingActivity.d(activity));
    }
}
