/*
 * Builds the progress triggers for one ad from its config. The first two triggers watch the
 * configured impression and viewable impression events. Then one QuartileListener trigger is added
 * for each distinct event among START, HALF and COMPLETE, the configured action and tracker
 * triggers, and, for movies with a positive duration, quarter, half and three-quarter position
 * events. The movie events are kept as fields so QuartileListener can recognise them.
 * resetMovieTriggers disarms movie triggers that have not fired yet.
 */
package tracking;

import app.ad.AdLogger;
import app.ad.CreativeType;
import ad.config.AdConfig;
import app.config.event.AdEventTracker;
import app.config.event.AdItem;
import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.config.event.ViewTrackerConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TriggerSet {
	public final List<ProgressTrigger> triggers;
	public final ViewTrackerConfig startMovieEvent, midMovieEvent, endMovieEvent;

	public TriggerSet(AdConfig config, AdLogger context, TriggerTarget target) {
		final List<ProgressTrigger> triggers = new ArrayList<>();
		triggers.add(new ProgressTrigger(context, config.impression.trigger, new MovieTriggerListener(this, target), config.viewabilitySettings));
		triggers.add(new ProgressTrigger(context, config.viewableImpression.trigger, new ViewableImpressionListener(this, target), config.viewabilitySettings));
		// The HashSet merges equal events, so a configured trigger equal to a fixed or movie event
		// gets only one trigger. Its iteration order, and so the order of triggers after the first
		// two, is unspecified.
		final Set<ViewTrackerConfig> result = new HashSet<>();
		result.add(ProgressTriggers.START);
		result.add(ProgressTriggers.HALF);
		result.add(ProgressTriggers.COMPLETE);

		Set<ViewTrackerConfig> impressionTrackerViews = new HashSet<>();
		if (config.actionTriggers != null) {
			for (AdItem item : config.actionTriggers) {
				if (item.trigger != null) {
					impressionTrackerViews.add(item.trigger);
				}
			}
		}
		if (config.eventTrackers != null) {
			for (AdEventTracker item : config.eventTrackers) {
				if (item.trigger != null) {
					impressionTrackerViews.add(item.trigger);
				}
			}
		}

		result.addAll(impressionTrackerViews);
		final ViewTrackerConfig startMovieEvent, midMovieEvent, endMovieEvent;
		// The cast applies to duration before the arithmetic. Example: duration 10 gives positions
		// 10/4=2, 10/2=5 and 30/4=7.
		if (config.creativeType == CreativeType.MOVIE && config.duration > 0) {
			startMovieEvent = new ViewTrackerConfig(AdType.MOVIE, ProgressMode.MOVIE_POSITION, (long) config.duration / 4, 0);
			midMovieEvent = new ViewTrackerConfig(AdType.MOVIE, ProgressMode.MOVIE_POSITION, (long) config.duration / 2, 0);
			endMovieEvent = new ViewTrackerConfig(AdType.MOVIE, ProgressMode.MOVIE_POSITION, (long) config.duration * 3 / 4, 0);
			result.add(startMovieEvent);
			result.add(midMovieEvent);
			result.add(endMovieEvent);
		} else {
			startMovieEvent = null;
			midMovieEvent = null;
			endMovieEvent = null;
		}
		for (ViewTrackerConfig event : result) {
			triggers.add(new ProgressTrigger(context, event, new QuartileListener(this, target), config.viewabilitySettings));
		}
		this.triggers = triggers;
		this.startMovieEvent = startMovieEvent;
		this.midMovieEvent = midMovieEvent;
		this.endMovieEvent = endMovieEvent;
	}

	/**
	 * Armed, unfired movie-type triggers are disarmed so they can arm again; succession-mode ones
	 * also have lastMs reset to zero. Fired triggers and non-movie triggers are left as they are.
	 */
	public void resetMovieTriggers() {
		for (ProgressTrigger trigger1 : triggers) {
			if (trigger1.triggered) {continue;}
			ViewTrackerConfig trigger = trigger1.event;
			if (trigger.type == AdType.MOVIE) {
				if (!trigger1.armed) {continue;}
				if (trigger.progressMode == ProgressMode.SUCCESSION) trigger1.lastMs = 0;
				trigger1.armed = false;
			}
		}
	}
}
