package media.render.video;

import movie.partialcache.Sample;

import java.util.ArrayDeque;

/**
 * Meeting between video decoder and video renderer. Not thread safe.
 */
public class SampleQueue {

  /**
   * Samples waiting to be queued into the decoder.
   */
  public ArrayDeque<Sample> freeSamples = new ArrayDeque<>();

  /**
   * Samples already queued into the decoder.
   */
  public ArrayDeque<Sample> pendingSamples = new ArrayDeque<>();

  /**
   * Sync timestamp up to which pendingSamples have been trimmed.
   */
  public long appliedTimeUs = 0;

  /**
   * Timestamp of the latest queued sync sample.
   */
  public long switchTimeUs = 0;

  /**
   * Flag to detach the decoder once playback passes resetTimeUs.
   */
  public boolean resetPending = false;

  /**
   * Timestamp after which the decoder is detached.
   */
  public long resetTimeUs = 0;

  /**
   * Returns the queue to its initial state: both deques are empty, all timestamps are zero and no
   * reset is pending.
   */
  public void clear() {
    this.freeSamples.clear();
    this.pendingSamples.clear();
    this.appliedTimeUs = 0;
    this.switchTimeUs = 0;
    this.resetPending = false;
    this.resetTimeUs = 0;
  }
}
