/*
 * Supplies the limit-ad-tracking flag as the string cached by AdIdStorage. A non-blank cached
 * value goes straight to the callback, while a null or blank one starts an AdTrackingLimitTask,
 * which looks the flag up and reports back later.
 */
package ads.identifier;

import android.content.Context;

import ads.format.storage.AdIdStorage;

public class AdIdProvider {
    public Context context;
    public LoadCallback callback;

    public AdIdProvider(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadAdId() {
        String isLimit = AdIdStorage.getLimitAdTracking(context);
        if (isLimit == null || isLimit.trim().isEmpty()) {
            new AdTrackingLimitTask(this).execute();
        } else {
            if (callback != null) {
                callback.onAdIdLoaded(isLimit);
            }
        }
    }

    public interface LoadCallback {
        void onAdIdLoaded(String isLimitAdTracking);
        void onAdIdUnavailable();
    }

}
