/*
 * Captures one impression's values at construction: the session, source error, autoplay flag and
 * viewable time as passed, plus the ad config and loaded byte count read from the loader.
 */
package tracking;

import app.cache.request.Loader;
import app.cache.request.Session;
import ad.core.AdError2;
import ad.config.AdConfig;

public class ImpressionSnapshot {
	public ImpressionSnapshot(Loader loaderIn, Session session, AdError2 sourceConfig, Boolean autoplayed,
							  long viewableImpressionTimeMillis) {

		// With a null loader, both ad and adTime stay null, so readers must null-check them.
		AdConfig adConfigCopy = loaderIn != null ? loaderIn.config : null;
		Long adTimeCopy = loaderIn != null ? loaderIn.getBytesLoaded() : null;

		this.ad = adConfigCopy;
		this.session = session;
		this.sourceConfig = sourceConfig;
		this.autoplay = autoplayed;
		this.elapsed = viewableImpressionTimeMillis;
		this.adTime = adTimeCopy;
	}

	public final AdConfig ad;
	public final Session session;
	public final AdError2 sourceConfig;
	public final Boolean autoplay;
	public final long elapsed;
	public final Long adTime;
}
