/*
 * Controls one ad slot from request to close. A lock-guarded state moves from NOT_LOADED to
 * LOADING in load, to LOADED in onLoad, and to CLOSED in onClose. A call made in the wrong state
 * goes to onError, which sets ERROR once and reports it. load builds a request from the current
 * config snapshot and hands the chosen ad to a LoadCallback, either directly or through posted
 * tasks. Most later methods read the shared loadedAd and videoView references to build beacons,
 * fire tracker URLs and drive Moat and measurement-session calls. Sound, full-screen display and
 * viewability triggers are handled here too.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;

import ad.core.AdDispatcher;
import ad.core.AdError2;
import ad.core.AdErrorCode;
import ad.core.AdEventHandler;
import ad.core.AdLoadedItem;
import ad.core.ClickRunnable;
import ad.core.CloseRunnable;
import ad.core.ErrorRunnable;
import ad.core.ImpressionImageNotifier;
import ad.core.LoadNotifier;
import ad.core.ReplayNotifier;
import ad.core.SoundSettings;

import ad.config.AdConfig;
import app.ad.sdk.core.model.AdPlaybackType;
import app.ad.sdk.core.model.AdTimingType;
import app.ad.sdk.core.model.MoatSettingValue;
import app.overlay.config.FullScreenConfig;
import app.config.event.AdActionType;
import app.ad.sdk.core.model.event.AdEventTracker;
import app.ad.sdk.core.model.event.AdEventType;
import app.config.event.AdType;
import app.config.event.ProgressMode;
import app.overlay.settings.ViewSettings;
import app.ad.sdk.core.model.moat.MoatConfig;
import app.ad.sdk.core.model.moat.MoatKeyValue;
import app.ad.sdk.core.model.moat.MoatTrigger;

import tracking.Beacon;
import tracking.DisplayMode;
import tracking.ImpressionSnapshot;
import tracking.ProgressTrigger;
import tracking.TriggerSet;
import tracking.TriggerTarget;

import app.ad.sdk.core.report.ErrorReport;
import app.ad.sdk.core.report.ErrorReporter;

import app.cache.file.Snapshot;

import app.ad.sdk.core.load.AdCheckCallback;
import app.ad.sdk.core.load.LoadContext;
import app.ad.sdk.core.load.LoadErrorTask;
import app.ad.sdk.core.load.LoadSuccessTask;

import app.cache.request.Slot;
import app.cache.request.Loader;
import app.cache.request.Info;
import app.cache.request.Request;
import app.cache.request.RequestFactory;
import app.cache.request.Session;

import ads.media.MediaConfig;
import ads.media.MediaSlot;

import ads.moat.MoatException;
import ads.moat.MoatStatus;
import ads.moat.MoatTracker;

import ad.session.SessionImpression;
import ad.session.SdkReflector;

import app.network.ChangeListener;

import app.util.Result;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AdController implements Listener, ChangeListener, TriggerTarget, WebCallback {

    /** 広告のリクエストパラメータ */
    public final Session slotInfo;

    /**
     * Cleared with getAndSet in releaseVideoView, so only one caller receives the old view. Every
     * other method reads it and treats null as having no video to act on.
     */
    public final AtomicReference<BaseAdView2> videoView = new AtomicReference<>(null);
    /**
     * Most methods report an error or return when this is null, but createEvent and replaceMacros
     * dereference it directly. Those two must only run once an ad is loaded.
     */
    public final AtomicReference<Loader> loadedAd = new AtomicReference<>(null);
    public final Context context;
    public final AdEnvironment environment;
    /**
     * Guards state and soundEnabled. Several transition methods call onError while still holding
     * this lock, which works because Java monitors are reentrant.
     */
    public final Object stateLock = new Object();
    /**
     * Filled lazily by trackEvent: for each non-repeatable event type it holds the tracker URLs
     * already sent, so each such URL goes out at most once per controller.
     */
    public final EnumMap<AdEventType, Set<String>> eventTrackers =
            new EnumMap<>(AdEventType.class);
    /** イベントリスナへの通知を行う */
    public final AdEventHandler eventPoster;
    /**
     * Bound to the main looper, so tasks posted here run on the UI thread whatever thread posts
     * them.
     */
    public final Handler mainHandler;
    public final AdContainerView adContainer;
    public boolean started = false;
    public boolean attached = false;
    public boolean visible = false;
    public boolean finished = false;
    /**
     * updateViewability iterates its triggers without a null check, so it must be set before
     * viewability updates arrive.
     */
    public TriggerSet viewTracker = null;
    /* このViewの示した最大のVisible率 */
    public double maxVisibleRatio = 0;
    /**
     * Set once by the constructor and afterwards only through setSoundEnabled under stateLock.
     */
    public boolean soundEnabled;
    /**
     * Handed to the AdPlayer that enterFullScreen creates.
     */
    public ViewSlot listener;
    /** 現在の読み込みの状態 */
    public LoadState state = LoadState.NOT_LOADED;

    /** Moatへのトラッキングを行うためのオブジェクト */
    public MoatTracker.MoatAdTracker moatTracker = null;

    /** Beacons sent once per controller, also across replays. */
    public boolean viewThroughSent = false;
    public boolean firstQuartileSent = false;
    public boolean midpointSent = false;
    public boolean thirdQuartileSent = false;

    /**
     * Picks the initial sound state in priority order. First comes the application-wide setting
     * when it is not UNSPECIFIED. Next comes the SoundSettings saved by setEnabled, when present
     * and specified. Then comes the media config's flag, defaulting to true when there is no media
     * config. Example: app setting UNSPECIFIED, nothing saved, media config with soundEnabled
     * false gives false.
     */
    public AdController(Context context,
                        AdEnvironment environment,
                        Session slotInfo,
                        AdContainerView adContainer,
                        AdOptions options) {
        this.context = context;
        this.environment = environment;
        this.adContainer = adContainer;
        // Its handler delivers every listener callback (load, click, error, close, replay, image
        // impression) posted by this class.
        eventPoster = new AdEventHandler(options);
        this.slotInfo = slotInfo;
        mainHandler = new Handler(Looper.getMainLooper());
        // sound enabled を復帰
        MoatSettingValue moatEnabled = environment.moatSetting.get();
        boolean soundEnable;
        if (moatEnabled == MoatSettingValue.UNSPECIFIED) {
            SoundSettings soundSettings = environment.cacheStore.getSetting();  // 前回のSoundSettingの取得。なければnull。
            if (soundSettings != null && soundSettings.soundEnabled != MoatSettingValue.UNSPECIFIED) {
                // 保存済みの設定からSound Enableを取得
                soundEnable = (soundSettings.soundEnabled == MoatSettingValue.ENABLED);
            } else {
                // Media ConfigのDisable Or Enableを取得（Media Configがなければ有効）
                MediaConfig mediaConfig = environment.config.getCurrent().key;
                // A missing media config leaves sound on.
                soundEnable = (mediaConfig == null) || mediaConfig.soundEnabled;
            }
        } else {
            // Application → Sound Enableの取得
            soundEnable = moatEnabled == MoatSettingValue.ENABLED;
        }
        this.soundEnabled = soundEnable;
    }

    // view visibility trackerがVisibleの比率が変更したことを通知するメソッド
    public void updateViewability(long currentTimeMillis, double visibility) {
        // Keeps the highest visibility ever seen, independent of which triggers are still pending.
        maxVisibleRatio = Math.max(maxVisibleRatio, visibility);
        // Only triggers of type REAL that have not yet triggered are evaluated; the rest are
        // skipped without touching their timestamps.
        for (ProgressTrigger trigger : viewTracker.triggers) {
            if (trigger.triggered || trigger.event.type != AdType.REAL) {
                continue;
            }
            // While visible enough, time accumulates only between consecutive visible samples. The
            // first visible sample merely arms the trigger and adds nothing. Example with
            // threshold 400: samples at 1000 (arm), 1200 and 1500 give lastMs 200, then 500,
            // firing at 1500 with 500.
            if (ViewUtils.isVisibleEnough(visibility, trigger.event.visibilityRatio)) {
                // visibility判定が前回の判定でfalseの場合、この判定をArm(武装)と呼ぶ。
                if (trigger.armed) {
                    trigger.lastMs += currentTimeMillis - trigger.elapsedMs;
                } else {
                    trigger.armed = true;
                }
                // Fires with the accumulated time once it reaches the event's threshold; the check
                // repeats on each visible sample.
                if (trigger.lastMs >= trigger.event.thresholdMs) {
                    trigger.trigger(trigger.lastMs);
                }
            } else {
                if (trigger.armed) {
                    // SUCCESSION mode needs one unbroken visible stretch, so a drop resets the
                    // accumulated time. Other modes keep it and add up separate stretches.
                    if (trigger.event.progressMode == ProgressMode.SUCCESSION) {
                        trigger.lastMs = 0;
                    }
                    trigger.armed = false;
                }
            }
            // Stored for every evaluated trigger, visible or not. The gap between a drop and the
            // sample where visibility returns is therefore never counted, because that sample only
            // re-arms.
            trigger.elapsedMs = currentTimeMillis;
        }
    }

    /** 広告データのロードを開始する */
    public void load(boolean isAsync) {

        // Created up front so every outcome below, sync or async, success or failure, ends in this
        // one callback bound to the controller.
        LoadCallback loadCallback = new LoadCallback(this);

        // Only a fresh controller may load. Any other state, including an earlier successful load,
        // goes through onError with position 0 and ends in ERROR.
        synchronized (stateLock) {
            switch (state) {
                case NOT_LOADED:
                    break;
                default:
                    final AdError2 error = new AdError2(
                            AdErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_LOAD_AD,
                            "CurrentState: " + state.name());
                    onError(error, 0);
                    return;
            }
            // Set inside the same lock as the check, so of concurrent load calls only one gets
            // past NOT_LOADED.
            state = LoadState.LOADING;
        }

        // リクエストを組み立てる
        LoadContext loadContext = environment.loadContext;
        RequestFactory requestFactory = loadContext.requestFactory;
        // A single clock reading serves both the cache lookup and the request timestamp, so both
        // see the same instant.
        long now = requestFactory.clock.now();
        Snapshot snapshot = requestFactory.state.getCurrent();
        List<AdLoadedItem> cacheEntries = snapshot.config.find(
                slotInfo, requestFactory.fileStore, loadContext.deviceState, now);
        MediaConfig mediaConfig = snapshot.key;
        Result<Request> requestResult;
        // A request can fail three ways: no media config, no slot matching this session, or a
        // verbose session on a slot that does not allow the native API.
        if (mediaConfig == null) {
            requestResult = Result.ofError(
                    new AdError2(AdErrorCode.EMPTY_MEDIA_CONFIG, "media config is empty"));
        } else {
            MediaSlot slotConfig = null;
            // A slot must list the session's format in its tracking events and have a type equal
            // to the token. The loop does not break, so among several matches the last one wins.
            for (MediaSlot candidate : mediaConfig.deliverableSlots) {
                if (candidate.trackingEvents.contains(slotInfo.format) && candidate.slotType.equals(slotInfo.token)) {
                    slotConfig = candidate;
                }
            }
            if (slotConfig == null) {
                requestResult = Result.ofError(new AdError2(
                        AdErrorCode.BAD_SLOT_ID,
                        "config for slot id " + slotInfo.token + " is not found"));
            } else if (!slotInfo.verbose || slotConfig.nativeApiAllowed) {
                // Non-verbose sessions are always accepted here. Verbose ones only when the slot
                // allows the native API. The Info carries the token source's version and state
                // plus a fixed partner string.
                requestResult = Result.ofValue(new Request(
                        slotInfo,
                        snapshot.key,
                        slotConfig,
                        snapshot,
                        cacheEntries,
                        new Info(
                                requestFactory.tokenSource.getVersion(),
                                requestFactory.tokenSource.getState(),
                                "ExamplePartner"),
                        now));
            } else {
                requestResult = Result.ofError(
                        new AdError2(AdErrorCode.LOAD_AD_ERROR_NATIVE_API_IS_NOT_ALLOWED));
            }
        }

        AdError2 error;
        if (requestResult.success) {
            // Synchronous path: selection and loader creation run inline and the callback is
            // invoked on the calling thread. No ad check is performed, and createLoader gets false
            // as its third argument.
            if (!isAsync) {
                // 同期的に結果を通知する
                Request request = requestResult.value;
                Result<Slot> candidateResult = loadContext.adSelector.select(request);
                if (candidateResult.success) {
                    Result<Loader> loaderResult =
                            loadContext.requestFactory.createLoader(candidateResult.value, request, false);
                    if (loaderResult.success) {
                        loadCallback.onSuccess(loaderResult.value);
                        return;
                    }
                    loadCallback.onFailure(loaderResult.error);
                    return;
                }
                loadCallback.onFailure(candidateResult.error);
                return;
            }
            // Asynchronous path: the slot is looked up again by type alone, taking the first match
            // without the format test used above.
            Request request = requestResult.value;
            String slotId = request.session.token;
            MediaSlot slotConfig = null;
            for (MediaSlot candidate : request.config.deliverableSlots) {
                if (candidate.slotType.equals(slotId)) {
                    slotConfig = candidate;
                    break;
                }
            }
            if (slotConfig == null) {
                AdError2 slotError = new AdError2(AdErrorCode.AD_CHECK_ERROR_SLOT_CONFIG_NOT_FOUND);
                // Posted on the load context's handler so the failure reaches the callback on that
                // handler's thread, as in the other async outcomes.
                loadContext.handler.post(new LoadErrorTask(loadContext, loadCallback, slotError));
                return;
            }
            if (slotConfig.adCheckEnabled) {
                // With ad checking on, completion is left to the checker and AdCheckCallback;
                // nothing is selected here.
                loadContext.adChecker.check(request, new AdCheckCallback(loadContext, request, loadCallback));
                return;
            }
            Result<Slot> candidateResult = loadContext.adSelector.select(request);
            if (candidateResult.success) {
                Slot candidate = candidateResult.value;
                // The loader is built later inside LoadSuccessTask on the load context's handler,
                // not on the calling thread.
                loadContext.handler.post(new LoadSuccessTask(loadContext, candidate, request, loadCallback));
                return;
            }
            error = candidateResult.error;
        } else {
            if (!isAsync) {
                loadCallback.onFailure(requestResult.error);
                return;
            }
            error = requestResult.error;
        }
        // Every remaining async failure, whether from request building or selection, ends in this
        // single posted error task.
        loadContext.handler.post(new LoadErrorTask(loadContext, loadCallback, error));
    }

    public void click(boolean isOverlay) {
        // 表示中なら動画再生位置を取っておく
        int videoPlaybackPositionMs = 0;
        BaseAdView2 videoView = this.videoView.get();
        if (videoView != null) {
            videoPlaybackPositionMs = videoView.getCurrentPosition();
        }

        Loader loadedAd = this.loadedAd.get();
        if (loadedAd == null) {
            AdError2 error = new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLICK);
            onError(error, videoPlaybackPositionMs);
            return;
        }
        Loader loadedAdFinal = this.loadedAd.get();
        if (loadedAdFinal == null) {
            AdError2 error = new AdError2(
                    AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_DO_REDIRECT);
            onError(error, videoPlaybackPositionMs);
        } else {
            // Click制御
            final Beacon beacon = createEvent(AdActionType.REDIRECT, videoPlaybackPositionMs);
            beacon.ended = isOverlay;
            final String slotId = loadedAdFinal.session.token;

            // One setting decides both whether the listener's click callback is posted and the
            // navigate flag given to ResolveUrlTask.
            final boolean navigate = environment.moatClickEnabled.get();
            // クリックイベントを配信する。
            if (navigate) {
                eventPoster.handler.post(new ClickRunnable(eventPoster));
            }

            // Sent before the resolve thread starts; dedup rules of trackEvent apply.
            trackEvent(AdEventType.CLICK_BEACON);
            // Each click starts its own thread for ResolveUrlTask, keeping that work off the
            // caller's thread.
            new Thread(new ResolveUrlTask(this, beacon, loadedAdFinal, navigate)).start();
        }

        // 計測タグにクリックを通知する
        if (loadedAd.parser != null) {
            // Reached only with a loaded ad, since the null case returned earlier. Measurement
            // work is posted to the main thread.
            mainHandler.post(new TrackingTask(this, loadedAd));
        }
    }

    /**
     * 動画広告のMoat対応
     *
     * @param loadedAd 読み込み済みの広告
     */
    public static void startVideoTracking(AdController controller, Loader loadedAd) {
        // Returns quietly, after this log, unless the ad config carries a Moat config.
        controller.environment.logger.logDebug("com.elvovia.ad.a", "start to trackVideoAd");
        if (loadedAd.config == null || loadedAd.config.moatInfo == null || loadedAd.config.moatInfo.config == null) {
            return;
        }

        // mediaPlayerがPAUSE状態のときのみMoat通信をStart
        BaseAdView2 videoView = controller.videoView.get();
        // Tracking starts only with an existing video view that is currently paused; otherwise the
        // reason is logged and nothing is set up.
        if (videoView == null) {
            controller.environment.logger.logDebug(
                    "com.elvovia.ad.a",
                    "adVideoView == null on Moat enable timing");
            return;
        }
        if (!videoView.isPaused()) {
            controller.environment.logger.logDebug(
                    "com.elvovia.ad.a",
                    "mediaPlayer is not available on Moat enable timing");
            return;
        }

        // The three reflective steps are ordered. A failed factory or plugin lookup leaves null
        // instead of stopping. The third step turns any missing piece, including the
        // NullPointerException from a null factory, into a MoatException that is caught and logged
        // at the end.
        MoatConfig config = loadedAd.config.moatInfo.config;
        Object moatFactory;
        try {
            Class<?> factoryClass;
            try {
                factoryClass = Class.forName(
                        "com.moat.analytics.mobile.fiv.MoatFactory");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
            // create is static, so it is invoked with a null receiver.
            moatFactory = factoryClass.getMethod("create").invoke(null);
        } catch (Throwable t) {
            moatFactory = null;
        }

        Object videoTracker;
        try {
            String moatCode = config.trackerId;
            Class<?>[] argTypes = new Class[]{String.class};
            Object[] args = new Object[]{moatCode};
            Class<?> videoTrackerClass;
            try {
                videoTrackerClass = Class.forName(
                        "com.moat.analytics.mobile.fiv.ReactiveVideoTrackerPlugin");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
            // The plugin is built through its single-String constructor with the tracker id.
            videoTracker = videoTrackerClass.getConstructor(argTypes).newInstance(args);
        } catch (Throwable t) {
            videoTracker = null;
        }

        // Moatのトラッキング準備を行う処理
        try {
            Class<?> moatPluginClass;
            try {
                moatPluginClass = Class.forName(
                        "com.moat.analytics.mobile.fiv.MoatPlugin");
            } catch (Throwable t) {
                throw new MoatException(t);
            }
            MoatTracker.MoatAdTracker adTracker;
            try {
                // createCustomTracker is looked up by the plugin class as its parameter type and
                // invoked with the plugin instance.
                Method createCustomTracker = moatFactory.getClass().getMethod(
                        "createCustomTracker", moatPluginClass);
                if (videoTracker == null) {
                    throw new MoatException(null);
                }
                adTracker = new MoatTracker.MoatAdTracker(
                        createCustomTracker.invoke(moatFactory, new Object[]{videoTracker}));
            } catch (Throwable t) {
                throw new MoatException(t);
            }
            // From here on, trackMoatEvent and the sound and close paths act on this tracker.
            controller.moatTracker = adTracker;

            // MoatにMetadataをセットする
            Map<String, String> aux = new HashMap<>();
            // Keys and values are macro-expanded against the controller's own loadedAd reference,
            // not the loadedAd parameter.
            for (MoatKeyValue param : config.keyValues) {
                aux.put(controller.replaceMacros(param.key), controller.replaceMacros(param.value));
            }

            // The view's duration wins when positive. Example: a view reporting 0 before
            // preparation falls back to the config's duration.
            Integer videoDuration = (videoView.getDuration() > 0) ?
                    Integer.valueOf(videoView.getDuration()) : loadedAd.config.duration;
            controller.moatTracker.trackVideoAd(aux, videoDuration, videoView);
            // With the Impression trigger, the start event is sent immediately after tracking
            // begins.
            if (config.trigger == MoatTrigger.Impression) {
                controller.trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_START, null);
            }
        } catch (MoatException e) {
            controller.environment.logger.logException(e);
        }
    }

    /**
     * Tries three sources in order: the full-screen dialog's activity, the context when it is an
     * Activity, then a reflective scan of the running activity records.
     */
    public final Result<Activity> findActivity() {
        final Activity activity;
        if (fullScreenDialog != null) {
            activity = fullScreenDialog.activity;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            try {
                // The scan reads internal ActivityThread fields by name. Any reflective failure is
                // caught below and returned as an error result, never thrown.
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
                Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                Map activities = (Map) activitiesField.get(activityThread);

                for (Object mActivityOb : activities.values()) {
                    Object mActividyRecordOb = mActivityOb;
                    Field pausedField = mActividyRecordOb.getClass().getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    // The first record in the map's iteration order whose paused flag is false is
                    // taken as the visible activity.
                    if (!pausedField.getBoolean(mActividyRecordOb)) {
                        // pausedField が false であるということは、現在表示されているはず
                        Field activityField = mActividyRecordOb.getClass().getDeclaredField(
                                "activity");
                        activityField.setAccessible(true);
                        return Result.ofValue((Activity) (activityField.get(mActividyRecordOb)));
                    }
                }

                // All records paused, or none present, gives this error without an exception.
                return Result.ofError(new AdError2(
                        AdErrorCode.AD_CONTROLLER_GET_ACTIVITY_FAILED_WITHOUT_EXCEPTION));
            } catch (Exception ex) {
                return Result.ofError(new AdError2(
                        AdErrorCode.AD_CONTROLLER_GET_ACTIVITY_FAILED_WITH_EXCEPTION, ex));
            }
        }
        return Result.ofValue(activity);
    }

    /** 読み込み中にエラーが生じたことを通知する */
    public void onError(AdError2 error, int videoPlaybackPositionMs) {

        // Only the first error is processed; later calls return here. Any other state, including
        // CLOSED, moves to ERROR.
        synchronized (stateLock) {
            switch (state) {
                case ERROR:
                    return;
                case NOT_LOADED:
                case LOADING:
                case LOADED:
                default:
                    break;
            }
            state = LoadState.ERROR;
        }

        // イベントを送る
        Loader loadedAd = this.loadedAd.get();
        // loadedAd may be null here, for example when loading failed before any ad was chosen; the
        // snapshot is built with it as is.
        ImpressionSnapshot event = new ImpressionSnapshot(
                loadedAd,
                slotInfo,
                error,
                isSoundEnabled(),
                videoPlaybackPositionMs);
        AdEnvironment dispatcher = environment;
        ErrorReporter errorReporter = dispatcher.errorReporter;
        ErrorReport report = new ErrorReport(
                event, dispatcher.deviceInfo, dispatcher.appInfo, dispatcher.network);
        // Queued and then flushed at once, so the report is sent without waiting for another
        // trigger.
        errorReporter.queue.enqueue(report);
        errorReporter.flush();

        // Does nothing when no ad is loaded, as trackEvent returns early then.
        trackEvent(AdEventType.ERROR);

        // イベントリスナに通知する
        eventPoster.handler.post(new ErrorRunnable(eventPoster, error.getErrorCategory()));

        // Cleared so later beacons report NORMAL display and findActivity no longer uses the
        // dialog's activity.
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
            fullScreenDialog = null;
        }

        // Release work is posted to the main thread, whatever thread reported the error.
        mainHandler.post(new ReleaseTask(this));
    }

    /** 読み込み完了した広告が表示されたことを通知する */
    public void onImpression(long videoPlaybackPositionMs) {
        // Requires LOADED but does not change it, so a later call passes this check again and
        // repeats the impression work.
        synchronized (stateLock) {
            switch (state) {
                case LOADED:
                    break;
                default:
                    onError(new AdError2(
                            AdErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_IMPRESSION,
                            "CurrentState: " + state.name()), 0);
                    return;
            }
        }

        Loader loadedAd = this.loadedAd.get();

        if (loadedAd == null) {
            onError(new AdError2(
                    AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_IMPRESSION), 0);
            return;
        }

        final long currentTimeMillis = environment.clock.now();
        // The current time is stored via setBytesLoaded before the beacon is built. createEvent
        // reads it back through getBytesLoaded, so this beacon already carries it.
        loadedAd.setBytesLoaded(currentTimeMillis);
        final Beacon beacon = createEvent(AdActionType.IMPRESSION, videoPlaybackPositionMs);
        // The beacon takes the pending event from the config's impression trigger before it is
        // queued.
        beacon.pendingEvent = loadedAd.config.impression.trigger;
        environment.dispatcher.enqueueAdShow(beacon);

        trackEvent(AdEventType.IMPRESSION);

        // UNTIL_IMPRESSION ads have their action removed from the event controller. Otherwise, ads
        // with START playback queue an ExpiryExtender update on its task queue.
        if (loadedAd.config.timing == AdTimingType.UNTIL_IMPRESSION) {
            environment.eventController.removeAction(loadedAd.config);
        } else {
            if (loadedAd.config.playbackType == AdPlaybackType.START) {
                EventController eventController = environment.eventController;
                eventController.taskQueue.update(
                        new ExpiryExtender(eventController, loadedAd.config.item));
            }
        }
        // Reset on every impression that gets this far.
        environment.timer.reset();

        // イベントリスナに通知する
        if (loadedAd.config.creativeType == CreativeType.IMAGE) {
            // Only image creatives receive an impression callback from here.
            eventPoster.handler.post(new ImpressionImageNotifier(eventPoster));
        }
    }

    /**
     * Requires a loaded ad. Display mode is FULL_SCREEN exactly while a full-screen dialog exists,
     * and sound state, playback position and the highest visibility ratio are captured at call
     * time.
     */
    public final Beacon createEvent(AdActionType actionType, long videoPlaybackPositionMs) {
        DisplayMode displayMode = (fullScreenDialog != null) ?
                DisplayMode.FULL_SCREEN : DisplayMode.NORMAL;
        Loader loadedAd = this.loadedAd.get();
        return new Beacon(
                loadedAd.config,
                loadedAd.session,
                actionType,
                displayMode,
                isSoundEnabled(),
                loadedAd.autoRetry,
                videoPlaybackPositionMs,
                loadedAd.getBytesLoaded(),
                maxVisibleRatio);
    }

    /** マクロを展開する */
    public final String replaceMacros(final String text) {
        // Without "{{" the text is returned unchanged and no loaded ad is needed. Otherwise the
        // four known placeholders are replaced and any other one stays literal. Example:
        // "c={{CAMPAIGN_ID}}&s={{SLOT_ID}}" with campaign 12 and token "abc" gives "c=12&s=abc".
        if (!text.contains("{{")) {
            return text;
        }

        Loader loadedAd = this.loadedAd.get();
        return text.replace("{{CAMPAIGN_ID}}",
                    Integer.toString(loadedAd.config.item.campaignId))
                .replace("{{CREATIVE_ID}}",
                    Integer.toString(loadedAd.config.item.creativeId))
                .replace("{{APP_ID}}",
                    slotInfo.label)
                .replace("{{SLOT_ID}}",
                    slotInfo.token);
    }

    /** スロットに対応するレイアウト設定を取得する */
    public final ViewSettings findAdConfig() {
        // Null when nothing is loaded; enterFullScreen treats that as a reason to do nothing.
        Loader loadedAd = this.loadedAd.get();
        if (loadedAd == null) {
            return null;
        }

        return AdConfig.findViewSettings(loadedAd.config, slotInfo.token);
    }

    // Viewが画面に表示されたときに、来るイベント
    public void onViewAttached() {
        // Registration happens before the loaded-ad check, so it happens even when no ad is loaded
        // yet.
        environment.adRegistry.addListener(this);
        Loader loaded = loadedAd.get();
        if (loaded == null) {
            return;
        }
        // A deferred Moat task is posted only when Moat exists and is enabled, no tracker exists
        // yet, and the config asks for the OnLoad trigger.
        if (MoatTracker.status == MoatStatus.EXISTS_AND_ENABLED &&
                moatTracker == null && loaded.config.moatInfo != null && loaded.config.moatInfo.config != null) {
            if (loaded.config.moatInfo.config.trigger == MoatTrigger.OnLoad) {
                mainHandler.post(new DeferredTask(this, loaded));
            }
        }
        // The impression is signalled reflectively on the session's ad events; a failure is only
        // logged by the session's own logger, not turned into an ad error.
        SessionImpression tagParser = loaded.parser;
        if (tagParser != null) {
            Result impression = SdkReflector.invokeMethod(
                    SdkReflector.impressionOccurredMethod, void.class, tagParser.adEvents);
            if (!impression.success) {
                tagParser.errorLogger.logError(impression.error);
            }
        }
    }

    /**
     * Sends a QUESTIONNAIRE beacon whose "ch" parameter is the answer number, e.g. 3 gives {"ch":
     * "3"}. The position is 0 when no video view exists.
     */
    public void answerQuestionnaire(int number) {
        int videoPlaybackPositionMs = 0;
        BaseAdView2 videoView = this.videoView.get();
        if (videoView != null) {
            videoPlaybackPositionMs = videoView.getCurrentPosition();
        }

        Loader loadedAd = this.loadedAd.get();
        if (loadedAd == null) {
            AdError2 error = new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_ANSWER);
            onError(error, videoPlaybackPositionMs);
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("ch", ((Integer)number).toString());
        final Beacon beacon = createEvent(AdActionType.QUESTIONNAIRE, videoPlaybackPositionMs);
        beacon.params = map;
        environment.dispatcher.enqueueAdShow(beacon);
    }

    /**
     * Does nothing unless a video view, a loaded ad and layout settings with an overlay all exist.
     * The activity comes from the hint, or from findActivity, whose failure is logged before
     * returning.
     */
    public final void enterFullScreen(Activity activityHint, int videoPlaybackPositionMs) {
        BaseAdView2 videoView = this.videoView.get();
        Loader loadedAd = this.loadedAd.get();
        ViewSettings viewSettings = findAdConfig();
        if (videoView == null || loadedAd == null || viewSettings == null ||
                viewSettings.overlay == null) {
            return;
        }

        Activity activity;
        if (activityHint != null) {
            activity = activityHint;
        } else {
            Result<Activity> activityResult = findActivity();
            if (!activityResult.success) {
                this.environment.logger.logError(activityResult.error);
                return;
            }
            activity = activityResult.value;
        }
        // Assigned before the dialog is shown, so the ENTER_FULL_SCREEN beacon built below already
        // reports FULL_SCREEN.
        fullScreenDialog = new AdPlayer(
                activity,
                videoView,
                this,
                loadedAd,
                viewSettings.overlay,
                listener,
                this,
                this.environment);

        // フルスクリーン用Dialogを表示する
        AdPlayer player = fullScreenDialog;
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        player.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        player.dialog.getWindow().getDecorView().setSystemUiVisibility(player.systemUiFlags);
        FullScreenConfig fullScreenConfig = player.overlay.fullScreen;
        if (!fullScreenConfig.keepSystemUi) {
            // Layout is updated at once unless the config keeps the system UI.
            player.updateLayout(0);
        }
        // Ordinal 1 locks with true, ordinal 2 with false; any other value leaves orientation
        // unlocked.
        int ordinal = fullScreenConfig.orientation.ordinal();
        if (ordinal == 1) {
            player.orientationController.lock(true);
        } else if (ordinal == 2) {
            player.orientationController.lock(false);
        }
        player.dialog.setContentView(player.contentView);
        player.dialog.setOnDismissListener(new DismissListener(player));
        // The player starts in the same playing or paused state as the video view.
        if (player.videoView.isPlaying()) {
            player.onPlaying();
        } else {
            player.onPaused();
        }
        // Showing is posted to the player's handler, after all setup above is done.
        player.handler.post(new ShowTask(player));

        final Beacon beacon = createEvent(
                AdActionType.ENTER_FULL_SCREEN, videoPlaybackPositionMs);
        this.environment.dispatcher.enqueueAdShow(beacon);

        trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_ENTER_FULLSCREEN, videoPlaybackPositionMs);

        AdFormat adFormat = slotInfo.format;
        // Only custom-layout ads with a measurement session get the script call, posted to the
        // main thread.
        if (adFormat == AdFormat.CUSTOM_LAYOUT && loadedAd.parser != null) {
            mainHandler.post(new ScriptCallRunnable(this, loadedAd));
        }
    }

    /**
     * Sends every tracker URL of the given type through the dispatcher. Repeatable types send on
     * every call. Non-repeatable ones send each URL once per controller. Example: trackers u1 and
     * u2 of a non-repeatable type send both on the first call and nothing afterwards.
     */
    public final void trackEvent(AdEventType type) {
        Loader loadedAd = this.loadedAd.get();
        if (loadedAd == null) {
            return;
        }

        if (loadedAd.config.trackers == null) {
            return;
        }

        for (AdEventTracker tracker : loadedAd.config.trackers) {
            if (tracker.eventType == type) {
                String url = tracker.url;
                if (!type.repeatable) {
                    if (!eventTrackers.containsKey(type)) {
                        eventTrackers.put(type, new HashSet<String>());
                    }
                    // add returns false for a URL already recorded, which skips the send.
                    if (!eventTrackers.get(type).add(url)) {
                        continue;
                    }
                }
                this.environment.dispatcher.enqueueAdLoad(url);
            }
        }
    }

    /**
     * Acts only once a Moat tracker exists. Dispatches directly on the main thread and otherwise
     * reposts itself there through MoatTask. A MoatException is logged, not rethrown.
     */
    public final void trackMoatEvent(MoatTracker.MoatAdEventType eventType, Integer currentPositionMs) {
        // Moatの対象広告の場合にだけトラッキング
        if (moatTracker == null) {
            return;
        }

        // 必ず Main Thread で実行する
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                moatTracker.dispatchEvent(new MoatTracker.MoatAdEventWrapper(eventType, currentPositionMs, null));
            } catch (MoatException e) {
                environment.logger.logException(e);
            }
        } else {
            mainHandler.post(new MoatTask(this, eventType, currentPositionMs));
        }
    }

    /**
     * The lock-guarded compare makes a repeated value a no-op, so the view, Moat and session
     * updates run only on a real change.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        synchronized (stateLock) {
            if (this.soundEnabled == soundEnabled) {
                return;
            }
            this.soundEnabled = soundEnabled;
        }

        BaseAdView2 videoView = this.videoView.get();
        if (videoView != null) {
            videoView.setSoundEnabled(soundEnabled);
        }

        if (moatTracker != null) {
            // The Moat volume is full or muted, matching the new state.
            Double volumePercentage = soundEnabled ?
                    MoatTracker.MoatAdEventWrapper.VOLUME_FULL :
                    MoatTracker.MoatAdEventWrapper.VOLUME_MUTED;
            MoatTracker.runSafely(
                    "sound toggle to: " + volumePercentage,
                    new MoatSoundTask(this, volumePercentage));
        }

        Loader loadedAd = this.loadedAd.get();
        if (loadedAd != null && loadedAd.parser != null) {
            // The measurement session hears of the change on the main thread.
            mainHandler.post(new SoundToggleTask(this, loadedAd, soundEnabled));
        }
    }

    /** 動画のViewを解放する */
    public final void releaseVideoView() {
        // getAndSet hands the old view to exactly one caller. The container's parent is read
        // before removal so it can still be asked to lay out again afterwards.
        BaseAdView2 videoViewOld = videoView.getAndSet(null);
        if (videoViewOld != null) {
            videoViewOld.resume();
        }

        ViewGroup parent = (adContainer != null) ? (ViewGroup) adContainer.getParent() : null;
        ViewUtils.removeFromParent(adContainer);
        if (parent != null) {
            parent.requestLayout();
        }
    }

    /**
     * Allowed from LOADED or ERROR and moves to CLOSED. Any other state, including a second close,
     * goes to onError.
     */
    public void onClose(int videoPlaybackPositionMs) {
        synchronized (stateLock) {
            switch (state) {
                case LOADED:
                case ERROR:
                    break;
                default:
                    onError(new AdError2(
                            AdErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_CLOSE,
                            "CurrentState: " + state.name()), videoPlaybackPositionMs);
                    return;
            }
            state = LoadState.CLOSED;
        }

        Loader loadedAd = this.loadedAd.get();

        // The state is already CLOSED here, so onError still runs and moves it to ERROR.
        if (loadedAd == null) {
            onError(new AdError2(
                    AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_CLOSE),
                    videoPlaybackPositionMs);
            return;
        }

        // The close beacon, close trackers and Moat stopped event all go out before the video view
        // is released and listeners hear of the close.
        final Beacon beacon = createEvent(AdActionType.CLOSE, videoPlaybackPositionMs);
        environment.dispatcher.enqueueAdShow(beacon);

        trackEvent(AdEventType.CLOSE);

        trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_STOPPED, videoPlaybackPositionMs);

        releaseVideoView();

        // イベントリスナに通知する
        eventPoster.handler.post(new CloseRunnable(eventPoster));

        if (moatTracker != null) {
            // Moat トラッキングの停止
            MoatTracker.runSafely("stop tracking", new StopTask(this));
        }

        if (loadedAd.parser != null) {
            // A failure to finish the measurement session is only logged by its error logger.
            Result finishAdSessionResult = SdkReflector.invokeMethod(
                    SdkReflector.finishAdSessionMethod, void.class, loadedAd.parser.adSession);
            if (!finishAdSessionResult.success) {
                loadedAd.parser.errorLogger.logError(finishAdSessionResult.error);
            }
        }
        // The slot is released and the group marked inactive after all reporting, as the last
        // steps of closing.
        loadedAd.slot.release();

        loadedAd.group.active = false;
    }


    /**
     * Requires a video view, since the beacon needs its position. An OPEN_URL beacon with the
     * target in "to" is queued before the link opens.
     */
    public void openUrl(String url) {
        BaseAdView2 videoView = this.videoView.get();
        if (videoView == null) {
            return;
        }

        final int videoPlaybackPositionMs = videoView.getCurrentPosition();

        Map<String, String> map = new HashMap<>();
        map.put("to", url);
        final Beacon beacon = createEvent(AdActionType.OPEN_URL, videoPlaybackPositionMs);
        beacon.params = map;
        environment.dispatcher.enqueueAdShow(beacon);

        // リンクに飛ぶ
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context, which this context may be.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** サウンド設定を保存して反映する */
    public void setEnabled(boolean enabled) {
        // The persisted value is what the constructor of later controllers falls back to when the
        // application-wide setting is UNSPECIFIED.
        environment.cacheStore.setSetting(
                new SoundSettings(enabled ? MoatSettingValue.ENABLED : MoatSettingValue.DISABLED));
        setSoundEnabled(enabled);
    }

    public Loader getLoadedAd() {
        return loadedAd.get();
    }

    public LoadState getState() {
        // Read under the same lock that guards every transition.
        synchronized (stateLock) {
            return state;
        }
    }

    public boolean isSoundEnabled() {
        synchronized (stateLock) {
            return soundEnabled;
        }
    }

    /**
     * Requires LOADING and moves to LOADED. It then queues a LOAD beacon at position 0, fires
     * LOADED trackers and notifies the listener, in that order.
     */
    public final void onLoad() {
        synchronized (stateLock) {
            switch (state) {
                case LOADING:
                    break;
                default:
                    final AdError2 error = new AdError2(
                            AdErrorCode.AD_CONTROLLER_UNEXPECTED_STATE_ON_LOAD,
                            "CurrentState: " + state.name());
                    onError(error, 0);
                    return;
            }
            state = LoadState.LOADED;
        }

        // ログ送信
        final Beacon beacon = createEvent(AdActionType.LOAD, 0);
        environment.dispatcher.enqueueAdShow(beacon);

        trackEvent(AdEventType.LOADED);

        // イベントリスナに通知する
        eventPoster.handler.post(new LoadNotifier(eventPoster));
    }

    /** リプレイする */
    public void replay() {
        // The position comes from the view, or is 0 when there is none; replay always sends the
        // replay beacon.
        final Integer videoPlaybackPositionMs;
        BaseAdView2 baseView = videoView.get();
        if (baseView == null) {
            videoPlaybackPositionMs = 0;
        } else {
            videoPlaybackPositionMs = baseView.getCurrentPosition();
        }
        onReplay(videoPlaybackPositionMs, true);
    }

    /** Pauses the video, or resumes it when this paused it. */
    public void pauseVideo() {
        BaseAdView2 videoView = this.videoView.get();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Needs a loaded ad. With sendBeacon false, the REPLAY beacon and REWIND trackers are skipped,
     * but Moat still gets PLAYING at 0, the view plays and listeners are told.
     */
    public final void onReplay(int videoPlaybackPositionMs, boolean sendBeacon) {
        Loader loadedAd = this.loadedAd.get();
        if (loadedAd == null) {
            onError(new AdError2(AdErrorCode.AD_CONTROLLER_LOADED_AD_UNAVAILABLE_ON_REPLAY),
                    videoPlaybackPositionMs);
            return;
        }

        if(sendBeacon) {
            // ログ送信
            final Beacon beacon = createEvent(AdActionType.REPLAY, videoPlaybackPositionMs);
            environment.dispatcher.enqueueAdShow(beacon);

            trackEvent(AdEventType.REWIND);
        }

        trackMoatEvent(MoatTracker.MoatAdEventType.AD_EVT_PLAYING, 0);

        // videoViewをリプレイする
        BaseAdView2 videoView = this.videoView.get();
        if (videoView != null) {
            videoView.play();
        }

        // イベントリスナに通知する
        eventPoster.handler.post(new ReplayNotifier(eventPoster));
    }

    /**
     * Set by enterFullScreen and cleared by onError. While set, beacons report FULL_SCREEN and
     * findActivity uses its activity.
     */
    public AdPlayer fullScreenDialog = null;
}
