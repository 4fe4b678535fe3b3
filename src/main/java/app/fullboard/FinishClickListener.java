/*
 * Click handler that closes a full-board ad screen. It first passes its activity to the static
 * closeShowing helper, then calls finish() on the activity.
 */
package app.fullboard;

import android.view.View;

import net.nend.android.internal.ui.activities.fullboard.NendAdFullBoardActivity;

public class FinishClickListener implements View.OnClickListener {

    public final NendAdFullBoardActivity activity;

    public FinishClickListener(NendAdFullBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NendAdFullBoardActivity.closeShowing(activity);
        activity.finish();
    }
}
