/*
 * Holds one ad view and moves it between hosts, remembering the host it was last attached to.
 */
package app.ad;

public class ViewSlot {
    public ViewHost currentHost;
    public final BaseAdView2 view;
    public final Object lock = new Object();

    public void attachHost(ViewHost host) {
        synchronized (this.lock) {
            // Attaching to the same host again does nothing, so the view is not re-added or laid
            // out twice.
            if (this.currentHost == host) {
                return;
            }
            this.currentHost = host;
            ViewUtils.removeFromParent(this.view);
            BaseAdView2 view = this.view;
            AdContainerView adContainerView = (AdContainerView) host;
            adContainerView.addView(view);
            // The viewport and element layout are applied only when the host already has a layout,
            // using the view's playback position and the host's current size.
            if (adContainerView.adLayout != null) {
                view.setViewport(adContainerView.findMovieConfig(adContainerView.adLayout));
                adContainerView.layoutElements(view.getCurrentPosition(), adContainerView.getWidth(), adContainerView.getHeight());
            }
        }
    }

    public ViewSlot(BaseAdView2 view) {
        this.view = view;
    }
}
