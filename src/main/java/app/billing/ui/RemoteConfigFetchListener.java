/*
 * Completes a remote config fetch. It cancels the activity's timeout first and reads the Boolean
 * result only when the task succeeded, then resets activity.fetched to false, the same end state
 * that RemoteConfigResetRunnable leaves.
 */
package app.billing.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jp.co.daldaro.android.lib.RemoteConfigActivity;

public class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
    public final RemoteConfigActivity activity;

    public RemoteConfigFetchListener(RemoteConfigActivity remoteConfigActivity) {
        this.activity = remoteConfigActivity;
    }

    @Override
    public void onComplete(Task<Boolean> outcome) {
        RemoteConfigActivity.cancelTimeout(this.activity);
        if (outcome.isSuccessful()) {
            boolean useApi = outcome.getResult().booleanValue();
        }
        RemoteConfigActivity.noOp();
        this.activity.fetched = false;
    }
}
