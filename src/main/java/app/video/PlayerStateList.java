/*
 * List of four playback states in fixed order, PREPARING, PLAYING, PAUSING and COMPLETED, at
 * indexes 0 to 3.
 */
package app.video;

import java.util.ArrayList;

import app.sensor.location.PlaybackState;

public final class PlayerStateList extends ArrayList<PlaybackState> {

    public PlayerStateList() {
        add(PlaybackState.PREPARING);
        add(PlaybackState.PLAYING);
        add(PlaybackState.PAUSING);
        add(PlaybackState.COMPLETED);
    }
}
