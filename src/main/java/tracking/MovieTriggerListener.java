/*
 * Forwards a fired impression trigger to the ad controller as an impression at the trigger time.
 */
package tracking;

import app.ad.AdController;
import app.config.event.ViewTrackerConfig;

public class MovieTriggerListener implements ProgressTrigger.TriggerCallback {
	public final TriggerTarget target;

	public MovieTriggerListener(TriggerSet triggerSet, TriggerTarget target) {
		this.target = target;
	}

	@Override
	public void onTrigger(long triggerTime, ViewTrackerConfig event) {
		// The cast assumes the target is an AdController; any other TriggerTarget throws
		// ClassCastException here.
		final AdController adController = ((AdController)target);
		adController.onImpression(triggerTime);
	}
}
