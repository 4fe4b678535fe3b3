/*
 * Reacts to ad events for one AdManager. When an ad closes, it may queue a background flush of the
 * loaded apps, then clears the showing flag and reports the can-show state again. When a creative
 * is notified, it deletes that creative's cached file, resets matching creatives in every loaded
 * app and drops the id from ViewRegistry.
 */
package ad.cache;

import common.runtime.shared.error.report.CrashReporter;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CacheCloseListener extends AdListenerAdapter {

	public final AdManager owner;

	public CacheCloseListener(AdManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClosedAd(String zoneId) {
		// A flush is queued only if the zone maps to an app id whose loaded app is non-null and a
		// report is pending; the two steps after this block run in every case.
		if (AdManager.getZoneToAppId( owner ).containsKey( zoneId )
				&& AdManager.getLoadedApps( owner ).containsKey(
						AdManager.getZoneToAppId( owner ).get( zoneId ) )) {
			CacheEntry app = (CacheEntry) AdManager.getLoadedApps( owner ).get(
					AdManager.getZoneToAppId( owner ).get( zoneId ) );
			if (AdManager.isReportPending( owner ) && app != null) {
				AsyncRunner.executor.execute(new CacheFlushTask(this));
			}
		}
		AdManager.setShowing( owner, false );
		AdManager.runReportCanShow( owner );
	}

	@Override
	public void notifyCreative(int adUniqueId) {
		for (Map.Entry entry : (Set<Map.Entry>) AdManager.getLoadedApps( owner ).entrySet()) {
			CacheEntry app = (CacheEntry) entry.getValue();
			// The path depends only on adUniqueId, so every pass of the loop checks the same file.
			File adFile = new File(CrashReporter.getCacheDir() + "/"
					+ String.valueOf(adUniqueId));
			if (adFile.exists()) {
				CrashReporter.deleteFile(adFile);
			}
			if (app != null) {
				Iterator<AdData> iter = app.zones.values().iterator();
				while (iter.hasNext()) {
					for (AdSettings adZone : iter.next().getCampaigns()) {
						if (adZone != null) {
							for (AdController ac : adZone.creatives) {
								if (ac != null) {
									// Every creative with this id, in any zone and campaign of the
									// app, is reset, not just the first match.
									if (ac.creativeId == adUniqueId) {
										// Reset the cached state of the ad
										ac.status = AdController.Status.None;
										ac.cachedItems.clear();
										ac.cachePath = "";
										ac.cacheUrl = "";
									}
								}
							}
						}
					}
				}
			}
			if (ViewRegistry.isRegistered(Integer.valueOf(adUniqueId))) {
				ViewRegistry.registry.remove(Integer.valueOf(adUniqueId));
			}
			entry.setValue(app);
		}
	}

}
