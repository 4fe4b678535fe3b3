/*
 * Timer task that refreshes the owner's cache on each run, but only when AdManager.checkForeground
 * returns true for that owner; otherwise the run does nothing.
 */
package ad.cache;

import java.util.TimerTask;

/**
 * Task called to refresh the cache.
 * 
 */
public class CacheExpireTask extends TimerTask {

	public final AdManager owner;

	public CacheExpireTask(AdManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (AdManager.checkForeground( owner ))
			AdManager.refreshCache( owner );
	}
}
