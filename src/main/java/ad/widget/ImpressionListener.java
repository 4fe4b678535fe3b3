/*
 * Pre-draw listener that records an impression for its AdWebView on the first frame drawn while
 * the view is shown, then removes itself; returning true lets each frame draw.
 */
package ad.widget;

import android.view.ViewTreeObserver;

public class ImpressionListener implements ViewTreeObserver.OnPreDrawListener {

    public final AdWebView adView;

    public ImpressionListener(AdWebView view) {
        adView = view;
    }

    @Override
    public boolean onPreDraw() {
        if (adView.isShown()) {
            AdWebView.recordImpression(adView);
            ViewTreeObserver vto = adView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.removeOnPreDrawListener(this);
            }
        }
        return true;
    }
}
