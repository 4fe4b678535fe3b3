package app.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import app.cache.request.Loader;
import app.overlay.config.ActionConfig;
import app.overlay.config.ConfigHolder;
import app.overlay.config.ConfigKind;
import app.overlay.config.OverlayConfig;
import app.overlay.config.ViewConfig;

/**
 * The full-screen player: a dialog over the activity that shows the ad view inside the overlay
 * layer built from the ad's OverlayConfig, and an optional second layer (the end card) once the
 * movie completes. Back is ignored during a reward video until it has completed.
 */
public class AdPlayer {
    public final Activity activity;
    public final BaseAdView2 videoView;
    public final AdController controller;
    public final Loader params;
    public final OverlayConfig overlay;
    public final ViewSlot registry;
    public final AdEnvironment environment;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BackPressDialog dialog;
    public final FrameLayout contentView;
    public final OrientationController orientationController;
    public final int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    public final AdLayout primaryLayout;
    public final AdLayout secondaryLayout;
    public boolean completed = false;
    /**
     * Screen size seen by the last periodic update (NotifyTask).
     */
    public int lastWidth;
    public int lastHeight;

    public AdPlayer(Activity activity, BaseAdView2 videoView, AdController controller, Loader loadedAd,
                    OverlayConfig overlay, ViewSlot registry, WebCallback webCallback, AdEnvironment environment) {
        this.activity = activity;
        this.videoView = videoView;
        this.controller = controller;
        this.params = loadedAd;
        this.overlay = overlay;
        this.registry = registry;
        this.environment = environment;
        this.dialog = new BackPressDialog(this, activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.orientationController = new OrientationController(activity);
        this.contentView = new FrameLayout(activity);
        contentView.setBackgroundColor(ViewUtils.parseColor(overlay.backgroundColor));
        ActionHandler actionHandler = new ActionHandler(controller);
        TouchFilter touchFilter = new TouchFilter(this);

        ConfigHolder holder = overlay.holder;
        AdLayout.Options primary;
        if (holder != null && holder.kind == ConfigKind.CUSTOM_LAYOUT_CONFIG && holder.fullConfig != null) {
            primary = new AdLayout.Options(holder.fullConfig);
        } else {
            primary = new AdLayout.Options(holder != null && holder.config != null ? holder.config : new ViewConfig(),
                    loadedAd.config);
        }
        primaryLayout = new AdLayout(activity, environment, videoView, loadedAd, this, primary, registry,
                webCallback, actionHandler, touchFilter);

        ActionConfig end = overlay.actionConfig;
        if (end != null && end.actionType != null) {
            secondaryLayout = new AdOverlayView(activity, environment, videoView, loadedAd, this, end.actionType,
                    registry, actionHandler, touchFilter);
        } else if (end != null && end.playerConfig != null) {
            secondaryLayout = new AdLayout(activity, environment, videoView, loadedAd, this,
                    new AdLayout.Options(end.playerConfig), registry, webCallback, actionHandler, touchFilter);
        } else {
            secondaryLayout = null;
        }
        handler.post(new AttachBannerTask(this));
    }

    /**
     * Fills the screen; flags are added to the immersive system UI flags.
     */
    public void updateLayout(int flags) {
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getDecorView().setSystemUiVisibility(systemUiFlags | flags);
    }

    public void onPlaying() {
        refreshLayers();
    }

    public void onPaused() {
        refreshLayers();
    }

    public final void refreshLayers() {
        if (primaryLayout.getParent() != null) {
            primaryLayout.refresh();
        }
        if (secondaryLayout != null && secondaryLayout.getParent() != null) {
            secondaryLayout.refresh();
        }
    }

    /**
     * The movie has played to its end: a reward is earned and the end card, if any, is shown.
     */
    public void onComplete() {
        completed = true;
        if (secondaryLayout != null) {
            handler.post(new AttachSecondaryTask(this));
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isReady() {
        return isCompleted();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Plays the movie again from the start.
     */
    public void show() {
        controller.replay();
    }

    public void replay() {
        controller.replay();
    }

    public void pause() {
        controller.pauseVideo();
    }

    /**
     * The players cannot seek, so only the shown progress follows the seek bar.
     */
    public void seekTo(int positionMs) {
        primaryLayout.updateProgress(positionMs);
        if (secondaryLayout != null) {
            secondaryLayout.updateProgress(positionMs);
        }
    }

    public void setMuted(Boolean muted) {
        controller.setEnabled(!muted.booleanValue());
    }

    public void setSoundEnabled(boolean enabled) {
        controller.setEnabled(enabled);
    }

    /**
     * A tap on the player that no control took: handled as the primary layer's tap.
     */
    public void onClick() {
        primaryLayout.onRenderStage();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Closes the ad: the dialog goes away and the controller reports the close.
     */
    public void close() {
        int position = videoView.getCurrentPosition();
        dismiss();
        if (controller.getState() == LoadState.LOADED) {
            controller.onClose(position);
        }
    }

    /**
     * Locks the activity to landscape or portrait while the player is shown.
     */
    public static class OrientationController {
        public final Activity activity;
        public final int previous;
        public boolean locked = false;

        public OrientationController(Activity activity) {
            this.activity = activity;
            this.previous = activity.getRequestedOrientation();
        }

        public void lock(boolean landscape) {
            locked = true;
            activity.setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        public void unlock() {
            if (locked) {
                locked = false;
                activity.setRequestedOrientation(previous);
            }
        }
    }
}
