/*
 * Dialog whose back press closes the owning player unless the session is a rewarded video that has
 * not completed. Failures are logged instead of thrown.
 */
package app.ad;

import android.app.Dialog;
import android.content.Context;

public class BackPressDialog extends Dialog {
    public final AdPlayer owner;

    public BackPressDialog(AdPlayer owner, Context context, int theme) {
        super(context, theme);
        this.owner = owner;
    }

    @Override
    public void onBackPressed() {
        try {
            if (owner.params.session.format != AdFormat.VIDEO_REWARD
                    || owner.isCompleted()) {
                owner.close();
            }
        } catch (Exception e) {
            owner.environment.logger.logException(e);
        }
    }
}
