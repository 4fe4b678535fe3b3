package app.ad.core.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.config.ViewabilitySettings;
import app.player.PlayerControl;
import app.player.VideoSurfaceHolder;

/**
 * The video view's playback tracker. It puts the player's TextureView into the ad's container and
 * follows the playback state the players report: directly (notify*, onPlayback*) or through the
 * event tasks posted on its handler.
 */
public class TrackerSource {
    public interface Listener {
    }

    public enum PlaybackState {
        IDLE,
        PLAYING,
        PAUSED,
        STALLED,
        DETACHED,
        COMPLETED
    }

    // main-thread handler the players post their events on
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final Listener listener;
    public final PlayerControl.Listener playerListener;
    public final ViewGroup container;
    public final Object trackingContext;
    public final ViewabilitySettings trackingConfig;
    public final VideoSurfaceHolder surfaceHolder;
    public PlaybackState state = PlaybackState.IDLE;

    public TrackerSource(Context context, Listener listener, PlayerControl.Listener playerListener,
                         ViewGroup container, Object trackingContext, ViewabilitySettings trackingConfig,
                         VideoSurfaceHolder surfaceHolder) {
        this.context = context;
        this.listener = listener;
        this.playerListener = playerListener;
        this.container = container;
        this.trackingContext = trackingContext;
        this.trackingConfig = trackingConfig;
        this.surfaceHolder = surfaceHolder;
        container.addView(surfaceHolder.textureView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public synchronized void notifyPlaying() {
        state = PlaybackState.PLAYING;
    }

    public synchronized void notifyPaused() {
        state = PlaybackState.PAUSED;
    }

    public synchronized void notifyDetached() {
        state = PlaybackState.DETACHED;
    }

    public void onPlaybackStarted() {
        notifyPlaying();
    }

    public void onPlaybackPaused() {
        notifyPaused();
    }

    public synchronized void onPlaybackStalled() {
        state = PlaybackState.STALLED;
    }

    // the stall ended; playback goes on once the player reports it
    public synchronized void onPlaybackResumed() {
        if (state == PlaybackState.STALLED) {
            state = PlaybackState.PAUSED;
        }
    }

    public synchronized void onPlaybackCompleted() {
        state = PlaybackState.COMPLETED;
    }
}
