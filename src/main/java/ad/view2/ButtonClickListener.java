/*
 * Forwards a button press to the activity held by the listener, then posts an
 * ActivityReturnRunnable to the main thread, where it runs one second later.
 */
package ad.view2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.interstitial.video.ActivityHolder;
import app.interstitial.video.ActivityReturnRunnable;

public final class ButtonClickListener implements View.OnClickListener {

    public final ActionButton.ActionButtonListener target;

    public ButtonClickListener(ActionButton.ActionButtonListener actionButtonListener) {
        this.target = actionButtonListener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be an ActivityHolder; any other type throws ClassCastException on
        // click.
        ActivityHolder activityHolder = (ActivityHolder) this.target;
        activityHolder.activity.handleClick();
        new Handler(Looper.getMainLooper()).postDelayed(
                new ActivityReturnRunnable(activityHolder),
                1000
        );
    }
}
