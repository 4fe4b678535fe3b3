package ad.view;

/**
 * A command or event a page's JavaScript bridge puts in its screen's queue: its type, the page it
 * came from (a Type name) and an optional payload (also read as data).
 */
public class AdEvent {

    public enum JsCommandType {
        CLICK_AD,
        CLICK_CLOSE,
        CLICK_INFORMATION,
        VIEW_SOURCE,
        VIDEO_RECT,
        MRAID_CLOSE,
        MRAID_EXPAND,
        MRAID_OPEN,
        MRAID_PLAY_VIDEO,
        MRAID_RESIZE,
        MRAID_SET_ORIENTATION_PROPERTIES,
        MRAID_USE_CUSTOM_CLOSE
    }

    /**
     * The page an event comes from.
     */
    public enum Type {
        MRAID,
        HTML_ON_PLAYING,
        END_CARD
    }

    public static final AdEvent CLOSE = new AdEvent(JsCommandType.CLICK_CLOSE, "");
    public static final AdEvent INFORMATION = new AdEvent(JsCommandType.CLICK_INFORMATION, "");

    public final JsCommandType type;
    public final String origin;
    public final Object payload;
    public final Object data;

    public AdEvent(JsCommandType type, String origin) {
        this(type, origin, null);
    }

    public AdEvent(JsCommandType type, String origin, String payload) {
        this.type = type;
        this.origin = origin;
        this.payload = payload;
        this.data = payload;
    }
}
