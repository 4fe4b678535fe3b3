/*
 * Click handler that passes its activity to MraidActivity.c, the same call JsCommandRunnable makes
 * for an MRAID_CLOSE command.
 */
package app.mraid;

import android.view.View;

import net.nend.android.internal.ui.activities.mraid.MraidActivity;

public class MraidCloseClickListener implements View.OnClickListener {

    public final MraidActivity activity;

    public MraidCloseClickListener(MraidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MraidActivity.c(activity);
    }
}
