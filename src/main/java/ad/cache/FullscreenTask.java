/*
 * Runs AdFullscreenActivity.a on the activity. If it throws, the exception is logged and onFailed
 * is called with VIDEO and the zone id from AdFullscreenActivity.c on the object
 * AdFullscreenActivity.b returns, when that object is non-null. The activity is finished in every
 * failure case.
 */
package ad.cache;

import common.runtime.shared.error.report.CrashReporter;
import jp.maio.sdk.android.AdFullscreenActivity;

public class FullscreenTask implements Runnable {
    public final AdFullscreenActivity activity;

    public FullscreenTask(AdFullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AdFullscreenActivity.a(activity);
        } catch (InterruptedException e) {
            CrashReporter.logException(e);
            // When b returns null, onFailed is skipped and the activity just finishes.
            if (AdFullscreenActivity.b(activity) == null) {
                activity.finish();
                return;
            }
            AdFullscreenActivity.b(activity).onFailed(AdErrorType.VIDEO, AdFullscreenActivity.c(activity).zoneId);
            activity.finish();
        } catch (Exception e) {
            CrashReporter.logException(e);
            if (AdFullscreenActivity.b(activity) == null) {
                activity.finish();
                return;
            }
            AdFullscreenActivity.b(activity).onFailed(AdErrorType.VIDEO, AdFullscreenActivity.c(activity).zoneId);
            activity.finish();
        }
    }
}
