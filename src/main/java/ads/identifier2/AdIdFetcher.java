/*
 * Looks up the Google Play advertising ID and its limit-ad-tracking flag, then puts them with the
 * stored app ID into a TrackingInfo, or returns a record with no ID when the lookup yields
 * nothing.
 */
package ads.identifier2;

import android.content.Context;
import android.os.Looper;

import ad.core.TrackingInfo;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdFetcher {
    public final Context context;
    public final String appId;

    public AdIdFetcher(final Context context, final String appId) {
        this.context = context;
        this.appId = appId;
    }

    /**
     * Blocks the calling thread, so it must be called off the main thread; on the main thread it
     * throws before any lookup.
     */
    public TrackingInfo fetchAdIdInfo() {
        // AdvertisingIdClient.getAdvertisingIdInfo must not be called on the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("UI Thread cannot run this method");
        }
        for (int i = 0; i < 3; i++) {
            // up to 3 attempts while no info is returned
            try {
                final AdvertisingIdClient.Info info =
                        AdvertisingIdClient.getAdvertisingIdInfo(this.context);
                if (null == info) {
                    // retry
                    continue;
                }
                return new TrackingInfo(this.appId, info.getId(), info.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                // An exception stops the retries at once, so a throwing lookup gets one try, while
                // a null result is tried again.
                break;
            }
        }
        // Reached after three null results or after the first exception; the fallback has a null
        // ID and reports limited tracking as true.
        return new TrackingInfo(this.appId, null, true);
    }
}
