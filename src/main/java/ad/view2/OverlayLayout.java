/*
 * Lays out two overlay views in one RelativeLayout row: the left view wraps its content at the
 * parent's left edge, and the right view is a square pinned to the right edge.
 */
package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ad.fullboard.AdContainer;

@SuppressLint("ViewConstructor")
public class OverlayLayout extends RelativeLayout {

    public final ActionButton leftView;
    public final View rightView;

    public OverlayLayout(Context context, ActionButton leftView, View rightView) {

        super(context);

        this.leftView = leftView;
        this.rightView = rightView;

        // One margin resource supplies the top offset for both views and the right view's right
        // inset.
        int overlayElementsMarginSmall = getResources().getDimensionPixelSize(
                AdContainer.nend_video_ad_overlay_elements_margin);

        // Configure the left view layout
        RelativeLayout.LayoutParams layoutLeft = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutLeft.setMargins(
                0,
                overlayElementsMarginSmall,
                0,
                0);
        // Both views are vertically centered, so the top margin shifts them down from the center
        // line rather than from the top edge.
        layoutLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutLeft.addRule(RelativeLayout.CENTER_VERTICAL);

        this.leftView.setLayoutParams(layoutLeft);

        // Configure the right view layout
        final int viewSize = context
                .getResources()
                .getDimensionPixelSize(AdContainer.nend_video_ad_overlay_content_size);
        // The right view is forced to a square whose side comes from the overlay content size
        // resource.
        RelativeLayout.LayoutParams layoutRight = new LayoutParams(viewSize, viewSize);

        layoutRight.setMargins(
                0,
                overlayElementsMarginSmall,
                overlayElementsMarginSmall,
                0);

        layoutRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutRight.addRule(RelativeLayout.CENTER_VERTICAL);

        this.rightView.setLayoutParams(layoutRight);

        // The views are added after their layout params are set, so addView keeps these params
        // instead of creating defaults.
        this.addView(this.leftView);
        this.addView(this.rightView);
    }
}
