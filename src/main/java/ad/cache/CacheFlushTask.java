/*
 * Runs off the caller's thread: it clears the owning AdManager's cache, then flushes each loaded
 * app through CrashReporter. A failure on one app is swallowed, so the remaining apps are still
 * flushed.
 */
package ad.cache;

import common.runtime.shared.error.report.CrashReporter;
import java.util.Map;
import java.util.Set;

/**
 * Runnable that clears the cache and flushes every loaded app.
 * 
 */
public class CacheFlushTask implements Runnable {

	public final CacheCloseListener owner;

	public CacheFlushTask(CacheCloseListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		AdManager.runClearCache( owner.owner );
		for (Map.Entry entry : (Set<Map.Entry>) AdManager.getLoadedApps( owner.owner ).entrySet()) {
			CacheEntry app = (CacheEntry) entry.getValue();
			try {
				CrashReporter.prepare();
				CrashReporter.flush( app );
			} catch (Exception e) {
			}
			entry.setValue(app);
		}
	}
}
