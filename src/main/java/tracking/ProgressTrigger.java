/*
 * Pairs one progress event with the callback to run when it is reached, along with a logger and
 * viewability settings. The elapsed and last counters and the armed and triggered flags start
 * cleared. TriggerSet.resetMovieTriggers reads and updates these fields. trigger marks the trigger
 * as fired and then runs the callback.
 */
package tracking;

import app.ad.AdLogger;
import app.config.ViewabilitySettings;
import app.config.event.ViewTrackerConfig;

public class ProgressTrigger {
	public ProgressTrigger(AdLogger context, ViewTrackerConfig event, TriggerCallback listener, ViewabilitySettings tracker) {
		this.context = context;
		this.event = event;
		this.listener = listener;
		this.tracker = tracker;
		elapsedMs = 0;
		lastMs = 0;
		armed = false;
		triggered = false;
	}

	public final AdLogger context;
	public final ViewTrackerConfig event;
	public final TriggerCallback listener;
	public final ViewabilitySettings tracker;
	public long elapsedMs;
	public long lastMs;
	public boolean armed;
	public boolean triggered;

	public interface TriggerCallback {
		void onTrigger(long eventTimeMillis, ViewTrackerConfig event);
	}

	/**
	 * Sets triggered before the callback runs, so resetMovieTriggers skips this trigger even if
	 * the callback throws.
	 */
	public final void trigger(long triggerTime) {
		triggered = true;
		listener.onTrigger(triggerTime, event);
	}
}
