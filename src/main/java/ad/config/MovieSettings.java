package ad.config;

/**
 * Playback settings of a movie ad for the partial-cache player.
 */
public class MovieSettings {
    /**
     * Playback buffer the partial-cache player waits for before it plays on, in ms (2 s when not
     * set).
     */
    public long bufferMillis = 2000L;
}
