/*
 * Holds the ad cache state for the process and decides which zones can show an ad. initialize sets
 * up the context, logging, device info and analytics, and startTimers then schedules a check task
 * every minute and a refresh task that reloads each cached app. loadedApps maps app ids to cached
 * entries; mapZones derives zoneToAppId and canShowByZone from them, and canShow follows the path
 * from zone to app to campaign. showAd starts the fullscreen or HTML activity for a zone and,
 * unless reportPending is set, submits preload tasks for every loaded app.
 */
package ad.cache;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.HtmlBasedAdActivity;
import common.runtime.shared.error.report.CrashReporter;

public class AdManager {
    /**
     * Shared instance; showAd and ZoneState.canShow always go through it, whichever object they
     * start from.
     */
    public static final AdManager instance = new AdManager();

    public static String getSdkVersion() {
        return "1.1.14";
    }

    /**
     * Set by startTimers and not cleared anywhere in this class.
     */
    public static boolean initialized = false;

    public static Object lock = new Object();
    /**
     * Guards the check-and-insert on zoneStates in loadZone, so concurrent calls for one zone
     * share a single ZoneState.
     */
    public static Object requestLock = new Object();

    /**
     * Zone id to the last reported canShow value, stored as the string "true" or "false". mapZones
     * seeds new zones with a blank value, so the first reportCanShow sees a change and reports it.
     */
    public final HashMap<String, String> canShowByZone = new HashMap<>();
    /**
     * App id to its cached entry. Values may be null, which hasApp, mapZones, clearCache and
     * getMaxDuration check for.
     */
    public final HashMap<String, CacheEntry> loadedApps = new HashMap<>();
    /**
     * Zone id to owning app id, filled by mapZones. A zone keeps the first app id it was mapped
     * to, even if a later app also lists it.
     */
    public final HashMap<String, String> zoneToAppId = new HashMap<>();
    /**
     * loadZone inserts entries by zone id, while refreshCache and clearCache update an entry's app
     * using the app id of each cached entry.
     */
    public final HashMap<String, ZoneState> zoneStates = new HashMap<>();

    public Context context;

    public String placeholderZoneId;

    /**
     * Created once by startTimers; while it is non-null, later calls do not schedule a second
     * check task.
     */
    public Timer checkTimer;
    public TimerTask checkTask;

    /**
     * scheduleRefresh returns early while this is non-null, so the first call fixes the refresh
     * period.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;

    /**
     * refreshCache skips its whole run while this is true.
     */
    public boolean showing;

    /**
     * Set by showAd as getMaxDuration() < CrashReporter.getTime(); when true, showAd skips
     * submitting preload tasks.
     */
    public boolean reportPending;
    /**
     * Passed to loadAdSpace for apps with no zoneStates entry. It is never assigned in this class,
     * so it keeps its default of false.
     */
    public boolean defaultCanShow;

    /**
     * Any CacheException, including the one thrown when external storage is not mounted, goes to
     * AdAnalytics.reportInitError and ends setup early, so AdCallbacks.listener is not assigned in
     * that case.
     */
    public final void initialize(Activity activity, AdListener2 listener, String token) {
        try {
            this.context = activity.getApplicationContext();
            SdkUtils.setAppContext(context);
            AdLog.init(context);
            DeviceInfo.initialize();

            Context context = this.context;
            // External storage must be mounted
            if (!Environment.getExternalStorageState().equals("mounted")) {
                throw new CacheException(AdErrorType.UNKNOWN);
            }
            new File(SdkUtils.getFilesDirPath(), "WebApiManager");

            if (this.context == null) {
                return;
            }

            CacheCloseListener closeListener = new CacheCloseListener(this);
            AdAnalytics.init(token, listener);
            AdCallbacks.listener = closeListener;
        } catch (CacheException e) {
            AdAnalytics.reportInitError(e.reason, token);
        }
    }

    /**
     * The refresh period comes from app.config.refreshSeconds when app is given. Example:
     * refreshSeconds 300 gives a 300000 ms period, but scheduleRefresh ignores it if a refresh
     * timer already exists.
     */
    public final void startTimers(CacheEntry app) {
        initialized = true;
        if (this.checkTimer == null) {
            this.checkTimer = new Timer(); // check every 1min
            this.checkTask = new CacheCheckTask(this);
            try {
                // The first run is immediate with delay 0. An IllegalStateException from schedule
                // is ignored, and the timer field stays set.
                this.checkTimer.schedule(checkTask, 0, 60 * 1000);
            } catch (IllegalStateException e) {
            }
        }

        long duration = 10 * 60 * 1000; // default 10mins
        if (app != null) {
            duration = 1000 * app.config.refreshSeconds;
        }
        this.scheduleRefresh(duration);
    }

    /**
     * Runs a CacheExpireTask after duration ms and then every duration ms. Timer.schedule throws
     * IllegalArgumentException for a negative delay or a non-positive period, and only
     * IllegalStateException is caught here, so duration must be positive.
     */
    public final void scheduleRefresh(long duration) {
        if (refreshTimer != null) {
            return;
        }
        refreshTimer = new Timer();
        refreshTask = new CacheExpireTask(this);
        try {
            refreshTimer.schedule(refreshTask, duration, duration);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Reloads each cached app through CrashReporter.loadAdSpace, saves it and stores it back,
     * keeping the old entry when loadAdSpace returns null. clearCache runs first when
     * CrashReporter.getTime() exceeds getMaxDuration(). Any exception goes to
     * AdAnalytics.reportError, and reportCanShow runs in finally, so can-show changes are reported
     * even after a failure.
     */
    public static void refreshCache(AdManager manager) {
        if (manager.showing) {
            return;
        }
        try {
            long now = CrashReporter.getTime();
            if (now > manager.getMaxDuration()) {
                manager.clearCache();
            }

            for (Map.Entry<String, CacheEntry> entry : manager.loadedApps.entrySet()) {
                String appId = entry.getKey().toString();
                boolean canShow = manager.defaultCanShow;
                if (manager.zoneStates.containsKey(appId)) {
                    canShow = manager.zoneStates.get(appId).canShowFlag;
                }
                CacheEntry app = CrashReporter.loadAdSpace(appId, canShow);
                if (app == null) {
                    continue;
                }

                CrashReporter.saveAdSpace(app);
                // Replacing the value of the current entry is allowed during iteration; adding or
                // removing keys in this loop would throw ConcurrentModificationException.
                entry.setValue(app);

                if (manager.zoneStates.containsKey(appId)) {
                    manager.zoneStates.get(appId).app = app;
                }
            }

            // Adds the zones of reloaded apps to zoneToAppId and canShowByZone before
            // reportCanShow runs in finally.
            manager.mapZones();
        } catch (Exception ex) {
            AdAnalytics.reportError(AdErrorType.UNKNOWN, ex.getMessage());
        } finally {
            manager.reportCanShow();
        }

    }

    /**
     * Works on the shared instance, whichever object it is called on. showing is set only when an
     * ad is about to start, and stays true until setShowing(false).
     */
    public void showAd(String zoneId) {
        // Always works on the shared instance
        AdManager manager = instance;

        // Each missing link, whether the app mapping, cached app, zone data, campaign or creative,
        // ends the call with no activity started and no callback.
        if (!manager.zoneToAppId.containsKey(zoneId)) {
            return;
        }
        String appId = manager.zoneToAppId.get(zoneId);
        if (!manager.hasApp(appId)) {
            return;
        }

        CacheEntry app = manager.loadedApps.get(appId);
        CrashReporter.logException((Throwable)null);
        AdData zone = app.zones.get(zoneId);
        if (zone == null) {
            return;
        }
        AdSettings campaign = zone.getCampaign();
        if (campaign == null) {
            return;
        }

        AdController creative = campaign.getCreative();
        if (creative == null) {
            return;
        }

        AdRequestParams adParams = new AdRequestParams(zone, app.config, app.appId, app.token);
        Intent intent;
        // Video creatives open AdFullscreenActivity, and HtmlVideo also passes the campaign to
        // HtmlBasedAdActivity. Any other type throws UnsupportedOperationException before showing
        // is set.
        switch (creative.type) {
            case Video: {
                intent = new Intent(manager.context, AdFullscreenActivity.class);
                intent.putExtra("media", adParams);
                intent.putExtra("zone", zone);
                intent.putExtra("creative", creative);
                break;
            }

            case HtmlVideo: {
                intent = new Intent(manager.context, HtmlBasedAdActivity.class);
                intent.putExtra("media", adParams);
                intent.putExtra("zone", zone);
                intent.putExtra("creative", creative);
                intent.putExtra("campaign", campaign);
                break;
            }

            default: {
                throw new UnsupportedOperationException();
            }
        }

        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Computed before the activity starts; when true, the preload loop below is skipped.
        manager.reportPending = manager.getMaxDuration() < CrashReporter.getTime();
        manager.showing = true;
        manager.context.startActivity(intent);

        if (!manager.reportPending) {
            // Submits one AdPreloadTask per loaded app, carrying the shown creative's campaign id.
            // A rejected submit is ignored and the loop continues.
            for (Map.Entry<String, CacheEntry> entry : manager.loadedApps.entrySet()) {
                CacheEntry otherApp = entry.getValue();
                try {
                    AsyncRunner.executor.submit(new AdPreloadTask(otherApp, creative.campaignId));
                } catch (Exception ex) {
                }
                entry.setValue(otherApp);
            }
        }
    }

    /**
     * Returns true only when the zone maps to a loaded, non-null app whose zones contain it and
     * whose zone data has a campaign. Unlike showAd, it does not check for a creative.
     */
    public final boolean canShow(String zoneId) {
        int androidOS = Build.VERSION.SDK_INT;

        if (!this.zoneToAppId.containsKey(zoneId)) {
            return false;
        }

        CrashReporter.logException((Throwable)null);
        String appId = this.zoneToAppId.get(zoneId);
        if (!this.hasApp(appId)) {
            return false;
        }

        CacheEntry app = this.loadedApps.get(appId);
        if (!app.zones.containsKey(zoneId)) {
            return false;
        }

        AdData zone = app.zones.get(zoneId);
        if (zone == null) {
            return false;
        }

        return zone.getCampaign() != null;
    }

    /**
     * Empties ViewRegistry, deletes the media cache directory and resets every non-null creative
     * of every cached app to Status.None. The entries stay in loadedApps and zoneToAppId is
     * untouched, so zones still map to apps afterwards.
     */
    public final void clearCache() {
        ViewRegistry.registry.clear();

        File mediaDir = new File(CrashReporter.getCacheDirPath());
        if (mediaDir.exists()) {
            CrashReporter.deleteCache(mediaDir);
        }

        for (Map.Entry<String, CacheEntry> entry : this.loadedApps.entrySet()) {
            String appId = entry.getKey().toString();
            CacheEntry app = entry.getValue();
            if (app != null) {
                for (AdData z : app.zones.values()) {
                    for (AdSettings c : z.getCampaigns()) {
                        if (c == null) {
                            continue;
                        }

                        for (AdController m : c.creatives) {
                            if (m == null) {
                                continue;
                            }

                            m.status = AdController.Status.None;
                            m.reset();
                        }
                    }
                }
            }

            entry.setValue(app);
            if (this.zoneStates.containsKey(appId)) {
                this.zoneStates.get(appId).app = app;
            }
        }
    }

    /**
     * Only adds entries: zones already present keep their values, and zones no longer listed by
     * any app stay in both maps. AdAnalytics receives a reference to this same map.
     */
    public final void mapZones() {
        for (Map.Entry<String, CacheEntry> entry : this.loadedApps.entrySet()) {
            String appId = String.valueOf(entry.getKey());
            CacheEntry app = this.loadedApps.get(appId);
            if (app == null) {
                continue;
            }

            for (AdData zone : app.zones.values()) {
                if (!this.canShowByZone.containsKey(zone.zoneId)) {
                    this.canShowByZone.put(zone.zoneId, "");
                }

                if (!this.zoneToAppId.containsKey(zone.zoneId)) {
                    this.zoneToAppId.put(zone.zoneId, appId);
                }
            }
        }

        AdAnalytics.zoneToAppId = this.zoneToAppId;
    }

    /**
     * Returns the ZoneState already registered for the zone, or else registers a new one and loads
     * it on the executor, returning it before loading finishes. Example: two calls for zone "z1"
     * return the same object, and only the first starts an AdLoadTask2. zoneId must not be null
     * because equals is called on it.
     */
    public final ZoneState loadZone(final Activity context, final String zoneId, final AdListener2 listener) {
        // The placeholder zone gets a fresh ZoneState that is neither registered nor loaded.
        if (zoneId.equals(this.placeholderZoneId)) {
            return new ZoneState();
        }

        ZoneState state = new ZoneState(zoneId, null);

        synchronized (requestLock) {
            if (this.zoneStates.containsKey(zoneId)) {
                return this.zoneStates.get(zoneId);
            }
            this.zoneStates.put(zoneId, state);
        }

        AsyncRunner.executor.execute(new AdLoadTask2(this, context, listener, zoneId, state));

        return state;
    }

    /**
     * Returns true when getMyMemoryState reports the process with foreground or visible
     * importance.
     */
    public final boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) ||
            (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Returns false both for unknown ids and for ids mapped to null.
     */
    public final boolean hasApp(String appId) {
        return this.loadedApps.containsKey(appId) &&
            this.loadedApps.get(appId) != null;
    }

    /**
     * Recomputes canShow for every known zone and calls AdAnalytics.reportCanShow only when the
     * result differs from the stored string, then stores the new value. Example: a stored "true"
     * with canShow now false gives one report and stores "false".
     */
    public final void reportCanShow() {
        for (Map.Entry<String, String> entry : this.canShowByZone.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            boolean canShow = this.canShow(entry.getKey().toString());
            if (!entry.getValue().toString().equals(String.valueOf(canShow))) {
                entry.setValue(String.valueOf(canShow));
                AdAnalytics.reportCanShow(entry.getKey().toString(), canShow);
            }
        }
    }

    public static Context getContext(AdManager manager) {
        return manager.context;
    }

    public static void runInitialize(AdManager manager, Activity activity, AdListener2 listener, String token) {
        manager.initialize(activity, listener, token);
    }

    public static void runStartTimers(AdManager manager, CacheEntry app) {
        manager.startTimers(app);
    }

    /**
     * Returns the value it was given, so the call can be used inside an expression.
     */
    public static boolean setShowing(AdManager manager, boolean showing) {
        manager.showing = showing;
        return showing;
    }

    public static boolean getDefaultCanShow(AdManager manager) {
        return manager.defaultCanShow;
    }

    public static HashMap getLoadedApps(AdManager manager) {
        return manager.loadedApps;
    }

    public static void runMapZones(AdManager manager) {
        manager.mapZones();
    }

    public static void runReportCanShow(AdManager manager) {
        manager.reportCanShow();
    }

    public static HashMap getZoneToAppId(AdManager manager) {
        return manager.zoneToAppId;
    }

    public static boolean isReportPending(AdManager manager) {
        return manager.reportPending;
    }

    public static void runClearCache(AdManager manager) {
        manager.clearCache();
    }

    public static boolean checkForeground(AdManager manager) {
        return manager.isForeground();
    }

    /**
     * Returns the largest maxDuration among non-null cached apps, or 30 when there are none or all
     * are 0 or less. Example: apps with 20 and 45 give 45, and an empty cache gives 30.
     */
    public final int getMaxDuration() {
        int maxDuration = 0;
        for (Map.Entry<String, CacheEntry> entry : this.loadedApps.entrySet()) {
            String appId = entry.getKey().toString();
            CacheEntry app = entry.getValue();
            if (app == null) {
                continue;
            }

            maxDuration = Math.max(maxDuration, app.maxDuration);
        }

        if (maxDuration == 0) {
            maxDuration = 30;
        }

        return maxDuration;
    }

}
