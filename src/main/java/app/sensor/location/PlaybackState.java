/*
 * Names the four stages a media playback can be in.
 */
package app.sensor.location;

/**
 * Playback states.
 */
public enum PlaybackState {
    PREPARING,
    PLAYING,
    PAUSING,
    COMPLETED
}
