// Stand-in for the Criteo SDK's ad request (criteo.mediation.request.LoadRequest). There is no bidder behind
// the stand-in: every load ends in `answer`, no bid (NO_FILL) unless a test sets another error or null (filled).
package criteo.mediation.request;

import android.os.Handler;
import android.os.Looper;

import ads.mediation.bridge.error.AdLoadError;
import ads.mediation.bridge.listener.AdLoadListener;

public class LoadRequest {
    /** Set by a test: the error every load ends in; null fills. */
    public static AdLoadError answer = AdLoadError.NO_FILL;

    /** Answers a load on the main thread, as the SDK does. */
    public static void deliver(final AdLoadListener listener) {
        final AdLoadError error = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(error);
            }
        });
    }
}
