package app.ad.core.model.layout;

/**
 * When an element shows, by playback: always, while playing, while paused, from minTime until
 * maxTime (ms), or once minTime is reached and playback stopped.
 */
public class PlaybackCondition {
    public enum Mode {
        EVERYTIME,
        PLAY,
        PAUSE,
        REPEAT,
        PLAYTIME
    }

    public final Mode mode;
    public final Integer minTime;
    public final Integer maxTime;

    public PlaybackCondition(Mode mode, Integer minTime, Integer maxTime) {
        this.mode = mode;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }
}
