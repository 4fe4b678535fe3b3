/*
 * Plays a cached movie file through android.media.MediaPlayer as a state machine, creating a
 * MediaPlayer when a surface arrives in a state that needs one and releasing it when the surface
 * goes away or stop() is called. Control calls and MediaPlayer callbacks read and write state,
 * mediaPlayer, lastPosition and volumeEnabled under lock, then make the slower MediaPlayer calls
 * outside it. prepare() must come first: it requests a surface, onSurfaceAvailable starts
 * asynchronous preparation, and onPrepared turns that into playback or a paused first frame. The
 * position saved on release is restored by seekTo in onPrepared, so playback resumes after the
 * surface is recreated.
 */
package app.player;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import ad.core.AdError2;
import ad.core.events.CompletedEvent;
import ad.core.AdErrorCode;
import app.cache.file.CacheFile;
import app.ad.core.view.TrackerSource;
import app.util.Result;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MoviePlayer implements PlayerControl,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        VideoSurfaceHolder.SurfaceCallback {
    private static final String TAG = MoviePlayer.class.getName();

    /**
     * Only onPlayerError is called on it in this class.
     */
    public final Listener listener;

    public enum PlayerState {
        INITIALIZED,
        WAITING_SURFACE_FOR_FIRST_FRAME, // prepare() sets state to this, set to RENDERING_FIRST_FRAME when the surface is available

        // first frame rendered while not playing
        RENDERING_FIRST_FRAME,
        // playing paused, no media player exists
        PAUSED_WITHOUT_SURFACE,
        // waiting onSurfaceAvailable after calling start()
        WAITING_SURFACE_FOR_PLAYING,
        // preparing after start(), there is an active media player
        PREPARING_FOR_PLAYING,
        // while playing
        PLAYING,
        // playing paused, media player exists
        PAUSED_WITH_MEDIA_PLAYER,
        COMPLETE,
        ERROR
    };
    /**
     * After construction, read and written only inside synchronized (lock) blocks.
     */
    public PlayerState state;

    public final CacheFile cache;

    // we cache volumeEnabled and apply it when the object is ready
    public boolean volumeEnabled;

    public final VideoSurfaceHolder surfaceSource;

    /**
     * Given to the surface holder for callbacks, and used to post the pause, completion and resume
     * tasks to the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // to access the media player in a thread-safe manner, you must acquire the lock.
    // note that there are 2 threads: the UI thread and the thread which the media player callback is called on.
    // we must keep this lock for as short time as possible.
    public final Object lock = new Object();

    // the current media player instance, if it exists
    public MediaPlayer mediaPlayer;

    // current position and duration
    public int lastPosition = 0;
    /**
     * Milliseconds as reported by MediaPlayer.getDuration(); stays 0 until onPrepared first runs.
     */
    public int duration = 0;

    public final TrackerSource progressTracker;

    // number of recover attempts
    public int retryCount;

    public MoviePlayer(Listener listener,
                       CacheFile cache,
                       TrackerSource progressTracker,
                       VideoSurfaceHolder surfaceSource) {
        this.listener = listener;
        this.cache = cache;
        this.progressTracker = progressTracker;
        this.surfaceSource = surfaceSource;
        this.surfaceSource.setCallback(this, mainHandler);
        this.duration = 0;
        this.volumeEnabled = true;
        this.state = PlayerState.INITIALIZED;
        this.retryCount = 0;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Always records the flag, but applies it at once only in PLAYING or PAUSED_WITH_MEDIA_PLAYER,
     * where a prepared player exists. In other states onPrepared applies the stored flag once
     * preparation ends.
     */
    @Override
    public void setVolumeEnabled(boolean enabled) {
        float volume;
        final MediaPlayer mp;
        synchronized (lock) {
            mp = mediaPlayer;
            volumeEnabled = enabled;
            if (state != PlayerState.PAUSED_WITH_MEDIA_PLAYER &&
                    state != PlayerState.PLAYING) {
                return;
            }
        }
        if (enabled) {
            volume = 1.0f;
        } else {
            volume = 0.0f;
        }
        mp.setVolume(volume, volume);
    }

    /**
     * Only the two paused states resume. PAUSED_WITHOUT_SURFACE requests a surface, and playback
     * then starts in onPrepared. PAUSED_WITH_MEDIA_PLAYER starts the existing player at once.
     * Every other state ignores the call.
     */
    @Override
    public void start() {
        final MediaPlayer mp;
        final PlayerState stateAfterLock;
        synchronized (lock) {
            mp = mediaPlayer;
            switch (state) {
                case INITIALIZED:
                case COMPLETE:
                case ERROR: {
                    return;
                }
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                case PREPARING_FOR_PLAYING:
                    // just ignore start() call for now
                    return;
                case PAUSED_WITHOUT_SURFACE:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                    return;
                case PLAYING:
                    // UI may perform a start() and stop() if it is not yet visible, so it ends up starting then pausing, etc...
                    // we don't have to do anything.
                    return;
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PLAYING;
                    break;
            }
            stateAfterLock = state;
        }

        if (stateAfterLock == PlayerState.WAITING_SURFACE_FOR_PLAYING) {
            surfaceSource.attachSurface();
        } else if (stateAfterLock == PlayerState.PLAYING) {
            mp.start();
            progressTracker.onPlaybackStarted();
        }
    }

    @Override
    public void stop() {
        releaseMediaPlayer();
    }

    /**
     * Works only from INITIALIZED; later calls are ignored until reset() sets INITIALIZED again.
     * The first frame comes from onSurfaceAvailable moving to RENDERING_FIRST_FRAME and onPrepared
     * then pausing on it.
     */
    @Override
    public void prepare() {
        synchronized (lock) {
            if (state != PlayerState.INITIALIZED) {
                return;
            }

            state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
        }
        surfaceSource.attachSurface();
    }

    /**
     * Queries the MediaPlayer only while PLAYING. Otherwise returns lastPosition, which pause(),
     * releaseMediaPlayer() and onCompletion record and reset() clears.
     */
    @Override
    public int getCurrentPosition() {
        MediaPlayer mp;
        synchronized (lock) {
            if (state != PlayerState.PLAYING) {
                return lastPosition;
            }
            mp = mediaPlayer;
        }
        return mp.getCurrentPosition();
    }

    /**
     * Ignored in ERROR. Setting INITIALIZED before releaseMediaPlayer means the release leaves the
     * state unchanged, and it lets the following prepare() pass its INITIALIZED check, so playback
     * restarts from position 0.
     */
    @Override
    public void reset() {
        synchronized (lock) {
            if (state == PlayerState.ERROR) {
                return;
            }
            this.lastPosition = 0;
            this.state = PlayerState.INITIALIZED;
        }

        releaseMediaPlayer();
        prepare();
    }

    /**
     * Any old player is released first, because the new one must be bound to the new surface.
     * First-frame states move to RENDERING_FIRST_FRAME and playback states move to
     * PREPARING_FOR_PLAYING. Paused, finished and initial states return without creating a player.
     */
    @Override
    public void onSurfaceAvailable(Surface surface) {
        // called from main thread.
        synchronized (lock) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;

            switch (state) {
                case INITIALIZED:
                case PAUSED_WITHOUT_SURFACE:
                case COMPLETE:
                case ERROR:
                    return;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.RENDERING_FIRST_FRAME;
                    break;
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    // fall through
                case WAITING_SURFACE_FOR_PLAYING:
                    state = PlayerState.PREPARING_FOR_PLAYING;
                    break;
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    return;
            }
        }

        try {
            // this could be long, so we are not in the synchronized block.
            MediaPlayer mp = new MediaPlayer();
            mp.setSurface(surface);
            mp.setOnInfoListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnErrorListener(this);
            // MediaPlayer must be able to read the cache file before setDataSource. On failure the
            // error goes to the listener, and the new player is never stored in mediaPlayer.
            Result result = cache.setReadable(true);
            if (!result.success) {
                // assertion error - can't set the cache file to be readable
                listener.onPlayerError(new AdError2(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_SET_READABLE_FAILED, null, null, result.error));
                return;
            }

            mp.setDataSource(cache.getAbsolutePath());
            // Returns at once; onPrepared later decides, from the state at that moment, whether to
            // start, pause on the first frame or do nothing.
            mp.prepareAsync();
            synchronized (lock) {
                mediaPlayer = mp;
            }
            // this does non-blocking IO, so won't block the main thread.
        } catch (IOException e) {
            listener.onPlayerError(new AdError2(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_DATA_EXCEPTION, null, e));
        } catch (IllegalStateException e) {
            listener.onPlayerError(new AdError2(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_SURFACE_CREATE_STATE_EXCEPTION, null, e));
        }
    }

    /**
     * The release saves the position and leaves a no-player state, so the next onSurfaceAvailable
     * can rebuild the player.
     */
    @Override
    public void onSurfaceDetached() {
        // called from main thread.
        // release the media player
        releaseMediaPlayer();
    }

    /**
     * Before playback begins, pausing only changes state, so a later onPrepared sees
     * PAUSED_WITHOUT_SURFACE and does not start. Only PLAYING touches the MediaPlayer. The
     * first-frame states keep their state but still notify the tracker and post CompleteTask.
     */
    @Override
    public void pause() {
        final MediaPlayer mp;
        final PlayerState stateAfterLock;
        synchronized (lock) {
            mp = mediaPlayer;
            switch (state) {
                case INITIALIZED:
                    return;
                case PREPARING_FOR_PLAYING:
                    // this means that we can pause while preparing is in progress.
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                    // in this state, there is no media player, so there is nothing to stop.
                case RENDERING_FIRST_FRAME:
                    break;
                case COMPLETE:
                case ERROR:
                case PAUSED_WITHOUT_SURFACE:
                case PAUSED_WITH_MEDIA_PLAYER:
                    return;
                case PLAYING:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;
            }
            stateAfterLock = state;
        }

        if (stateAfterLock == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            // Saved before pausing, because getCurrentPosition queries the player only while
            // PLAYING.
            lastPosition = mp.getCurrentPosition();
            mp.pause();
        }
        progressTracker.onPlaybackPaused();
        mainHandler.post(new CompleteTask(this));
    }

    /**
     * Detaches the player under the lock and maps the state to its no-player counterpart. Example:
     * PLAYING at 12000 ms becomes WAITING_SURFACE_FOR_PLAYING with lastPosition 12000. The next
     * surface moves it to PREPARING_FOR_PLAYING, and onPrepared seeks to 12000 and starts.
     */
    public final void releaseMediaPlayer() {
        MediaPlayer mp;
        PlayerState prevState;
        synchronized (lock) {
            mp = mediaPlayer;
            prevState = state;
            mediaPlayer = null;
            // this is safe to call in any state
            switch (state) {
                case INITIALIZED:
                case COMPLETE:
                case ERROR:
                    break;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.WAITING_SURFACE_FOR_FIRST_FRAME;
                    break;
                case PAUSED_WITHOUT_SURFACE:
                case PAUSED_WITH_MEDIA_PLAYER:
                    state = PlayerState.PAUSED_WITHOUT_SURFACE;
                    break;
                case WAITING_SURFACE_FOR_PLAYING:
                case PREPARING_FOR_PLAYING:
                case PLAYING:
                    state = PlayerState.WAITING_SURFACE_FOR_PLAYING;
                    break;
            }
        }
        if (mp == null) {
            return;
        }

        // Read only when the player was PLAYING; in every other state lastPosition is left as it
        // was.
        int position = 0;
        if (prevState == PlayerState.PLAYING) {
            position = mp.getCurrentPosition();
        }

        mp.setSurface(null);
        mp.reset();
        mp.release();

        if (prevState == PlayerState.PLAYING) {
            synchronized (lock) {
                this.lastPosition = position;
            }
        }
    }

    // be very careful with deadlocks between the media player thread and our other thread (main thread)
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Read before taking the lock, so no MediaPlayer call is made while lock is held on this
        // callback.
        int position = mediaPlayer.getCurrentPosition();

        synchronized (lock) {
            lastPosition = position;
            state = PlayerState.COMPLETE;
        }
        // COMPLETE is already set here, so if detaching leads to releaseMediaPlayer, the state
        // stays COMPLETE.
        progressTracker.handler.post(new CompletedEvent(progressTracker));
        surfaceSource.detachSurface();
        mainHandler.post(new ReadyTask(this));
    }

    /**
     * Returns true in every case, which tells MediaPlayer the error was handled. The (-38, 0) pair
     * is retried at most three times for the whole life of the player, since retryCount is set
     * only in the constructor. A retry releases the player and requests a surface again. Every
     * other error goes to the listener with what, extra and the retry count.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // retry a few times on error (-38, 0)
        if (what == -38 &&
                extra == 0 &&
                retryCount < 3) {
            retryCount++;
            releaseMediaPlayer();
            surfaceSource.attachSurface();
            return true;
        }

        listener.onPlayerError(new AdError2(AdErrorCode.FULL_CACHE_MOVIE_PLAYER_MEDIA_PLAYER_EXCEPTION, String.format("what: %d, extra: %d, retry: %d", what, extra, retryCount), null));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Records the duration and the player, then acts on the state. PREPARING_FOR_PLAYING starts
     * playback. RENDERING_FIRST_FRAME becomes PAUSED_WITH_MEDIA_PLAYER and posts ResumeTask.
     * WAITING_SURFACE_FOR_FIRST_FRAME only seeks and sets the volume. All other states return
     * before touching the player.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        int duration = mp.getDuration();
        final PlayerState stateAfterLock;
        boolean volumeEnabledCopy;
        synchronized (lock) {
            this.duration = duration;
            mediaPlayer = mp;
            volumeEnabledCopy = volumeEnabled;
            switch (state) {
                case INITIALIZED:
                case WAITING_SURFACE_FOR_PLAYING:
                case PLAYING:
                case PAUSED_WITH_MEDIA_PLAYER:
                case COMPLETE:
                case ERROR: {
                    return;
                }
                case PAUSED_WITHOUT_SURFACE:
                    // paused before preparing finished, nothing to do
                    return;
                case PREPARING_FOR_PLAYING:
                    state = PlayerState.PLAYING;
                    break;
                case RENDERING_FIRST_FRAME:
                    state = PlayerState.PAUSED_WITH_MEDIA_PLAYER;
                    break;
                case WAITING_SURFACE_FOR_FIRST_FRAME:
                    break;
            }
            stateAfterLock = state;
        }
        // Restores the saved position, so a player recreated after losing its surface resumes
        // where it stopped; after reset() this is 0.
        mp.seekTo(lastPosition);
        float leftVolume = 1.0f;
        float rightVolume = 1.0f;
        if (!volumeEnabledCopy) {
            leftVolume = 0.0f;
            rightVolume = 0.0f;
        }
        mp.setVolume(leftVolume, rightVolume);
        if (stateAfterLock == PlayerState.PLAYING) {
            mp.start();
            progressTracker.onPlaybackStarted();
        } else if (stateAfterLock == PlayerState.PAUSED_WITH_MEDIA_PLAYER) {
            mainHandler.post(new ResumeTask(this));
        }
    }
}
