/*
 * Visibility callback that sets the activity's r_3 flag on every call.
 */
package app.mraid;

import android.view.View;

import ad.view.FadeController;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class ViewShownListener implements FadeController.VisibilityListener {

    public final MraidActivity activity;

    public ViewShownListener(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(View view, boolean visibility) {
        activity.r_3 = true;
        // Only a true value changes the view; false leaves its visibility as it was.
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
