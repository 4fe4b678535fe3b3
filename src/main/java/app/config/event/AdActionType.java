package app.config.event;

/**
 * Action reported by a beacon; code is the value sent for it.
 */
public enum AdActionType {
    REDIRECT(1),
    IMPRESSION(2),
    ENTER_FULL_SCREEN(3),
    CLOSE(4),
    OPEN_URL(5),
    QUESTIONNAIRE(6),
    LOAD(7),
    REPLAY(8),
    STALLED(9),
    RECOVERED(10),
    VIEW_THROUGH(11),
    PAUSE(12),
    RESUME(13),
    VIMP(14);

    public final int code;

    AdActionType(int code) {
        this.code = code;
    }
}
