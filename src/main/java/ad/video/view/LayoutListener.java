package ad.video.view;

import android.view.ViewTreeObserver;

/**
 * Listener for relayouting the view before each draw.
 */
public class LayoutListener implements ViewTreeObserver.OnPreDrawListener {
    public final VideoAdView view;

    public LayoutListener(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        view.onPreDrawLayout();
        // Returning true lets every draw go ahead after the relayout.
        return true;
    }
}
