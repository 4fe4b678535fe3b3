/*
 * Holds a card view and a border flag, and receives the shadow padding that CardStyler computes
 * for the card.
 */
package ad.card;

import android.graphics.Rect;

import net.nend.android.internal.ui.views.fullboard.NendCardView;

public class CardBoundsSetter implements CardTarget {

    public final NendCardView cardView;
    public final boolean useBorder;

    public CardBoundsSetter(NendCardView cardView, boolean useBorder) {
        this.cardView = cardView;
        this.useBorder = useBorder;
    }

    /**
     * The four values go unchanged into c, then each is increased by the matching edge of b before
     * the static call; with b at (2,2,2,2), setBounds(7,9,7,9) passes (9,11,9,11).
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.cardView.c.set(left, top, right, bottom);
        NendCardView view = this.cardView;
        Rect extra = view.b;
        // the requested bounds are widened by the card's own rect before being applied
        NendCardView.a(view, left + extra.left, top + extra.top, right + extra.right, bottom + extra.bottom);
    }

}
