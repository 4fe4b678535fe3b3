package app.ad.sdk.core.player.partialcache;

import movie.partialcache.Sample;

import java.util.ArrayDeque;

/**
 * The samples one run of the data manager has read and the player has not taken yet, per track
 * in file order.
 */
public class FetchState {
    public final ArrayDeque<Sample> videoSamples = new ArrayDeque<>();
    public final ArrayDeque<Sample> audioSamples = new ArrayDeque<>();
}
