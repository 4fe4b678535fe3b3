/*
 * Drives playback of a partially cached movie. Public control calls such as prepare, start, pause,
 * seekTo and reset each wrap a handler callback in an ActionTask and post it to the worker looper,
 * while reportError jumps to the front of that queue. Shared state lives in the PlayerState field
 * and in the TrackState that bundles the audio and video sample buffers, which fillBuffers tops up
 * from the demuxer. The stall, completion and surface-detach paths stop the frame timer and hand
 * the track state to the renderers. They then post tracker events to the event dispatcher's
 * handler and listener notices to the main looper.
 */
package app.player;

import android.animation.TimeAnimator;
import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import ad.config.MovieSettings;
import ad.core.AdError2;
import ad.core.events.CompletedEvent;
import ad.core.events.ResumedEvent;
import ad.core.events.StalledEvent;
import app.ad.AdLogger;
import app.ad.core.view.TrackerSource;
import app.cache.file.CacheFile;
import app.cache.request.Loader;
import app.ad.sdk.core.event.display.BoxSource;
import media.render.video.SampleQueue;
import media.render.video.VideoRenderer;
import movie.partialcache.FrameTimer;
import movie.partialcache.Marker;
import movie.partialcache.MoviePlayerDataManager;
import movie.partialcache.Sample;
import movie.partialcache.TrackState;
import app.ad.sdk.core.player.partialcache.audio.AudioStateMachine;

@TargetApi(16)
public class CachedMoviePlayer implements
        app.player.PlayerControl,
        Marker.Tag,
        FrameTimer.Listener,
        VideoSurfaceHolder.SurfaceCallback,
        VideoRenderer.Listener,
        AudioStateMachine.Listener {
    /**
     * Appending the identity hash gives each instance its own log tag, so messages from two
     * players can be told apart.
     */
    public final String logTag = CachedMoviePlayer.class.getName()
            + System.identityHashCode(this);
    public final app.ad.sdk.core.player.partialcache.audio.AudioBuffer audioBuffer;
    public final Marker demuxer;
    public final SampleQueue videoBuffer;
    public final long bufferDurationUs;
    public final VideoRenderer videoRenderer;
    public final AudioStateMachine audioRenderer;
    public final FrameTimer frameTimer;
    /**
     * Bound to the main looper; the completion, stall and resume notifiers are posted here rather
     * than on the worker thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every control callback and every error handler is posted to this handler, which runs on the
     * looper passed to the constructor; the renderers are built on the same looper.
     */
    public final Handler workerHandler;
    public final PlayerControl.Listener listener;
    public final CacheFile bandwidthMeter;
    /**
     * One TrackState is shared by both renderers and handed to every callback run through
     * ActionTask or SafeActionTask.
     */
    public final TrackState playbackInfo;
    public final TrackerSource eventDispatcher;
    public final VideoSurfaceHolder renderer;
    public final AdLogger config;
    /**
     * Starts at -1 and is the value getDuration returns.
     */
    public int trackIndex = -1;
    public CachedMoviePlayer.PlayerState state = CachedMoviePlayer.PlayerState.INIT;

    public CachedMoviePlayer(PlayerControl.Listener listener,
                      CacheFile bandwidthMeter,
                      Loader loader,
                      BoxSource boxSource,
                      TrackerSource eventDispatcher,
                      VideoSurfaceHolder renderer,
                      Looper looper,
                      AdLogger config) {
        workerHandler = new Handler(looper);
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
        {
            // With no movie settings the buffer kept ahead of the play position is 2,000,000 µs (2
            // s). Otherwise bufferMillis is converted to microseconds, so 500 ms gives 500,000 µs.
            MovieSettings settings = loader.config.movieSettings;
            bufferDurationUs =
                    settings == null ? 2000000L : settings.bufferMillis * 1000L;
        }
        this.eventDispatcher = eventDispatcher;
        this.renderer = renderer;
        this.renderer.setCallback(this, workerHandler);
        demuxer =
                new MoviePlayerDataManager(config,
                        bandwidthMeter, loader,
                        boxSource,
                        this,
                        looper);
        frameTimer = new FrameTimer(this);

        audioBuffer = new app.ad.sdk.core.player.partialcache.audio.AudioBuffer();
        videoBuffer = new SampleQueue();
        // Both buffers must exist before the TrackState is built, and the TrackState before the
        // renderers, since each renderer is given it.
        playbackInfo = new TrackState(audioBuffer, videoBuffer);
        audioRenderer = new AudioStateMachine(
                workerHandler.getLooper(),
                playbackInfo,
                this);
        videoRenderer = new VideoRenderer(
                workerHandler.getLooper(),
                playbackInfo,
                this);
        this.config = config;
    }

    @Override
    public int getDuration() {
        return trackIndex;
    }

    /**
     * Pulls samples from the demuxer until each buffer covers the given time or the demuxer
     * returns null, then returns true only if both cover it. Callers pass the play position plus
     * bufferDurationUs, so at position 1,000,000 µs with the default buffer both queues are filled
     * up to 3,000,000 µs.
     */
    public final boolean fillBuffers(long time) {
        while (!audioBuffer.hasDataUntil(time)) {
            Sample sample = ((MoviePlayerDataManager) this.demuxer).pollAudioSample();
            if (sample == null) break;
            audioBuffer.samples.addLast(sample);
            audioBuffer.lastTimestampUs = sample.timestampUs;
            // The demuxer's keyFrame flag is what sets endOfStream here; ClockUpdateTask reads it
            // with lastTimestampUs to detect completion.
            if (sample.keyFrame) {
                audioBuffer.endOfStream = true;
            }
        }

        // For video, resetPending doubles as the stop flag: once a keyFrame-flagged sample sets
        // it, the loop ends and the buffer counts as covering any time.
        while (!(videoBuffer.resetPending || videoBuffer.resetTimeUs >= time)) {
            Sample sample = ((MoviePlayerDataManager) this.demuxer).pollVideoSample();
            if (sample == null) break;
            videoBuffer.freeSamples.addLast(sample);
            videoBuffer.resetTimeUs = sample.timestampUs;
            if (sample.keyFrame) {
                videoBuffer.resetPending = true;
            }
        }

        // Rechecks after polling, because either loop may have stopped on a null sample before
        // reaching the time.
        return audioBuffer.hasDataUntil(time)
                && (videoBuffer.resetPending || videoBuffer.resetTimeUs >= time);
    }

    public void onFormatChanged(final int trackIndex,
                                final MediaFormat audioFormat,
                                final MediaFormat videoFormat) {
        // The format change is handled later on the worker thread, not on the caller's thread.
        MetaDataPreparedHandler handler =
                new MetaDataPreparedHandler(this, trackIndex,
                        videoFormat, audioFormat);
        workerHandler.post(new ActionTask(this, handler));
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        PlayerState nextState;
        // Only the two requesting states start the codec. The state the surface arrives in decides
        // whether playback goes on to render a first frame or to prepare video for playing.
        if (this.state == PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME) {
            videoRenderer.startCodec(
                    playbackInfo, surface);
            nextState = PlayerState.FIRST_FRAME_RENDERING;
        } else if (this.state == PlayerState.REQUESTING_SURFACE_FOR_PLAYING) {
            videoRenderer.startCodec(
                    playbackInfo, surface);
            nextState = PlayerState.VIDEO_PREPARING;
        } else {
            // Any other state logs and returns without touching the codec or changing the state.
            config.logInfo(logTag, String.format("onSurfaceCreate unexpected state: %s",
                    this.state));
            return;
        }
        this.state = nextState;
    }

    /**
     * Same teardown as onStall (stop the frame timer, update audio, release the video decoder),
     * but it moves to COMPLETE and posts CompletedEvent and PlayerReadyNotifier instead.
     */
    public final void onPlaybackComplete(TrackState trackState) {
        state = PlayerState.COMPLETE;
        disableFrameTimer();
        audioRenderer.updatePlayback(trackState);
        videoRenderer.releaseDecoder(trackState);
        eventDispatcher.handler.post(new CompletedEvent(eventDispatcher));
        mainHandler.post(new PlayerReadyNotifier(this));
    }

    public void reportError(final AdError2 error) {
        PlaybackErrorHandler handler = new PlaybackErrorHandler(this, error);
        // Posted at the front of the worker queue so it runs before control tasks already waiting.
        // SafeActionTask wraps it, so a throw inside the error handler comes back through this
        // method.
        workerHandler.postAtFrontOfQueue(new SafeActionTask(this, handler));
    }

    @Override
    public void setVolumeEnabled(boolean enabled) {
        MuteHandler handler = new MuteHandler(this, enabled);
        workerHandler.post(new ActionTask(this, handler));
    }

    @Override
    public void start() {
        StartHandler handler = new StartHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    /**
     * Does nothing until both buffers cover position plus bufferDurationUs, so resuming needs a
     * full buffer window, not just the next sample. A stall during playing goes back to requesting
     * a surface and attaches one; a stall during pause returns to PAUSE with no surface. Other
     * states fill the buffers but change nothing.
     */
    public final void resumeAfterStall(TrackState trackState) {
        if (!fillBuffers(trackState.position + bufferDurationUs)) return;
        if (state == PlayerState.STALL) {
            state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
            renderer.attachSurface();
            eventDispatcher.handler.post(new ResumedEvent(eventDispatcher));
            mainHandler.post(new CompletionNotifier(this));
        } else if (state == PlayerState.STALL_PAUSE) {
            state = PlayerState.PAUSE;
            eventDispatcher.handler.post(new ResumedEvent(eventDispatcher));
            mainHandler.post(new CompletionNotifier(this));
        }
    }

    @Override
    public void stop() {
        config.logDebug(logTag, "releaseViewCollection");
    }

    /**
     * Moving to STALL here is what lets resumeAfterStall restart playback once the buffers refill.
     */
    public final void onStall(TrackState trackState) {
        state = PlayerState.STALL;
        disableFrameTimer();
        audioRenderer.updatePlayback(trackState);
        videoRenderer.releaseDecoder(trackState);
        eventDispatcher.handler.post(new StalledEvent(eventDispatcher));
        mainHandler.post(new ErrorNotifier(this));
    }

    @Override
    public void prepare() {
        PrepareHandler handler = new PrepareHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    @Override
    public int getCurrentPosition() {
        // Position is kept in microseconds, and dividing by 1000 gives milliseconds, so 1,500,000
        // µs reports 1500.
        return (int) (playbackInfo.position / 1000L);
    }

    @Override
    public void reset() {
        ReplayHandler handler = new ReplayHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    @Override
    public void onSurfaceDetached() {
        // Losing the surface before the first frame just waits for a new one. Losing it while
        // preparing or playing also stops the frame timer, notifies the tracker and updates the
        // audio state. Both cases release the video decoder, while any other state returns first
        // and leaves the decoder alone.
        switch (state) {
            case FIRST_FRAME_RENDERING:
                this.state = PlayerState.REQUESTING_SURFACE_FOR_FIRST_FRAME;
                break;
            case VIDEO_PREPARING:
            case AUDIO_PREPARING:
            case PLAYING:
                this.state = PlayerState.REQUESTING_SURFACE_FOR_PLAYING;
                disableFrameTimer();
                eventDispatcher.notifyDetached();
                audioRenderer.updatePlayback(playbackInfo);
                break;
            default:
                return;
        }
        videoRenderer.releaseDecoder(playbackInfo);
    }

    @Override
    public void pause() {
        PlayHandler handler = new PlayHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    public void resume() {
        AudioReadyHandler handler = new AudioReadyHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    public void seekTo(long timeUs) {
        ClockUpdateTask callback = new ClockUpdateTask(this, timeUs);
        workerHandler.post(new ActionTask(this, callback));
    }

    /**
     * Only clears the enabled flag and leaves the animator running, unlike disableFrameTimer.
     */
    public void disableFrameTimerUpdates() {
        frameTimer.enabled = false;
    }

    public void onSamplesQueued() {
        SampleQueuedHandler handler = new SampleQueuedHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    public void pauseRendering() {
        VideoReadyHandler
                handler = new VideoReadyHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    public void onFileRead() {
        SampleDequeuedHandler
                handler = new SampleDequeuedHandler(this);
        workerHandler.post(new ActionTask(this, handler));
    }

    /**
     * Ends and drops the animator, so a second call finds null and does nothing.
     */
    public final void disableFrameTimer() {
        TimeAnimator animator = frameTimer.animator;
        if (animator != null) {
            animator.end();
            frameTimer.animator = null;
        }
    }

    public enum PlayerState {
        INIT, WAITING_METADATA, REQUESTING_SURFACE_FOR_FIRST_FRAME, FIRST_FRAME_RENDERING,
        PAUSE, REQUESTING_SURFACE_FOR_PLAYING, VIDEO_PREPARING, AUDIO_PREPARING, PLAYING,
        COMPLETE, STALL, STALL_PAUSE, ERROR
    }
}
