/*
 * Runs when any progress trigger that TriggerSet builds from fixed, configured or movie-position
 * events fires. It first fetches the currently loaded ad and reports an error if there is none.
 * Otherwise it passes the milestone to the ad's measurement session. If the ad config maps the
 * event to an action, it queues an ad-show beacon. It then queues a load of every tracker URL
 * bound to the event.
 */
package tracking;

import app.ad.AdController;
import app.cache.request.Loader;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.util.Result;
import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.config.event.AdEventTracker;
import app.config.event.AdItem;
import app.config.event.ViewTrackerConfig;
import app.config.measurement.ImpressionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuartileListener implements ProgressTrigger.TriggerCallback {
	public final TriggerTarget target;

	public QuartileListener(TriggerSet triggerSet, TriggerTarget target) {
		this.target = target;
	}

	@Override
	public void onTrigger(long triggerTime, ViewTrackerConfig event) {
		final AdController adController = ((AdController) target);
		final Loader adRef = adController.loadedAd.get();
		// The loaded ad can be gone when the trigger fires, and then nothing is sent. The error
		// carries the trigger time cast to int, so a time above Integer.MAX_VALUE ms would wrap.
		if (adRef == null) {
			adController.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_PLAY_TIME_BEACON), (int) triggerTime);
		} else {
			{
				// Report measurement events for the loaded ad.
				{
					// Without a measurement session, the measurement calls are skipped, but the
					// beacon and tracker steps below still run.
					if (adRef.parser != null) {
						SessionImpression session;
						// Each fixed milestone sends the impression only for its matching
						// impression type: onePixel at START, viewable at HALF, other at COMPLETE.
						// The branches are exclusive, so only the first event that matches acts.
						if (event.equals(ProgressTriggers.START)) {
							session = adRef.parser;
							if (session.impression.impressionType == ImpressionType.onePixel) {
								session.sendImpression();
							}
						} else if (event.equals(ProgressTriggers.HALF)) {
							session = adRef.parser;
							if (session.impression.impressionType == ImpressionType.viewable) {
								session.sendImpression();
							}
						} else if (event.equals(ProgressTriggers.COMPLETE)) {
							session = adRef.parser;
							if (session.impression.impressionType == ImpressionType.other) {
								session.sendImpression();
							}
						} else if (event.equals(adController.viewTracker.startMovieEvent)) {
							session = adRef.parser;
							Object mediaEvents = session.mediaEvents;
							if (mediaEvents != null) {
								Result invocation = SdkReflector.invokeMethod(SdkReflector.firstQuartileMethod, void.class, mediaEvents);
								// A failed reflective call is reported to the session's listener
								// together with its impression instead of being thrown.
								if (!invocation.success) {
									session.listener.onError(invocation.error, session.impression);
								}
							}
						} else if (event.equals(adController.viewTracker.midMovieEvent)) {
							session = adRef.parser;
							Object mediaEvents = session.mediaEvents;
							if (mediaEvents != null) {
								Result invocation = SdkReflector.invokeMethod(SdkReflector.midpointMethod, void.class, mediaEvents);
								if (!invocation.success) {
									session.listener.onError(invocation.error, session.impression);
								}
							}
						} else if (event.equals(adController.viewTracker.endMovieEvent)) {
							session = adRef.parser;
							Object mediaEvents = session.mediaEvents;
							if (mediaEvents != null) {
								Result invocation = SdkReflector.invokeMethod(SdkReflector.thirdQuartileMethod, void.class, mediaEvents);
								if (!invocation.success) {
									session.listener.onError(invocation.error, session.impression);
								}
							}
						}
					}
				}
			}

			// findItem looks up the configured action for this event. The beacon records the event
			// as pendingEvent before it is queued for the show dispatch.
			final AdItem error = adRef.config.findItem(event);
			if (error != null) {
				final Beacon beacon = adController.createEvent(error.action, triggerTime);
				beacon.pendingEvent = event;
				adController.environment.dispatcher.enqueueAdShow(beacon);
			}
			// Trackers bound to this trigger.
			List<AdEventTracker> result;
			// A null tracker list means no trackers. Each matching tracker queues its URL once, so
			// duplicate entries are requested twice.
			if (adRef.config.eventTrackers == null) {
				result = Collections.emptyList();
			} else {
				result = new ArrayList<>();
				for (AdEventTracker item : adRef.config.eventTrackers) {
					if (event.equals(item.trigger)) result.add(item);
				}
			}
			for (AdEventTracker item : result) {
				adController.environment.dispatcher.enqueueAdLoad(item.url);
			}
		}
	}
}
