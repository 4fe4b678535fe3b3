package app.config.event;

/**
 * What a progress trigger counts: the ad's visible time (REAL) or the movie's playback (MOVIE).
 */
public enum AdType {
    REAL,
    MOVIE
}
