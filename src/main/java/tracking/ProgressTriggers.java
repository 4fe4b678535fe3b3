/*
 * Shared succession progress events at fractions 0, 0.5 and 1.0. TriggerSet always adds them, and
 * QuartileListener uses equals against them to choose which impression type to send.
 */
package tracking;

import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.config.event.ViewTrackerConfig;

public class ProgressTriggers {
	public static final ViewTrackerConfig START = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 0L, 0);
	public static final ViewTrackerConfig HALF = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 0L, 0.5);
	public static final ViewTrackerConfig COMPLETE = new ViewTrackerConfig(AdType.REAL, ProgressMode.SUCCESSION, 0L, 1.0);
}
