/*
 * Styles a card view with a rounded background drawable, outline clipping and elevation, then pads
 * it by the shadow size that the maximum elevation and radius give. The target must be a
 * CardBoundsSetter, because apply casts it to one and any other type throws ClassCastException.
 */
package ad.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import net.nend.android.internal.ui.views.fullboard.NendCardView;

public class CardStyler implements CardStyle {

    @Override
    public void apply(
            CardTarget target,
            Context context,
            ColorStateList backgroundColor,
            float radius,
            float elevation,
            float maxElevation
    ) {
        CardBackgroundDrawable bgDrawable = new CardBackgroundDrawable(backgroundColor, radius);
        CardBoundsSetter boundsSetter = (CardBoundsSetter) target;
        NendCardView cardView = boundsSetter.cardView;
        cardView.setBackground(bgDrawable);
        View view = cardView;
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // The drawable is only updated when the maximum elevation differs, so an equal value skips
        // recomputing its bounds and redrawing.
        if (maxElevation != bgDrawable.maxElevation) {
            bgDrawable.maxElevation = maxElevation;
            bgDrawable.updateBounds(null);
            bgDrawable.invalidateSelf();
        }
        // Rounded up to whole pixels: radius 8 and maximum elevation 4 give about 6.34 across and
        // 8.34 down, so the padding is 7 and 9.
        int horizontalPadding = (int) Math.ceil((double) ShadowDrawable.getHorizontalShadowSize(maxElevation, radius, true));
        int verticalPadding = (int) Math.ceil((double) ShadowDrawable.getVerticalShadowSize(maxElevation, radius, true));
        boundsSetter.setBounds(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    /**
     * apply keeps no state of its own, so there is nothing to undo.
     */
    @Override
    public void reset() {
    }
}
