package app.ad.sdk.core.player.partialcache.audio;

import movie.partialcache.Sample;

import java.util.ArrayDeque;

/**
 * The sound track's samples between the data manager and the audio decoder. samples wait for the
 * decoder; activeSamples have been queued into it and are fed again when a new decoder starts.
 */
public class AudioBuffer {
    public final ArrayDeque<Sample> samples = new ArrayDeque<>();
    public final ArrayDeque<Sample> activeSamples = new ArrayDeque<>();
    // timestamp of the last sample taken from the data manager
    public long lastTimestampUs = 0L;
    // set once the last sample of the track has been taken
    public boolean endOfStream = false;
    public boolean hasSoundTrack = false;

    /**
     * Whether the buffer holds the sound up to timeUs: always without a sound track or after the
     * last sample.
     */
    public boolean hasDataUntil(long timeUs) {
        return !hasSoundTrack || endOfStream || lastTimestampUs >= timeUs;
    }
}
