/*
 * Holds the data for one ad event beacon. The ad, session, action type, display mode, mute and
 * skip flags, timing values and threshold are fixed when it is built. The params map, pendingEvent
 * and the started and ended flags can be changed afterwards.
 */
package tracking;

import app.cache.request.Session;
import ad.config.AdConfig;
import app.config.event.AdActionType;
import app.config.event.ViewTrackerConfig;

import java.util.Map;

public class Beacon {
	public final AdConfig ad;
	public final Session session;
	public final AdActionType eventType;
	public final DisplayMode displayMode;
	public final boolean muted;
	public final boolean skippable;
	public final long startTime;
	public final long duration;
	public final double threshold;
	public Map<String, String> params;

	public Beacon(AdConfig ad, Session session, AdActionType eventType, DisplayMode displayMode, boolean muted, boolean skippable, long startTime, long duration, double threshold) {
		this.ad = ad;
		this.session = session;
		this.eventType = eventType;
		this.displayMode = displayMode;
		this.muted = muted;
		this.skippable = skippable;
		this.startTime = startTime;
		this.duration = duration;
		this.threshold = threshold;
	}

	/**
	 * Progress listeners set this after createEvent, to the trigger event that produced the
	 * beacon, before they queue it.
	 */
	public ViewTrackerConfig pendingEvent;

	public boolean started;
	public boolean ended;
}
