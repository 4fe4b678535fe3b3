/*
 * Finds out off the main thread whether the user has limited ad tracking, on behalf of the
 * AdIdProvider it was built with. doInBackground yields null when either the Play services lookup
 * or reading the flag fails. onPostExecute turns true into "1" and false into "0", caches that
 * string through AdIdStorage and hands it to the provider's callback. The cached string is what
 * lets later loadAdId calls skip this task.
 */
package ads.identifier;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import ads.format.storage.AdIdStorage;

public class AdTrackingLimitTask extends AsyncTask<Void, Void, Boolean> {
    public final AdIdProvider request;

    public AdTrackingLimitTask(AdIdProvider request) {
        this.request = request;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(request.context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Boolean isLimitTracking = null;
        try {
            // A null adInfo makes this call throw; the catch keeps the result null.
            isLimitTracking = adInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLimitTracking;
    }

    @Override
    public void onPostExecute(Boolean isLimitTracking) {
        // Null means the lookup failed: nothing is stored and the unavailable callback fires, so
        // the next loadAdId starts another lookup.
        if (isLimitTracking == null) {
            if (request.callback != null) {
                request.callback.onAdIdUnavailable();
            }
            return;
        }

        // For example, a true result is stored and reported as "1", and a false result as "0".
        String isLimit = "0";
        if (!isLimitTracking) {
            isLimit = "0";
        } else if (isLimitTracking) {
            isLimit = "1";
        } else {
            request.callback.onAdIdUnavailable();
            return;
        }

        // Saving before the callback means a loadAdId made from inside onAdIdLoaded already finds
        // the cached value and starts no new task.
        AdIdStorage.saveLimitAdTracking(request.context, isLimit);

        if (request.callback != null) {
            request.callback.onAdIdLoaded(isLimit);
        }
    }
}
