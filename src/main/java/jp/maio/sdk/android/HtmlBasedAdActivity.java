/*
 * Within onCreate, the activity reads four serializable extras and builds a TrackingController
 * that routes the page's requests into Events. It stacks a hidden black cover over the web view
 * and switches to immersive mode. It then reports open and start, and schedules AdViewRevealTask
 * after forceViewSeconds. Events turns page requests into analytics, browser intents, orientation
 * changes and closes, posting each close to the UI thread as a CloseTask. finish cancels pending
 * handler work and reports the close once, guarded by closed.
 */
package jp.maio.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ad.cache.AdAnalytics;
import ad.cache.AdCallbacks;
import ad.cache.AdController;
import ad.cache.AdData;
import ad.cache.AdErrorType;
import ad.cache.AdEventListener;
import ad.cache.AdRequestParams;
import ad.cache.AdSettings;
import ad.cache.AdViewRevealTask;
import ad.cache.AdWebView;
import ad.cache.AsyncRunner;
import ad.cache.ClosedAdTask;
import ad.cache.CornerIconButton;
import ad.cache.HtmlAdPackage;
import ad.cache.HttpStatusCallable;
import ad.cache.ScreenOrientation;
import ad.cache.SdkUtils;
import ad.cache.SystemUiVisibilityListener;
import ad.cache.TrackingController;
import ad.cache.ViewLogManager;
import ad.cache.ViewTokenSource;

/**
 * The player of an HtmlVideo creative (started by AdManager.showAd): the creative's zipped page in
 * a web view that talks to the SDK through native:// URLs. A corner close button fades in once the
 * creative's forced view time is over.
 */
public class HtmlBasedAdActivity extends Activity {
    /**
     * A fullscreen, navigation-hidden layout; the sticky flag lets bars swiped into view hide
     * again by themselves.
     */
    public static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public AdRequestParams media;
    public AdData zone;
    public AdController creative;
    public AdSettings campaign;
    public FrameLayout container;
    /** Covers the page once the creative failed. */
    public View cover;
    public AdWebView webView;
    public View closeButton;
    public TrackingController tracker;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish, so later calls from the page's end, close or error report nothing
     * more.
     */
    public boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        media = (AdRequestParams) getIntent().getSerializableExtra("media");
        zone = (AdData) getIntent().getSerializableExtra("zone");
        creative = (AdController) getIntent().getSerializableExtra("creative");
        campaign = (AdSettings) getIntent().getSerializableExtra("campaign");
        // Any missing extra finishes at once; the close is then reported only if zone was present.
        if (media == null || zone == null || creative == null || campaign == null) {
            finish();
            return;
        }

        // The view log is looked up per tracking zone id and limit.
        ViewLogManager viewLog = ViewLogManager.getInstance(media.trackingConfig.zoneId, media.trackingConfig.limit);
        tracker = new TrackingController(new Events(this), new ViewTokenSource(), viewLog, media, creative, zone, campaign);
        container = new FrameLayout(this);
        webView = new AdWebView(this, tracker, new HtmlAdPackage(this, creative.cachePath, creative.creativeId), this);
        container.addView(webView);
        cover = new View(this);
        cover.setBackgroundColor(Color.BLACK);
        // The cover stays hidden until onScriptError shows it.
        cover.setVisibility(View.GONE);
        container.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        container.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, container));
        container.setSystemUiVisibility(IMMERSIVE);

        AdAnalytics.onOpen(zone.zoneId);
        AdAnalytics.onStart(zone.zoneId);
        // forceViewSeconds * 1000L is long arithmetic; 5 seconds posts the task after 5000 ms.
        handler.postDelayed(new AdViewRevealTask(this, this), creative.forceViewSeconds * 1000L);
    }

    /** Closing reports the close once. */
    @Override
    public void finish() {
        // Removing all queued callbacks drops a reveal task that has not yet run.
        handler.removeCallbacksAndMessages(null);
        if (!closed && zone != null) {
            closed = true;
            AdAnalytics.onClose(zone.zoneId);
            // The closed callback is posted to the main handler only when a listener is set.
            if (AdCallbacks.listener != null) {
                AsyncRunner.mainHandler.post(new ClosedAdTask(zone.zoneId));
            }
        }
        super.finish();
    }

    /** The page's script failed: the ad is reported failed and closed. */
    public void onScriptError() {
        // The cover is shown before finishing so the failed page stays hidden.
        cover.setVisibility(View.VISIBLE);
        AdAnalytics.onFail(AdErrorType.VIDEO, zone.zoneId);
        finish();
    }

    public static View getCover(HtmlBasedAdActivity activity) {
        return activity.cover;
    }

    public static AdWebView getWebView(HtmlBasedAdActivity activity) {
        return activity.webView;
    }

    public static void setCloseButton(HtmlBasedAdActivity activity, CornerIconButton button) {
        activity.closeButton = button;
    }

    public static View getCloseButton(HtmlBasedAdActivity activity) {
        return activity.closeButton;
    }

    public static ViewGroup getContainer(HtmlBasedAdActivity activity) {
        return activity.container;
    }

    /** What the page asks for through the bridge (TrackingController.settings). */
    public static class Events implements AdEventListener {
        public final HtmlBasedAdActivity activity;

        public Events(HtmlBasedAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // Start was already reported in onCreate; this reports it again whenever the page
            // asks.
            AdAnalytics.onStart(activity.zone.zoneId);
        }

        @Override
        public void onEnd() {
            // End and close both post a CloseTask; the closed guard in finish makes repeats
            // harmless.
            activity.runOnUiThread(new CloseTask(activity));
        }

        @Override
        public void onClose() {
            activity.runOnUiThread(new CloseTask(activity));
        }

        /** Opens a click URL in the browser. */
        @Override
        public void onUrl(String url) {
            // FLAG_ACTIVITY_NEW_TASK opens the target as a separate task, and the click is counted
            // after the open call.
            SdkUtils.openUriWithFlags(activity, Uri.parse(url), Intent.FLAG_ACTIVITY_NEW_TASK);
            AdAnalytics.onClick(activity.zone.zoneId);
        }

        @Override
        public void notifyError(String error) {
            AdAnalytics.onFail(AdErrorType.VIDEO, activity.zone.zoneId);
            activity.runOnUiThread(new CloseTask(activity));
        }

        /** A click on a creative with a click-tracking URL (on a worker thread): track, then open. */
        @Override
        public void onMessage(String url) {
            // The tracking call runs on the calling thread and completes before the URL opens.
            new HttpStatusCallable(activity.tracker, activity.creative.clickTrackingUrl).call();
            onUrl(url);
        }

        @Override
        public void notifyAd(ScreenOrientation orientation) {
            // PORTRAIT gives sensor portrait, USER gives the user's setting, and any other value
            // gives sensor landscape.
            switch (orientation) {
                case PORTRAIT:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case USER:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        }

        @Override
        public void openStore(String storeId) {
            // Goes through onUrl, so a store open is also counted as a click.
            onUrl("market://details?id=" + storeId);
        }

        /** Sends a tracking request (on a worker thread). */
        @Override
        public void onTrackingUrl(String url) {
            new HttpStatusCallable(activity.tracker, url).call();
        }
    }

    public static class CloseTask implements Runnable {
        public final HtmlBasedAdActivity activity;

        public CloseTask(HtmlBasedAdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }
}
