/*
 * Swipe callback that approves every token; accept does not read the stored view or click
 * listener.
 */
package app.ad;

public class AlwaysAcceptFilter implements SwipeDismissTouchListener.SwipeCallback {

    public final AdContainerView adView;
    public final AdContainerView.ElementClickListener listener;

    public AlwaysAcceptFilter(AdContainerView adView, AdContainerView.ElementClickListener listener) {
        this.adView = adView;
        this.listener = listener;
    }

    @Override
    public boolean accept(Object token) {
        return true;
    }
}
