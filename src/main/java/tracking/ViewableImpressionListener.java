/*
 * Fires the viewable impression for the loaded ad. It queues a VIMP beacon tagged with the
 * config's viewable impression trigger, records a viewable impression event on the controller, and
 * then notifies the environment's viewable impression handler.
 */
package tracking;

import app.ad.AdController;
import app.cache.request.Loader;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.config.event.AdActionType;
import app.ad.sdk.core.model.event.AdEventType;
import app.config.event.ViewTrackerConfig;

public class ViewableImpressionListener implements ProgressTrigger.TriggerCallback {
	public final TriggerTarget target;

	public ViewableImpressionListener(TriggerSet triggerSet, TriggerTarget target) {
		this.target = target;
	}

	@Override
	public void onTrigger(long triggerTime, ViewTrackerConfig event) {
		final AdController adController = ((AdController)target);
		final Loader adRef = adController.loadedAd.get();
		// Without a loaded ad none of those steps run. Only an error is reported, with the trigger
		// time cast to int.
		if (adRef == null) {
			adController.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEWABLE_IMPRESSION), (int) triggerTime);
		} else {
			final Beacon beacon = adController.createEvent(AdActionType.VIMP, triggerTime);
			beacon.pendingEvent = adRef.config.viewableImpression.trigger;
			adController.environment.dispatcher.enqueueAdShow(beacon);
			adController.trackEvent(AdEventType.VIEWABLE_IMPRESSION);
			adController.environment.viewableImpressionHandler.onViewableImpression();
		}
	}
}
