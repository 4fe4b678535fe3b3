package ad.cache;

import java.util.TimerTask;

/**
 * Task used to check if an ad can be displayed.
 * 
 */
public class CacheCheckTask extends TimerTask {

	public final AdManager owner;

	public CacheCheckTask(AdManager owner) {
		this.owner = owner;
	}

	/**
	 * Reports only while the owner is in the foreground. Background ticks do nothing.
	 */
	@Override
	public void run() {
		if (AdManager.checkForeground( owner ))
			AdManager.runReportCanShow( owner );
	}
}
