package app.config.event;

/**
 * SUCCESSION needs the threshold in one unbroken stretch; MOVIE_POSITION fires once the playhead
 * reaches the threshold.
 */
public enum ProgressMode {
    SUCCESSION,
    MOVIE_POSITION
}
