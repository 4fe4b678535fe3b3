package ads.sdk.core.common.web.widget.events;

/**
 * Listener types of the ad widgets.
 */
public class WidgetListeners {

    /**
     * Marker of the listeners of an interstitial screen.
     */
    public interface InterstitialEventListener {
    }
}
