/*
 * Click callback that accepts every sender, so no gesture is filtered out.
 */
package app.ad;

public class TouchFilter implements SwipeDismissTouchListener.ClickCallback {
    public final AdPlayer owner;

    public TouchFilter(AdPlayer adView) {
        this.owner = adView;
    }

    @Override
    public boolean accept(Object sender) {
        return true;
    }
}
