/*
 * Follows the screen on and off broadcasts. Screen on refreshes playback and redraws the view if
 * its window is visible. Screen off stops playback and also pauses it when the anchor view exists
 * and is visible.
 */
package ad.video.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ScreenStateReceiver extends BroadcastReceiver {
    public final VideoAdView view;

    public ScreenStateReceiver(final VideoAdView view) {
        super();
        this.view = view;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String state = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(state)) {
            view.refreshPlayback();
            if (view.isWindowVisible()) view.invalidate();
        } else if (Intent.ACTION_SCREEN_OFF.equals(state)) {
            view.stopPlayback();
            final View anchor = view.anchorView;
            if ((anchor != null) && (anchor.getVisibility() == View.VISIBLE)) view.pausePlayback();
        }
    }
}
