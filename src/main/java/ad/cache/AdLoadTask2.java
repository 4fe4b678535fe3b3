/*
 * Loads the app for one key and wires it into the shared AdManager state, all while holding
 * AdManager.lock so these steps form one unit against other holders of that lock. A null result is
 * still stored under its key, but only a non-null app has its zones mapped and a session report
 * run before the callback gets it.
 */
package ad.cache;

import android.app.Activity;
import common.runtime.shared.error.report.CrashReporter;

/**
 * Runnable that loads the app data for a key.
 * 
 */
public class AdLoadTask2 implements Runnable {

	/** {@link AdManager}. */
	public final AdManager cache;
	/** Receives the loaded app. */
	public final ZoneState callback;
	/** Activity used for initialisation. */
	public final Activity activity;
	/** {@link AdListener2}. */
	public final AdListener2 cacheEntry;
	/** Key under which the app is loaded. */
	public final String cacheKey;

	public AdLoadTask2(AdManager cache, Activity activity, AdListener2 cacheEntry,
			String cacheKey, ZoneState callback) {
		this.cache = cache;
		this.activity = activity;
		this.cacheEntry = cacheEntry;
		this.cacheKey = cacheKey;
		this.callback = callback;
	}

	@Override
	public void run() {
		synchronized (AdManager.lock) {
			if (AdManager.getContext( cache ) == null) {
				AdManager.runInitialize( AdManager.instance, activity, cacheEntry, cacheKey );
			}
			AdAnalytics.listeners.put( cacheKey, this.cacheEntry );
			AdAnalytics.trackZone( this.cacheKey );
			CacheEntry app = CrashReporter.loadApp(this.cacheKey,
					AdManager.getDefaultCanShow( cache ));
			// The key is recorded even when loading returned null, so later lookups find the key
			// with no app behind it.
			AdManager.getLoadedApps( cache ).put( cacheKey, app );
			if (app != null) {
				AdManager.runMapZones( cache );
				try {
					CrashReporter.prepare();
					FutureList fl = new FutureList();
					fl.add(AsyncRunner.executor
							.submit(new SessionReportTask(app)));
					// Blocks until the session report finishes; any exception from it is dropped
					// and the callback and timer steps still run.
					fl.waitAll();
				} catch (Exception e) {
				}
			}
			callback.app = app;
			// The first load while AdManager is not initialized starts the timers; otherwise only
			// the can-show state is reported again.
			if (!AdManager.initialized) {
				AdManager.runStartTimers( cache, app );
			}
			else{
				AdManager.runReportCanShow( cache );
			}
		}
	}
}
