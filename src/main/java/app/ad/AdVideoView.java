/*
 * Window and view lifecycle callbacks call prepareMovie, which asks the player to prepare only
 * from IDLE; the player's callbacks then advance playbackState. refresh is where the player is
 * started, paused and resumed. While PLAYING, refresh also fires progress triggers, Moat quartile
 * events and progress updates before it reports viewability. Playback events reach the
 * AdController as some mix of a queued Beacon, a tracking event, a notifier posted to its event
 * handler and a reflective call on the ad's measurement session.
 */
package app.ad;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.core.AdEventHandler;
import app.ad.core.CompleteNotifier;
import app.ad.core.PauseNotifier;
import ad.core.RecoverNotifier;
import app.ad.core.ResumeNotifier;
import ad.core.StallNotifier;
import app.ad.core.VideoStartNotifier;
import tracking.Beacon;
import tracking.ProgressTrigger;
import tracking.TriggerSet;
import app.cache.file.CacheFile;
import app.cache.file.CacheGroup;
import app.cache.request.Loader;
import ad.config.AdConfig;
import app.overlay.AdSlotKey;
import app.ad.core.model.CompletionTrigger;
import app.ad.core.model.PlayerType;
import app.ad.sdk.core.model.event.AdEventType;
import app.config.event.AdActionType;
import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.config.event.ViewTrackerConfig;
import app.ad.core.model.moat.AdMoatInfo;
import app.ad.sdk.core.model.moat.MoatConfig;
import app.ad.sdk.core.model.moat.MoatTrigger;
import app.overlay.settings.ReplayConfig;
import app.overlay.settings.ReplayMode;
import app.overlay.settings.ViewSettings;
import ads.moat.MoatStatus;
import ads.moat.MoatTracker;
import app.player.CachedMoviePlayer;
import app.player.MoviePlayer;
import app.player.PlayerControl;
import app.player.VideoSurfaceHolder;
import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.util.Result;
import app.ad.sdk.internal.view.AdContainerLayout;
import app.ad.core.view.TrackerSource;

/**
 * Drives one PlayerControl through PlaybackState. It starts and pauses the player based on the
 * visible fraction and forwards playback events. Every callback casts listener to
 * AdController, so any other Listener fails with ClassCastException.
 */
public class AdVideoView extends BaseAdView2
        implements TrackerSource.Listener, PlayerControl.Listener {

    /**
     * The identity hash is appended so that log lines from several views of this class can be told
     * apart.
     */
    public final String logTag = AdVideoView.class.getName() + System.identityHashCode(this);

    public final CreativeFilter eventDispatcher;

    public final AdLogger logger;

    public boolean soundEnabled = true;

    /**
     * Set to the opposite of the muted argument. While true, refresh counts the view as not
     * visible, so the player is not started or resumed.
     */
    public boolean quiet;

    public final PlayerControl moviePlayer;

    /**
     * While true, refresh also treats the view as not visible; stop and release change it under
     * lock.
     */
    public boolean suspended;

    public final Listener listener;

    /**
     * Starts as IDLE on both constructor paths; see PlaybackState for the transitions.
     */
    public AdVideoView.PlaybackState playbackState;

    public AdVideoView(
            Context context,
            AdEnvironment environment,
            Loader loader,
            Listener listener,
            boolean muted) {

        super(context, loader);

        this.eventDispatcher = environment.creativeFilter;
        this.logger = environment.logger;
        this.listener = listener;

        this.suspended = false;

        this.quiet = !muted;

        PlayerControl moviePlayer;

        final AdContainerLayout container = adContainer;

        final CacheGroup cacheGroup = loader.group;

        final AdSlotKey slotKey = loader.config.slotKey;

        final CacheFile cacheFile = cacheGroup.entries.get(slotKey);

        final VideoSurfaceHolder surfaceHolder = new VideoSurfaceHolder(context, environment.logger);

        final int sdkInt = Build.VERSION.SDK_INT;

        // The partial-cache player needs a looper from the environment's pool. When the pool gives
        // none, a warning is logged and construction falls through to the plain MoviePlayer.
        if (loader.config.playerType == PlayerType.PARTIAL_CACHE_PLAYER) {

            final Looper looper = environment.looperPool.getLooper();

            if (looper != null) {

                final TrackerSource trackerSource = new TrackerSource(context, this, this,
                        container, loader.trackingContext, loader.config.trackingConfig, surfaceHolder);

                moviePlayer = new CachedMoviePlayer(this, cacheFile, loader, environment.bandwidthMeter,
                        trackerSource, surfaceHolder, looper, environment.logger);

                this.moviePlayer = moviePlayer;

                this.playbackState = AdVideoView.PlaybackState.IDLE;

                // This return is required: moviePlayer is final, and the fallback path below
                // assigns it as well.
                return;

            }

            environment.logger.logWarning(logTag,
                    "LooperPool thread is not alive. fallback to MediaPlayerBackedMoviePlayer");

        }

        // Each path builds its own TrackerSource with the same arguments, passing this view twice.
        final TrackerSource trackerSource = new TrackerSource(context, this, this,
                container, loader.trackingContext, loader.config.trackingConfig, surfaceHolder);

        moviePlayer = new MoviePlayer(this, cacheFile, trackerSource, surfaceHolder);

        this.moviePlayer = moviePlayer;

        this.playbackState = AdVideoView.PlaybackState.IDLE;

    }

    @Override
    public void onMoviePlayerPrepared(PlayerControl source) {

        // PREPARING becomes FIRST_FRAME_RENDERED and PREPARING_FOR_REPLAY becomes
        // PREPARED_FOR_REPLAY. A prepare callback in any other state is only logged, so neither
        // the controller notice nor refresh follows.
        switch (playbackState) {

            case PREPARING:
                playbackState = AdVideoView.PlaybackState.FIRST_FRAME_RENDERED;
                break;

            case PREPARING_FOR_REPLAY:
                playbackState = AdVideoView.PlaybackState.PREPARED_FOR_REPLAY;
                break;

            default:
                logger.logInfo(logTag,
                        String.format("onMoviePlayerPrepare unexpected state: %s", playbackState));
                return;

        }

        // Applies the current sound setting to the newly prepared player, then notifies the
        // controller and runs refresh. refresh starts playback at once if the view is already
        // visible enough.
        moviePlayer.setVolumeEnabled(soundEnabled);

        ((AdController) listener).onViewAttached();

        refresh();

    }

    @Override
    public void onMoviePlayerStalled(PlayerControl source) {

        // The position comes from the reporting player, and the movie triggers are reset even when
        // there is no loaded ad.
        final int position = source.getCurrentPosition();

        final AdController controller = (AdController) listener;

        controller.viewTracker.resetMovieTriggers();

        final Loader loadedAd = controller.getLoadedAd();

        // Unlike the pause and completion callbacks, a missing loaded ad is skipped silently here
        // instead of being reported through onError.
        if (loadedAd != null) {

            final Beacon beacon = controller.createEvent(AdActionType.STALLED, position);

            controller.environment.dispatcher.enqueueAdShow(beacon);

            final AdEventHandler eventHandler = controller.eventPoster;

            eventHandler.handler.post(new StallNotifier(eventHandler));

            final SessionImpression session = loadedAd.parser;

            if (session != null) {
                final Object target = session.mediaEvents;
                if (target != null) {
                    // A reflection failure comes back in the Result and is only logged; nothing is
                    // thrown.
                    final Result result = SdkReflector.invokeMethod(SdkReflector.bufferStartMethod, void.class, target);
                    if (!result.success) {
                        session.errorLogger.logError(result.error);
                    }
                }
            }

        }

    }

    @Override
    public void onMoviePlayerRecovered(PlayerControl source) {

        // Mirrors onMoviePlayerStalled without resetting the triggers, and calls the buffer-finish
        // method instead of buffer-start.
        final int position = source.getCurrentPosition();

        final AdController controller = (AdController) listener;

        final Loader loadedAd = controller.getLoadedAd();

        if (loadedAd != null) {

            final Beacon beacon = controller.createEvent(AdActionType.RECOVERED, position);

            controller.environment.dispatcher.enqueueAdShow(beacon);

            final AdEventHandler eventHandler = controller.eventPoster;

            eventHandler.handler.post(new RecoverNotifier(eventHandler));

            final SessionImpression session = loadedAd.parser;

            if (session != null) {
                final Object target = session.mediaEvents;
                if (target != null) {
                    final Result result = SdkReflector.invokeMethod(SdkReflector.bufferFinishMethod, void.class, target);
                    if (!result.success) {
                        session.errorLogger.logError(result.error);
                    }
                }
            }

        }

    }

    @Override
    public void onMoviePlayerComplete(PlayerControl source) {

        // Completion counts only from PLAYING. From any other state, for example PAUSED, it is
        // logged and nothing else happens.
        switch (playbackState) {

            case PLAYING:
                playbackState = AdVideoView.PlaybackState.PLAYBACK_COMPLETED;
                break;

            default:
                logger.logInfo(logTag,
                        String.format("onMoviePlayerComplete unexpected state: %s", playbackState));
                return;

        }

        final int position = moviePlayer.getCurrentPosition();

        final AdController controller = (AdController) listener;

        // Without a loaded ad, the controller gets an error carrying the final position and the
        // rest of the completion work is skipped.
        final Loader loadedAd = controller.loadedAd.get();

        if (loadedAd == null) {

            controller.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIEW_THROUGH),
                    position);

            return;

        }

        final TriggerSet triggerSet = controller.viewTracker;

        final long positionMs = position;

        // position triggers that have not fired yet fire at the end of the movie
        for (ProgressTrigger trigger : triggerSet.triggers) {
            if (!trigger.triggered) {
                final ViewTrackerConfig config = trigger.event;
                // Only movie triggers measured by position are forced here; triggers that count
                // played time are left as they are.
                if (config.type != AdType.MOVIE || config.progressMode != ProgressMode.MOVIE_POSITION) {
                    continue;
                }
                // Example: a thresholdMs of 30000 on a movie that ends at 15000 logs this message,
                // and the trigger still fires with 15000.
                if (positionMs < config.thresholdMs) {
                    trigger.context.logMessage(String.format(
                            "eventThresholdMs is larger than movie duration. ccid = %s, thresholdMs = %d, (estimated) movie duration = %d",
                            loadedAd.config.item.creativeId, Long.valueOf(trigger.event.thresholdMs), Long.valueOf(positionMs)));
                }
                trigger.triggered = true;
                trigger.listener.onTrigger(positionMs, trigger.event);
            }
        }

        // The flag on the controller stops the VIEW_THROUGH beacon and the VT_100 event from being
        // sent again while it stays set.
        if (!controller.viewThroughSent) {
            controller.viewThroughSent = true;
            final Beacon beacon = controller.createEvent(AdActionType.VIEW_THROUGH, positionMs);
            controller.environment.dispatcher.enqueueAdShow(beacon);
            controller.trackEvent(AdEventType.VT_100);
        }

        final CompletionTrigger completionTrigger = loadedAd.config.completionTrigger;

        // A null, NONE or VIEW_THROUGH completion trigger marks the ad as viewed and notifies
        // completion here. Any other value skips both steps in this method.
        if (completionTrigger == null || completionTrigger == CompletionTrigger.NONE
                || completionTrigger == CompletionTrigger.VIEW_THROUGH) {
            controller.environment.viewedAds.add(loadedAd.config.adId);
            controller.environment.completionNotifier.notifyCompleted();
        }

        if (controller.fullScreenDialog != null) {
            final AdPlayer endCard = controller.fullScreenDialog;
            if (endCard != null) {
                endCard.onComplete();
            }
        }

        final AdEventHandler eventHandler = controller.eventPoster;

        eventHandler.handler.post(new CompleteNotifier(eventHandler));

        final ViewSettings replayConfig = controller.findAdConfig();

        ReplayConfig viewSettings;

        ReplayMode replayMode;

        // Without view settings or a replay entry, the mode falls back to NONE.
        if (replayConfig != null && (viewSettings = replayConfig.replay) != null) {
            replayMode = viewSettings.mode;
        } else {
            replayMode = ReplayMode.NONE;
        }

        // modes by declaration order: the first does nothing, the next two show the replay with a different flag
        final int ordinal = replayMode.ordinal();

        // Ordinal 1 passes true to onReplay and ordinal 2 passes false. Ordinal 0 and any later
        // ordinal skip the call.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    controller.onReplay(position, false);
                }
            } else {
                controller.onReplay(position, true);
            }
        }

        controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_COMPLETE, null);

        final AdContainerView progressView = controller.adContainer;

        if (progressView != null) {
            final BaseAdView2 adView = progressView.videoView;
            if (adView != null) {
                progressView.layoutElements(adView.getVolume(), progressView.getWidth(), progressView.getHeight());
            }
        }

        final SessionImpression session = loadedAd.parser;

        // Skipped when the ad has no session or the session has no media events object.
        if (session != null) {
            final Object target = session.mediaEvents;
            if (target != null) {
                // forwards the event to the measurement session by reflection
                final Result result = SdkReflector.invokeMethod(SdkReflector.completeMethod, void.class, target);
                if (!result.success) {
                    session.errorLogger.logError(result.error);
                }
            }
        }

    }

    @Override
    public void onMoviePlayerPaused(PlayerControl source) {

        final int position = source.getCurrentPosition();

        final AdController controller = (AdController) listener;

        // The triggers are reset before the loaded-ad check, so the reset happens even when the
        // pause ends in an onError call.
        controller.viewTracker.resetMovieTriggers();

        final Loader loadedAd = controller.loadedAd.get();

        if (loadedAd == null) {

            controller.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_PAUSE), position);

            return;

        }

        final Beacon beacon = controller.createEvent(AdActionType.PAUSE, position);

        controller.environment.dispatcher.enqueueAdShow(beacon);

        controller.trackEvent(AdEventType.PAUSE);

        controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_PAUSED, Integer.valueOf(position));

        final AdEventHandler eventHandler = controller.eventPoster;

        eventHandler.handler.post(new PauseNotifier(eventHandler));

        final SessionImpression session = loadedAd.parser;

        if (session != null) {
            final Object target = session.mediaEvents;
            if (target != null) {
                final Result result = SdkReflector.invokeMethod(SdkReflector.pauseMethod, void.class, target);
                if (!result.success) {
                    session.errorLogger.logError(result.error);
                }
            }
        }

    }

    @Override
    public int getCurrentPosition() {

        return moviePlayer.getCurrentPosition();

    }

    @Override
    public int getDuration() {

        return moviePlayer.getDuration();

    }

    @Override
    public void setSoundEnabled(boolean enabled) {

        // An unchanged value makes no player call.
        if (soundEnabled == enabled) {
            return;
        }

        soundEnabled = enabled;

        moviePlayer.setVolumeEnabled(soundEnabled);

    }

    @Override
    public void setVolumeLevel(int level) {

    }

    @Override
    public boolean isReady() {

        return soundEnabled;

    }

    @Override
    public boolean isEnded() {

        return playbackState == AdVideoView.PlaybackState.PLAYBACK_COMPLETED;

    }

    @Override
    public boolean isPlaying() {

        return playbackState == AdVideoView.PlaybackState.PLAYING;

    }

    @Override
    public boolean isPaused() {

        return playbackState != AdVideoView.PlaybackState.IDLE
                && playbackState != AdVideoView.PlaybackState.ERROR;

    }

    @Override
    public int getVolume() {
        return adSession.config.duration;
    }

    @Override
    public void pause() {

        prepareMovie();

    }

    @Override
    public void resume() {

        moviePlayer.stop();

    }

    @Override
    public void play() {

        // Marks the next prepared callback as a replay, so refresh later starts the player without
        // the start, resume or Moat events of a first play. suspended is cleared so the replay is
        // not held back.
        playbackState = AdVideoView.PlaybackState.PREPARING_FOR_REPLAY;

        suspended = false;

        moviePlayer.reset();

    }

    @Override
    public void stop() {

        // The check and the clear share the lock with release's toggle. refresh runs outside the
        // lock, and only when suspended was actually set.
        synchronized (lock) {

            if (!suspended) {
                return;
            }

            suspended = false;

        }

        refresh();

    }

    @Override
    public void release() {

        synchronized (lock) {
            // Flips suspended under lock, then defers the visibility check by posting a
            // VisibilityCheckTask instead of calling refresh inline.
            suspended = !suspended;
        }

        mainHandler.post(new VisibilityCheckTask(this));

    }

    @Override
    public void refresh() {

        final double visibilityThreshold = adSession.config.visibilityThreshold;

        final double fraction = getVisibleFraction();

        // Playback is allowed only when ViewUtils.isVisibleEnough accepts the fraction against the
        // session threshold and the view is neither suspended nor quiet.
        final boolean visible = ViewUtils.isVisibleEnough(fraction, visibilityThreshold)
                && !suspended && !quiet;

        // At most one transition runs per call. PLAYING pauses when not visible, while
        // FIRST_FRAME_RENDERED, PAUSED and PREPARED_FOR_REPLAY start the player when visible. Any
        // other combination changes nothing.
        if (playbackState == AdVideoView.PlaybackState.PLAYING && !visible) {

            playbackState = AdVideoView.PlaybackState.PAUSED;

            moviePlayer.pause();

        } else if (playbackState == AdVideoView.PlaybackState.FIRST_FRAME_RENDERED && visible) {

            playbackState = AdVideoView.PlaybackState.PLAYING;

            // The first start after preparing is the only path that sends the video-start
            // notifier, the Moat start and the measurement session's media start.
            moviePlayer.start();

            final AdController controller = (AdController) listener;

            final Loader loadedAd = controller.loadedAd.get();

            if (loadedAd == null) {

                // No player position is read on this path, so the error carries 0.
                controller.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_VIDEO_START), 0);

            } else {

                final AdEventHandler eventHandler = controller.eventPoster;

                eventHandler.handler.post(new VideoStartNotifier(eventHandler));

                if (MoatTracker.status == MoatStatus.EXISTS_AND_ENABLED) {
                    final AdMoatInfo moatInfo = loadedAd.config.moatInfo;
                    if (moatInfo != null) {
                        final MoatConfig moatConfig = moatInfo.config;
                        if (moatConfig != null) {
                            // With an impression trigger, a DeferredTask is posted to the
                            // controller's main handler when the controller has no Moat tracker
                            // yet. Any other trigger sends AD_EVT_START at once.
                            if (moatConfig.trigger == MoatTrigger.Impression) {
                                if (controller.moatTracker == null) {
                                    controller.mainHandler.post(new DeferredTask(controller, loadedAd));
                                }
                            } else {
                                controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_START, null);
                            }
                        }
                    }
                }

                if (loadedAd.parser != null) {
                    // The duration is converted from milliseconds to seconds, so 15000 becomes
                    // 15.0. Volume is 1 with sound on and 0 with it off.
                    final float durationSeconds = loadedAd.config.duration.intValue() / 1000.0F;
                    final float volume = controller.isSoundEnabled() ? 1.0F : 0.0F;
                    final SessionImpression session = loadedAd.parser;
                    final Object target = session.mediaEvents;
                    if (target != null) {
                        final Result result = SdkReflector.invokeMethod(SdkReflector.mediaStartMethod, void.class, target,
                                new Object[]{Float.valueOf(durationSeconds), Float.valueOf(volume)});
                        if (!result.success) {
                            session.errorLogger.logError(result.error);
                        }
                    }
                }

            }

        } else if (playbackState == AdVideoView.PlaybackState.PAUSED && visible) {

            // Resuming from PAUSED sends the resume beacon, the tracking event, the Moat playing
            // event with the position, the notifier and the media resume call.
            playbackState = AdVideoView.PlaybackState.PLAYING;

            moviePlayer.start();

            final int position = moviePlayer.getCurrentPosition();

            final AdController controller = (AdController) listener;

            final Loader loadedAd = controller.loadedAd.get();

            if (loadedAd == null) {

                controller.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_RESUME), position);

            } else {

                final Beacon beacon = controller.createEvent(AdActionType.RESUME, position);

                controller.environment.dispatcher.enqueueAdShow(beacon);

                controller.trackEvent(AdEventType.RESUME);

                controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_PLAYING, Integer.valueOf(position));

                final AdEventHandler eventHandler = controller.eventPoster;

                eventHandler.handler.post(new ResumeNotifier(eventHandler));

                final SessionImpression session = loadedAd.parser;

                if (session != null) {
                    final Object target = session.mediaEvents;
                    if (target != null) {
                        final Result result = SdkReflector.invokeMethod(SdkReflector.resumeMethod, void.class, target);
                        if (!result.success) {
                            session.errorLogger.logError(result.error);
                        }
                    }
                }

            }

        } else if (playbackState == AdVideoView.PlaybackState.PREPARED_FOR_REPLAY && visible) {

            // A replay start sends no start or resume events.
            playbackState = AdVideoView.PlaybackState.PLAYING;

            moviePlayer.start();

        }

        // Runs on every refresh while PLAYING, including the call that just started the player, so
        // progress tracking advances each time refresh is called.
        if (playbackState == AdVideoView.PlaybackState.PLAYING) {

            final int position = moviePlayer.getCurrentPosition();

            final AdController controller = (AdController) listener;

            final Loader loadedAd = controller.loadedAd.get();

            if (loadedAd == null) {

                controller.onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOVIE_TIME_UPDATE),
                        position);

            } else {

                final TriggerSet triggerSet = controller.viewTracker;

                final long positionMs = position;

                for (ProgressTrigger trigger : triggerSet.triggers) {
                    if (!trigger.triggered) {
                        final ViewTrackerConfig config = trigger.event;
                        if (config.type != AdType.MOVIE) {
                            continue;
                        }
                        // Position triggers fire once the position reaches the threshold. With a
                        // thresholdMs of 5000, positions of 4900 and then 5100 fire it on the
                        // second update.
                        if (config.progressMode == ProgressMode.MOVIE_POSITION) {
                            if (positionMs >= config.thresholdMs) {
                                trigger.triggered = true;
                                trigger.listener.onTrigger(positionMs, config);
                            }
                            continue;
                        }
                        // other modes add up the time played since the last update
                        if (trigger.armed) {
                            final long lastPositionMs = trigger.elapsedMs;
                            // Example: the previous update stored 2000 and the position is now
                            // 2500, so 500 is added to lastMs. If the position went down, nothing
                            // is added and only the baseline moves.
                            if (positionMs >= lastPositionMs) {
                                trigger.lastMs += positionMs - lastPositionMs;
                            } else {
                                trigger.armed = true;
                            }
                        } else {
                            // The first update after arming only records the baseline, so time
                            // played before it is not counted.
                            trigger.armed = true;
                        }
                        final long playedMs = trigger.lastMs;
                        // The threshold is compared with the accumulated played time, not with the
                        // position.
                        if (playedMs >= trigger.event.thresholdMs) {
                            trigger.trigger(playedMs);
                        }
                        // Stored last, so the next update measures its delta from this position.
                        trigger.elapsedMs = positionMs;
                    }
                }

                // Moat quartiles need an existing tracker. Each quartile is sent once, guarded by
                // its own flag, when the position passes strictly beyond that fraction of the
                // duration, computed in integer arithmetic.
                if (controller.moatTracker != null) {
                    final Loader currentAd = controller.loadedAd.get();
                    if (currentAd == null) {
                        controller.onError(
                                new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_MOAT_TIME_BEACON),
                                position);
                    } else {
                        final AdConfig config = currentAd.config;
                        // Example: a duration of 10000 gives marks at 2500, 5000 and 7500. A
                        // position of 2500 does not send the first quartile, but 2501 does.
                        if (position > config.duration.intValue() * 1 / 4 && !controller.firstQuartileSent) {
                            controller.firstQuartileSent = true;
                            controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_FIRST_QUARTILE, Integer.valueOf(position));
                        }
                        if (position > config.duration.intValue() * 2 / 4 && !controller.midpointSent) {
                            controller.midpointSent = true;
                            controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_MID_POINT, Integer.valueOf(position));
                        }
                        if (position > config.duration.intValue() * 3 / 4 && !controller.thirdQuartileSent) {
                            controller.thirdQuartileSent = true;
                            controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_THIRD_QUARTILE, Integer.valueOf(position));
                        }
                    }
                }

                // Clamped so the progress shown never passes the ad duration: a position of 15200
                // with a duration of 15000 gives 15000.
                final int progress = Math.min(position, loadedAd.config.duration.intValue());

                final AdContainerView progressView = controller.adContainer;

                if (progressView != null) {
                    progressView.layoutElements(progress, progressView.getWidth(), progressView.getHeight());
                }

                // The full-screen player's primary and secondary layouts, when present, get the
                // same clamped progress as the container.
                final AdPlayer endCard = controller.fullScreenDialog;

                if (endCard != null) {
                    final int duration = loadedAd.config.duration;
                    final AdLayout primaryView = endCard.primaryLayout;
                    if (primaryView != null) {
                        primaryView.updateProgress(progress);
                    }
                    final AdLayout secondaryView = endCard.secondaryLayout;
                    if (secondaryView != null) {
                        secondaryView.updateProgress(progress);
                    }
                }

            }

        }

        // Reported on every refresh, whatever the playback state, using wall-clock time and the
        // fraction measured above.
        final long timestamp = System.currentTimeMillis();

        ((AdController) listener).updateViewability(timestamp, fraction);

    }

    public final void onPlayerError(AdError2 error) {

        final Listener listener;

        final int position;

        try {

            // A fatal error code first passes the session's slot key to the creative filter.
            if (error.code.fatal) {

                eventDispatcher.findAdsContaining(adSession.config.slotKey);

            }

            logger.logWarning(logTag, error.toString());

            playbackState = AdVideoView.PlaybackState.ERROR;

            listener = this.listener;

            // The listener and the position are read inside the first try. If logging or reading
            // the position throws, that failure is logged and the controller is not told about the
            // error.
            position = moviePlayer.getCurrentPosition();

        } catch (Throwable error2) {

            logger.logException(error2);

            return;

        }

        // The cast sits outside both try blocks, so a listener that is not an AdController throws
        // out of this method. Only failures inside onError are caught and logged.
        final AdController controller = (AdController) listener;

        try {

            controller.onError(error, position);

        } catch (Throwable error2) {

            logger.logException(error2);

        }
    }

    public final void prepareMovie() {

        // Only IDLE may prepare, so later attach, visibility and focus calls only log. Example:
        // attaching moves IDLE to PREPARING, and a later VISIBLE change finds PREPARING and
        // returns.
        if (playbackState != AdVideoView.PlaybackState.IDLE) {
            logger.logInfo(logTag,
                    String.format("prepareOnVisibilityChange unexpected state: %s", playbackState));
            return;
        }

        playbackState = AdVideoView.PlaybackState.PREPARING;

        moviePlayer.prepare();

    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        prepareMovie();

    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        try {

            // Stopping on detach applies only on API 24 (N) and later, and any exception from stop
            // is logged instead of thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                moviePlayer.stop();

            }

        } catch (Throwable error) {

            logger.logException(error);

        }

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);

        if (visibility == View.VISIBLE) {

            prepareMovie();

        }

    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {

        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {

            prepareMovie();

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // On API 24 and later, losing focus stops the player. Regaining focus calls
            // prepareMovie, which acts only if the state is IDLE.
            if (!hasWindowFocus) {
                moviePlayer.stop();
            } else {
                prepareMovie();
            }

        }

    }

    /**
     * Normal flow runs IDLE, PREPARING, FIRST_FRAME_RENDERED, PLAYING, then PAUSED and back,
     * ending at PLAYBACK_COMPLETED. play() goes through PREPARING_FOR_REPLAY and
     * PREPARED_FOR_REPLAY to PLAYING, and onPlayerError sets ERROR from any state.
     */
    public enum PlaybackState {
        ERROR,
        IDLE,
        PREPARING,
        FIRST_FRAME_RENDERED,
        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED,
        PREPARING_FOR_REPLAY,
        PREPARED_FOR_REPLAY,
    }

}
