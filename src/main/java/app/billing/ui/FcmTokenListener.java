/*
 * Receives the result of an asynchronous Firebase Cloud Messaging token request and stores the
 * token on the activity's tokenHolder when the request succeeds. A failed request returns early.
 */
package app.billing.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jp.co.daldaro.android.lib.MessagingActivity;

public class FcmTokenListener implements OnCompleteListener<String> {

    public final MessagingActivity activity;

    public FcmTokenListener(final MessagingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<String> task) {
        // Logging is compiled out; only its arguments are still evaluated.
        if (!task.isSuccessful()) {
            task.getException();
            MessagingActivity.getLogPrefix();
            return;
        }

        final String token = task.getResult();
        String.format("FCM registration Token: %s", token);
        MessagingActivity.getLogPrefix();
        // Written only on success, so a failed request leaves any earlier token in place.
        activity.tokenHolder.token = token;
    }
}
