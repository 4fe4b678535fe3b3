/*
 * Plays ad video with a MediaPlayer that draws into an AspectRatioTextureView. setVideoPath builds
 * a fresh player each time and prepares it asynchronously, and its listener classes get this view.
 * The surface is attached in setVideoPath or in onSurfaceTextureAvailable, whichever comes second.
 * start, pause and seekTo act on the player only once prepared is true; position keeps the resume
 * point for the next start. While playing, progressTask reports progress on the main handler.
 */
package net.nend.android.internal.ui.views.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import ad.cache.SdkUtils;
import ad.view2.AspectRatioTextureView;
import ad.view2.VideoCompletionListener;
import ad.view2.VideoErrorListener;
import ad.view2.VideoPreparedListener;

import java.io.IOException;

/**
 * Video view of the ad screens: a MediaPlayer drawing into an AspectRatioTextureView. Playback
 * events go to the Callback.
 */
public class NendAdVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Playback callback: prepared, started, progress (total, remaining), stopped (position,
     * completion) and error.
     */
    public interface Callback {
        void onPrepared();

        void onStarted();

        void onProgress(int totalMsec, int remainingMsec);

        void onStopped(int msec, boolean isCompletion);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Null before the first setVideoPath and after release.
     */
    public MediaPlayer player;
    public AspectRatioTextureView textureView;
    /**
     * Non-null only while the texture view has a SurfaceTexture.
     */
    public Surface surface;
    public Callback callback;
    public String path;
    /**
     * Set from outside through setDuration; VideoProgressTask subtracts the current position from
     * it.
     */
    public int duration;
    // Position to start from on the next start.
    public int position;
    public boolean completed;
    // True once the player is prepared.
    public boolean prepared;
    public boolean muted;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can always cancel the one pending progress run.
     */
    public final Runnable progressTask = new VideoProgressTask(this);

    public NendAdVideoView(Context context) {
        super(context);
        textureView = new AspectRatioTextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void setDuration(NendAdVideoView view, int duration) {
        view.duration = duration;
    }

    public static int getDuration(NendAdVideoView view) {
        return view.duration;
    }

    public static void setPosition(NendAdVideoView view, int position) {
        view.position = position;
    }

    public static void setCompleted(NendAdVideoView view, boolean completed) {
        view.completed = completed;
    }

    public static AspectRatioTextureView getTextureView(NendAdVideoView view) {
        return view.textureView;
    }

    public static Callback getCallback(NendAdVideoView view) {
        return view.callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the file at path. onPrepared reaches the callback once the player is ready.
     */
    public void setVideoPath(String path) {
        // Releasing first drops the previous player and its pending progress run before the new
        // one is built.
        release();
        this.path = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(new VideoPreparedListener(this));
        player.setOnCompletionListener(new VideoCompletionListener(this));
        player.setOnErrorListener(new VideoErrorListener(this));
        // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        // Applies the last mute choice to the new player.
        setMute(muted);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            SdkUtils.logError("Failed to prepare video: " + ex.getMessage());
            onMediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        // Does nothing with no player, before preparation, or while already playing, so repeated
        // calls do not restart or send a second onStarted.
        if (player == null || !prepared || player.isPlaying()) {
            return;
        }
        if (completed) {
            completed = false;
        }
        // Resumes from position. Example: paused at 5000 ms gives seekTo(5000); a new video starts
        // from 0.
        player.seekTo(position);
        player.start();
        // Removing before posting keeps only one chain of progress runs.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (callback != null) {
            callback.onStarted();
        }
    }

    public void pause() {
        if (player == null || !prepared || !player.isPlaying()) {
            return;
        }
        player.pause();
        // The position is read after pausing, so it is where playback actually stopped; onStopped
        // reports it with isCompletion false.
        position = player.getCurrentPosition();
        handler.removeCallbacks(progressTask);
        if (callback != null) {
            callback.onStopped(position, false);
        }
    }

    public void seekTo(int msec) {
        // Before preparation the value is only stored, and the next start seeks to it.
        position = msec;
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        // Gives the stored position when paused, unprepared or released.
        return isPlaying() ? player.getCurrentPosition() : position;
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (player != null) {
            // Full or no volume on both channels; there is no level in between.
            float volume = mute ? 0.0f : 1.0f;
            player.setVolume(volume, volume);
        }
    }

    /**
     * Stops playback without reporting a stop: the position is kept for the next start.
     */
    public void pauseSilently() {
        // Progress is cancelled even when the video is not playing.
        handler.removeCallbacks(progressTask);
        if (isPlaying()) {
            player.pause();
            position = player.getCurrentPosition();
        }
    }

    /**
     * Releases the player. A new setVideoPath is needed to play again.
     */
    public void release() {
        // Clearing prepared turns start, pause and seekTo into no-ops until a new setVideoPath
        // prepares again.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Player error (what, extra): the player is released and the callback told.
     */
    public void onMediaError(int what, int extra) {
        // The player is released before the callback, so a callback that calls setVideoPath starts
        // from a clean state.
        release();
        if (callback != null) {
            callback.onError(what, "Media error. what:" + what + " extra:" + extra);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
