package net.nend.android.internal.ui.views.fullboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ad.card.CardBoundsSetter;
import ad.card.CardStyler;

/**
 * The card of a full-board ad: a white rounded background with elevation, its content padded by
 * its own padding (b) plus the shadow insets (c) that CardStyler works out.
 */
public class NendCardView extends FrameLayout {

    public final Rect b = new Rect();
    public final Rect c = new Rect();

    public NendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        b.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        float density = context.getResources().getDisplayMetrics().density;
        new CardStyler().apply(new CardBoundsSetter(this, true), context, ColorStateList.valueOf(Color.WHITE),
                4 * density, 2 * density, 2 * density);
    }

    public static void a(NendCardView view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
