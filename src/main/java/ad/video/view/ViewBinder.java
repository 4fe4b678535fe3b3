/*
 * Native video ad observer that holds the video view it is bound to.
 */
package ad.video.view;

public class ViewBinder implements NativeVideoAd.Observer {
    public final VideoAdView view;

    public ViewBinder(final VideoAdView view) {
        this.view = view;
    }
}
