/*
 * Builds and holds the SDK's process-wide services in one constructor, where each object is made
 * after the ones it is passed, so the order of assignments follows their dependencies. Disk state
 * lives under one directory in the app's files dir: a resource cache with its own version check,
 * and an ad list store whose newest committed list seeds the config state through restoreSnapshot.
 * Config, cache, verification, session factory and HTTP client are shared by the request
 * controller, the load context and the display pieces. The connectivity monitor is registered and
 * started last.
 */
package app.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.core.AdAssets;
import ad.core.AdDispatcher;
import ad.core.AdEligibilityChecker;
import ad.core.DeviceInfo;
import ad.core.PendingError;
import ad.core.thread.HandlerProvider;
import ad.session.VerificationManager;
import app.ad.core.AdDataSet;
import app.ad.core.RequestBuilder;
import app.ad.core.ResponseParser;
import app.ad.core.http.HttpClient;
import app.ad.sdk.core.event.display.BoxSource;
import app.ad.sdk.core.event.playback.Poster;
import app.ad.sdk.core.load.AdChecker;
import app.ad.sdk.core.load.AdSelector;
import app.ad.sdk.core.load.LoadContext;
import app.ad.sdk.core.model.MoatSettingValue;
import app.ad.sdk.core.report.ErrorReporter;
import app.cache.file.ResourceTracker;
import app.cache.file.Snapshot;
import app.cache.file.StateHolder;
import app.cache.request.RequestFactory;
import app.cache.request.SlotPool;
import app.network.ConnectivityMonitor;
import app.network.Debouncer;
import app.resource.CacheStore;
import app.resource.DiskCacheHolder;
import app.resource.ResourceKeys;
import app.sdk.ad.core.model.ConfigEvent;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.util.Clock;
import endpoints.HostUrlSource;
import endpoints.HostUrls;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The process-wide parts of the SDK that AdManager2.initialize builds: logging, device, settings,
 * resource cache and stored ad list, the ad list state and its refresh, ad loading, beacons and
 * error reports, and the connectivity and visibility tickers.
 */
public class AdEnvironment {
    public final Context context;
    public final AdLogger logger;
    public final Clock clock;
    public final DeviceInfo deviceInfo;
    public final AdRequest2 appInfo;
    public final AdEligibilityChecker eligibilityChecker;
    public final HandlerProvider ioThread;
    public final HandlerProvider looperPool;
    public final HandlerProvider downloadThread;
    public final CacheStore cacheStore;
    public final AdStorage adStorage;
    public final StateHolder config;
    public final ResourceTracker resourceTracker;
    public final Services services;
    public final HttpClient network;
    /**
     * An ad.core.AdManager2 built on the host URLs, not this package's entry class; it is passed
     * to the dispatcher.
     */
    public final ad.core.AdManager2 urlBuilder;
    public final EventDispatcher networkEvents;
    public final EventDispatcher viewEvents;
    public final AdDispatcher dispatcher;
    public final VerificationManager verificationManager;
    public final RequestFactory sessionFactory;
    public final Poster poster;
    public final BoxSource boxSource;
    /**
     * The same object as boxSource, not a second instance.
     */
    public final BoxSource bandwidthMeter;
    public final EventController eventController;
    public final CreativeFilter creativeFilter;
    public final PendingError pendingError;
    /**
     * Started by AdManager2.initialize through startRequest once construction has finished.
     */
    public final AdRequestController timer;
    public final LoadContext loadContext;
    public final Debouncer adRegistry;
    public final ErrorReporter errorReporter;
    public final ConnectivityMonitor connectivityMonitor;
    /**
     * The app's sound choice; UNSPECIFIED leaves it to the saved setting and the media config.
     */
    public final AtomicReference<MoatSettingValue> moatSetting = new AtomicReference<>(MoatSettingValue.UNSPECIFIED);
    /**
     * Whether a click notifies the listener and opens the landing page.
     */
    public final AtomicBoolean moatClickEnabled = new AtomicBoolean(true);
    /**
     * Ids of the ads watched to the end in this process.
     */
    public final Set<String> viewedAds = Collections.synchronizedSet(new HashSet<String>());
    public final Counter completionNotifier = new Counter();
    public final Counter viewableImpressionHandler = new Counter();

    public AdEnvironment(Context context, AdRequest2 request) {
        this.context = context;
        this.logger = new AdLogger();
        this.clock = new Clock();
        this.deviceInfo = new DeviceInfo(context);
        // appInfo and the eligibility checker each get their own request.copy() result, while the
        // session factory and the request builder below are given request itself.
        this.appInfo = request.copy();
        this.eligibilityChecker = new AdEligibilityChecker(request.copy());
        this.ioThread = new HandlerProvider("com.elvovia.ad.io");
        this.looperPool = new HandlerProvider("com.elvovia.ad.player");
        this.downloadThread = new HandlerProvider("com.elvovia.ad.download");
        // All disk state sits under this one directory: resources in res and the ad list in cfg.
        File root = new File(context.getFilesDir(), "com.elvovia.ad");
        this.cacheStore = new CacheStore(new DiskCacheHolder(new File(root, "res"), logger), new ResourceKeys(new Random()),
                ioThread, clock, logger);
        // Compares the stored cache version with SDK_VERSION; a failed sync is only logged and
        // construction goes on.
        app.util.VoidResult synced = cacheStore.syncSdkVersion(AdManager2.SDK_VERSION);
        if (!synced.success) {
            logger.logError(synced.error);
        }
        this.adStorage = new AdStorage(new File(root, "cfg"), logger);
        // Seeds the config state from the newest committed ad list; when there is none,
        // restoreSnapshot gives an empty state.
        this.config = new StateHolder(restoreSnapshot(adStorage.restore()));
        this.resourceTracker = new ResourceTracker(cacheStore);
        this.services = new Services(new HostUrls());
        this.network = new HttpClient(10000);
        this.urlBuilder = new ad.core.AdManager2(services.hostUrls);
        this.networkEvents = new EventDispatcher("com.elvovia.ad.beacon");
        this.viewEvents = new EventDispatcher("com.elvovia.ad.tracker");
        this.dispatcher = new AdDispatcher(urlBuilder, new AdAssets(), network, networkEvents, viewEvents, cacheStore, logger);
        this.verificationManager = new VerificationManager(context, cacheStore, dispatcher, logger);
        // Registered through a WeakReference; the verificationManager field keeps it reachable for
        // as long as this environment is.
        config.listeners.items.add(new java.lang.ref.WeakReference<app.cache.file.ChangeListener>(verificationManager));
        this.sessionFactory = new RequestFactory(request, config, cacheStore, verificationManager, resourceTracker, clock);
        // Poster and BoxSource are given this same download handler.
        Handler downloads = downloadThread.getHandler();
        this.poster = new Poster(downloads, cacheStore, logger);
        this.boxSource = new BoxSource(downloads, cacheStore, logger);
        this.bandwidthMeter = boxSource;
        this.eventController = new EventController(config, adStorage, eligibilityChecker, resourceTracker, poster, boxSource, clock);
        this.creativeFilter = new CreativeFilter(eventController);
        this.pendingError = new PendingError(logger);
        // The request controller gets its own event dispatcher, separate from networkEvents and
        // viewEvents.
        this.timer = new AdRequestController(sessionFactory, new RequestBuilder(services.hostUrls, request),
                new ResponseParser(), eventController, new EventDispatcher("com.elvovia.ad.config"), network, pendingError, logger);
        // The load context is handed a main-looper handler, and the selector gets a fresh SlotPool
        // and the shared clock.
        this.loadContext = new LoadContext(sessionFactory, deviceInfo, new AdSelector(eligibilityChecker, new SlotPool(), clock),
                new AdChecker(services.hostUrls, network), new Handler(Looper.getMainLooper()));
        this.adRegistry = new Debouncer();
        this.errorReporter = new ErrorReporter(networkEvents, services.hostUrls);
        this.connectivityMonitor = new ConnectivityMonitor(context, logger);
        // Comes after every other field is set, so the monitor is given a fully assigned
        // environment before monitoring starts.
        connectivityMonitor.addListener(this);
        connectivityMonitor.startMonitoring();
    }

    /**
     * The state to start from: the stored media config, next playable times and placements, with
     * no ads (they come with the next ad list).
     */
    public static Snapshot restoreSnapshot(ad.core.AdConfig stored) {
        // Filled below only when a stored list exists; with no stored list the snapshot gets this
        // map empty.
        Map<app.ad.core.model.AdItem, Long> expiries = new HashMap<>();
        // No stored list: an empty ad list, no expiries, no placements and null media.
        if (stored == null) {
            return new Snapshot(new AdDataSet(new ArrayList<ad.config.AdConfig>(), expiries,
                    new HashMap<String, java.util.List<app.sdk.ad.core.model.PlacementEntry>>()), null, 0);
        }
        for (ConfigEvent event : stored.extras) {
            // Only next-playable events that carry a value count; when two events share a key the
            // later one wins, e.g. values 100 then 200 for one key leave 200.
            if (event.type == ConfigEvent.Kind.SET_NEXT_PLAYABLE_TIMESTAMP_MS && event.value != null) {
                expiries.put(event.key, event.value);
            }
        }
        // Placements are stored.adsByKey itself and media is stored.media, passed on without
        // change.
        return new Snapshot(new AdDataSet(new ArrayList<ad.config.AdConfig>(), expiries, stored.adsByKey), stored.media, 0);
    }

    /**
     * The hosts, and the JSON form of report fields.
     */
    public static class Services {
        /**
         * The one host URL source shared by the URL builder, the request builder, the ad checker
         * and the error reporter.
         */
        public final HostUrlSource hostUrls;

        public Services(HostUrlSource hostUrls) {
            this.hostUrls = hostUrls;
        }

        /**
         * Each map entry becomes a string member of one JSON object, e.g. a map of a to 1 gives
         * {"a":"1"}.
         */
        public String serialize(Map<String, String> fields) {
            return new JSONObject(fields).toString();
        }
    }

    /**
     * Counts an event of the environment (view-throughs, viewable impressions).
     */
    public static class Counter {
        /**
         * Both methods add one to this same field under the instance lock, so a view-through and a
         * viewable impression on one Counter count toward one total.
         */
        public int count;

        public synchronized void notifyCompleted() {
            count++;
        }

        public synchronized void onViewableImpression() {
            count++;
        }
    }
}
