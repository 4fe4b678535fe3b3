package app.ad.core.model.layout;

/**
 * When an element or hit area is active: by playback (null: always), by readiness and by whether
 * the movie has ended.
 */
public class ElementConditions {
    public enum Ready {
        EVERYTIME,
        READY,
        NOT_READY
    }

    public enum Ended {
        EVERYTIME,
        ENDED,
        NOT_ENDED
    }

    public final PlaybackCondition playback;
    public final Ready ready;
    public final Ended ended;

    public ElementConditions(PlaybackCondition playback, Ready ready, Ended ended) {
        this.playback = playback;
        this.ready = ready;
        this.ended = ended;
    }
}
