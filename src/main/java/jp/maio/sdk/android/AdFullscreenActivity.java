/*
 * Within onCreate, the activity lays out the video view with a hidden overlay above it and wires a
 * 250 ms RepeatingTimer into a VideoAdController. It then starts the overlay, reports the open and
 * runs FullscreenTask on its own thread. The blocking method a(activity) waits for the video to be
 * prepared and posts the start back to the UI thread. a(String) shows pages in the overlay, and
 * finish stops the timer and reports the close. The static one-letter methods hand the fields to
 * callers holding the activity.
 */
package jp.maio.sdk.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import ad.cache.AdController;
import ad.cache.AdData;
import ad.cache.AdListener2;
import ad.cache.AdPlaybackState;
import ad.cache.AdRequestParams;
import ad.cache.FullscreenAdListener;
import ad.cache.FullscreenHost;
import ad.cache.FullscreenLayoutTask;
import ad.cache.FullscreenTask;
import ad.cache.RepeatingTimer;
import ad.cache.VideoAdController;
import ad.cache.VideoAdView;
import ad.cache.VideoStartTask;

/**
 * The native fullscreen player of a Video creative (started by AdManager.showAd). It plays the
 * cached video, taps on it open the click URL, and its overlay gets the ad data and the progress.
 */
public class AdFullscreenActivity extends Activity {
    /** Milliseconds between two progress reports to the overlay. */
    public static final int PROGRESS_PERIOD_MS = 250;

    public AdRequestParams media;
    public AdData zone;
    public AdController creative;
    public FullscreenAdListener listener;
    public FrameLayout root;
    public VideoAdView player;
    public AdPlaybackState overlay;
    public RepeatingTimer timer;
    public VideoAdController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        media = (AdRequestParams) getIntent().getSerializableExtra("media");
        zone = (AdData) getIntent().getSerializableExtra("zone");
        creative = (AdController) getIntent().getSerializableExtra("creative");
        // The listener is created before the extras check because finish reports the close through
        // it whenever zone is set.
        listener = new FullscreenAdListener(this);
        // On this early finish the timer is still null, so only the close report may run, and only
        // when zone was present.
        if (media == null || zone == null || creative == null) {
            finish();
            return;
        }

        root = new FrameLayout(this);
        player = new VideoAdView(this, 0);
        player.callback = listener;
        player.adData = zone;
        player.adController = creative;
        player.activity = this;
        // The view serves as its own prepared, completion and error listener.
        player.setOnPreparedListener(player);
        player.setOnCompletionListener(player);
        player.setOnErrorListener(player);
        player.setOnClickListener(new ClickListener(this));
        // Plays from the creative's cached file path.
        player.setVideoPath(creative.cachePath);
        root.addView(player);

        // The overlay stays hidden until the player opens a page in it.
        overlay = new AdPlaybackState(this, zone, creative, media);
        overlay.setVisibility(View.GONE);
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        timer = new RepeatingTimer(PROGRESS_PERIOD_MS);
        timer.tasks.put(0, new FullscreenHost(this));
        controller = new VideoAdController(this, player, overlay, timer, zone);
        setContentView(root);
        // The layout task runs here and again on every configuration change, always on the UI
        // thread.
        runOnUiThread(new FullscreenLayoutTask(this));

        overlay.start();
        listener.onOpenAd(zone.zoneId);
        // FullscreenTask runs on a separate thread, off the UI thread.
        new Thread(new FullscreenTask(this)).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        runOnUiThread(new FullscreenLayoutTask(this));
    }

    /** Closing reports the close once and stops the progress timer. */
    @Override
    public void finish() {
        // The timer is null when onCreate returned early, so it is checked before stop.
        if (timer != null) {
            timer.stop();
        }
        if (zone != null) {
            listener.onClosedAd(zone.zoneId);
        }
        super.finish();
    }

    /** Shows a page in the overlay. */
    public void a(String url) {
        // Posts an OpenPageTask, so the overlay is touched only on the UI thread.
        runOnUiThread(new OpenPageTask(this, url));
    }

    /**
     * Waits (off the UI thread) until the video is prepared, then starts it, muted when the zone
     * says so. A video that failed instead is not started.
     */
    public static void a(AdFullscreenActivity activity) throws InterruptedException {
        // awaitPrepared blocks, so this must not run on the UI thread; a player that ends up not
        // prepared is never started.
        activity.player.awaitPrepared();
        if (!activity.player.isPrepared()) {
            return;
        }
        if (activity.zone.defaultMute) {
            activity.player.mute();
        }
        activity.runOnUiThread(new VideoStartTask(activity.controller));
    }

    public static AdListener2 b(AdFullscreenActivity activity) {
        return activity.listener;
    }

    public static AdData c(AdFullscreenActivity activity) {
        return activity.zone;
    }

    public static VideoAdView d(AdFullscreenActivity activity) {
        return activity.player;
    }

    public static AdPlaybackState e(AdFullscreenActivity activity) {
        return activity.overlay;
    }

    public static RepeatingTimer f(AdFullscreenActivity activity) {
        return activity.timer;
    }

    /** A tap on the video opens the creative's click URL. */
    public static class ClickListener implements View.OnClickListener {
        public final AdFullscreenActivity activity;

        public ClickListener(AdFullscreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String url = activity.creative.clickUrl;
            // A null or empty click URL makes the tap do nothing.
            if (url != null && !url.isEmpty()) {
                activity.controller.showMessage(url);
            }
        }
    }

    public static class OpenPageTask implements Runnable {
        public final AdFullscreenActivity activity;
        public final String url;

        public OpenPageTask(AdFullscreenActivity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void run() {
            // The overlay is made visible before the page loads into it.
            activity.overlay.setVisibility(View.VISIBLE);
            activity.overlay.loadUrl(url);
        }
    }
}
