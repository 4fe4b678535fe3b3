/*
 * Looks up the Play services advertising ID when run, normally on the thread DeviceInfo.initialize
 * starts. It stores the ID in DeviceInfo.advertisingId only when the user hasn't limited ad
 * tracking. Every outcome goes to CrashReporter: null after a normal lookup, the exception
 * otherwise.
 */
package ad.cache;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import common.runtime.shared.error.report.CrashReporter;

public final class AdvertisingIdFetcher implements Runnable {

    @Override
    public void run() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SdkUtils.appContext);

            if (adInfo != null) {

                if (!adInfo.isLimitAdTrackingEnabled()) {
                    DeviceInfo.advertisingId = adInfo.getId();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("AdvertisingId get success. (advertisementId: ");
                    stringBuilder.append(DeviceInfo.advertisingId);
                    stringBuilder.append(")");
                }
            }
            CrashReporter.report(null);
        } catch (IOException | GooglePlayServicesNotAvailableException th) {
            CrashReporter.report(th);
        } catch (IllegalStateException th) {
            // Unlike the other failures, this one is rethrown after reporting, which ends the
            // thread with an uncaught exception.
            CrashReporter.report(th);
            throw th;
        } catch (GooglePlayServicesRepairableException | VerifyError | NullPointerException e) {
            CrashReporter.report(e);
        }
    }
}
