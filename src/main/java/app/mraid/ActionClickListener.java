/*
 * View click handler that passes its stored activity to MraidActivity.e on every click; the
 * clicked view itself is not used.
 */
package app.mraid;

import android.view.View;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class ActionClickListener implements View.OnClickListener {

    public final MraidActivity activity;

    public ActionClickListener(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MraidActivity.e(activity);
    }
}
