/*
 * Loads a cache session for a URL into CrashReporter.currentSession and counts the ad settings
 * across its zones. When the count is positive, it calls ViewLogManager.getInstance with the
 * session config's zone id and limit. A count of zero becomes an AD_STOCK_OUT CacheException,
 * which is logged and leaves currentSession null.
 */
package ad.cache;

import common.runtime.shared.error.report.CrashReporter;

public final class AdLoadTask implements Runnable {
    public final String url;
    public final boolean forceReload;

    public AdLoadTask(String url, boolean forceReload) {
        this.url = url;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        try {
            CrashReporter.currentSession = CrashReporter.loadSession(this.url, this.forceReload);

            if(CrashReporter.currentSession.forceFlag == "null"){
                CrashReporter.currentSession.forceFlag = String.valueOf(this.forceReload);
            }

            // Stock Out Check
            int stock = 0;
            // Zones with a null settingsList are skipped. Stock is the total number of
            // getSettings() entries, e.g. two zones with 3 and 0 entries give 3.
            for (AdData zone : CrashReporter.currentSession.zones.values()) {
                if (zone.settingsList == null)
                    continue;
                for (AdSettings settings : zone.getSettings()) {
                    stock++;
                }
            }

            if (stock == 0) {
                throw new CacheException(AdErrorType.AD_STOCK_OUT);
            }

            // Reached only when stock is positive; the returned instance is discarded.
            ViewLogManager.getInstance(
                    CrashReporter.currentSession.config.zoneId,
                    CrashReporter.currentSession.config.limit
            );
        } catch (CacheException e) {
            AdAnalytics.logError(e.reason, this.url);
            // Clearing the session here means readers of currentSession see null after any
            // CacheException.
            CrashReporter.currentSession = null;
        }
    }
}
