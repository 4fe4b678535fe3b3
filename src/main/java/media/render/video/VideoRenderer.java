/*
 * Drives one track's video output: createDecoder attaches a VideoSampleBufferRenderer to the
 * TrackState, startCodec builds and configures its MediaCodec, and renderFrame, called with each
 * playback position, draws due frames, trims the shared SampleQueue and detaches the decoder once
 * a pending reset time has passed.
 */
package media.render.video;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.player.CachedMoviePlayer;
import movie.partialcache.TrackState;
import media.codec.async.CodecWrapper;
import media.codec.async.OutputBuffer;

/**
 * Renders the video samples of a track through its {@link VideoSampleBufferRenderer}.
 */
@TargetApi(16)
public class VideoRenderer implements VideoSampleBufferRenderer.Listener {

  public final Handler handler;
  public final TrackState player;
  public final Listener listener;

  public interface Listener {
  }

  /**
   * @param looper Looper on which callbacks are posted.
   */
  public VideoRenderer(
      final Looper looper,
      final TrackState player,
      final Listener listener
  ) {
    final String TAG = VideoRenderer.class.getName() + System.identityHashCode(this);

    this.handler = new Handler(looper);
    this.player = player;
    this.listener = listener;
  }

  /**
   * Posts the first frame ready callback to the handler.
   */
  public void scheduleCallback() {
    ReadyCallback callback = new ReadyCallback(this);
    // CallbackRunnable turns any exception from the callback into a reported error.
    handler.post(new CallbackRunnable(this, callback));
  }

  /**
   * Create the sample buffer renderer of the selected video track.
   */
  public void createDecoder(TrackState player, MediaFormat format) {
    player.videoRenderer = new VideoSampleBufferRenderer(format, new Handler(handler.getLooper()), this);
  }

  public void reportError(AdError2 error) {
    ((CachedMoviePlayer) listener).reportError(error);
  }

  /**
   * Release the decoder while keeping the renderer attached to the track.
   */
  public void releaseDecoder(TrackState player) {
    // The renderer stays attached in INIT, or in ERROR_RELEASED after an error, so startCodec can
    // give it a fresh codec.
    if (player.videoRenderer != null) {
      player.videoRenderer.release();
    }
  }

  /**
   * Unlike releaseDecoder, this drops the renderer, so renderFrame returns at once until
   * createDecoder runs again.
   */
  public void detachDecoder(TrackState player) {
    if (player.videoRenderer != null) {
      player.videoRenderer.release();
      player.videoRenderer = null;
    }
  }

  public void renderFrame(TrackState player, long positionUs) {
    if (player.videoRenderer == null) return;

    SampleQueue sampleQueue = player.sampleReader;
    // Detaching needs a pending reset and a position strictly past resetTimeUs: with resetTimeUs
    // 2,000,000, a position of 2,000,000 keeps the decoder.
    boolean detachMediaCodec = (sampleQueue.resetPending) && (positionUs > sampleQueue.resetTimeUs);

    VideoSampleBufferRenderer renderer = player.videoRenderer;
    VideoSampleBufferRenderer.State state = renderer.state;
    // READY becomes PLAYING on the first call; playbackTimeUs lets onOutputBufferAvailable draw
    // late frames directly when none are pending.
    if (state == VideoSampleBufferRenderer.State.READY
        || state == VideoSampleBufferRenderer.State.PLAYING) {
      renderer.state = VideoSampleBufferRenderer.State.PLAYING;
      renderer.playbackTimeUs = positionUs;
      // Drop late frames and render only the latest one before the position.
      if (renderer.hasFrameBefore(positionUs)) {
        OutputBuffer pendingFrame;
        // Each pass takes the head frame and drops it undrawn only while an earlier-than-position
        // frame remains: frames 0, 33,000 and 66,000 at position 50,000 drop 0, draw 33,000 and
        // keep 66,000.
        while (true) {
          pendingFrame = renderer.pendingFrames.pollFirst();
          if (!renderer.hasFrameBefore(positionUs)) {
            break;
          }
          renderer.codec.releaseOutputBuffer(pendingFrame, false);
        }
        renderer.codec.releaseOutputBuffer(pendingFrame, true);
      }
    }

    // Once playback reaches the latest queued sync sample, earlier samples leave pendingSamples,
    // so startCodec requeues from that sync sample; appliedTimeUs makes this run once per sync
    // sample.
    if (sampleQueue.switchTimeUs != sampleQueue.appliedTimeUs
        && sampleQueue.switchTimeUs <= positionUs) {
      while (!sampleQueue.pendingSamples.isEmpty()
          && sampleQueue.pendingSamples.peekFirst().timestampUs < sampleQueue.switchTimeUs) {
        sampleQueue.pendingSamples.pollFirst();
      }
      // mark queue as up-to-date
      sampleQueue.appliedTimeUs = sampleQueue.switchTimeUs;
    }

    if (detachMediaCodec && player.videoRenderer != null) {
      detachDecoder(player);
    }
  }

  public void startCodec(
      TrackState player,
      Surface surface
  ) {
    SampleQueue sampleQueue = player.sampleReader;
    // pollLast with addFirst returns the old codec's samples to the front of freeSamples in their
    // original order, so they are fed again first.
    while (!sampleQueue.pendingSamples.isEmpty()) {
      sampleQueue.freeSamples.addFirst(sampleQueue.pendingSamples.pollLast());
    }

    VideoSampleBufferRenderer renderer = player.videoRenderer;
    long position = player.position;
    // Only an INIT renderer gets a codec; FIRST_FRAME_RENDERING makes onOutputBufferAvailable skip
    // frames before startTimeUs.
    if (renderer.state == VideoSampleBufferRenderer.State.INIT) {
      renderer.state = VideoSampleBufferRenderer.State.FIRST_FRAME_RENDERING;

      MediaCodec mediaCodec;
      try {
        mediaCodec = MediaCodec.createDecoderByType(renderer.format.getString(MediaFormat.KEY_MIME));
      } catch (Exception e) {
        ((CachedMoviePlayer) ((VideoRenderer) renderer.listener).listener).reportError(new AdError2(
            AdErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED,
            null,
            e
        ));
        return;
      }

      int sdkVersion = Build.VERSION.SDK_INT;
      renderer.codec = new CodecWrapper(mediaCodec, renderer, renderer.handler.getLooper());

      // Set start time to filter the first frames.
      renderer.startTimeUs = position;
      renderer.codec.configure(renderer.format, surface);
    }

  }

}
