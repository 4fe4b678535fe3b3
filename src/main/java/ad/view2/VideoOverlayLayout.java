/*
 * Overlay holding a close button and a skip button. Both are squares sized from one dimension
 * resource and spaced by a margin from another, and both are added as children in the constructor.
 */
package ad.view2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import app.ad.fullboard.AdContainer;

@SuppressLint({"ViewConstructor"})
public class VideoOverlayLayout extends RelativeLayout {
    public final View closeButton;
    public final View skipButton;

    public VideoOverlayLayout(Context context, View closeButton, View skipButton) {
        super(context);
        this.closeButton = closeButton;
        this.skipButton = skipButton;
        int spaceSmall = AdContainer.nend_video_ad_overlay_elements_margin;
        int buttonSize = AdContainer.nend_video_ad_overlay_content_size;
        // Resource ids become pixel sizes for the current density; both buttons use the same size
        // and margin.
        int margin = getResources().getDimensionPixelSize(spaceSmall);
        int size = getResources().getDimensionPixelSize(buttonSize);
        LayoutParams closeParams = new LayoutParams(size, size);
        closeParams.addRule(9);
        closeParams.addRule(12);
        // The close button's margin is on its left and bottom edges only; the skip button below
        // mirrors this on its right and bottom.
        closeParams.setMargins(margin, 0, 0, margin);
        this.closeButton.setLayoutParams(closeParams);
        LayoutParams skipParams = new LayoutParams(size, size);
        skipParams.addRule(11);
        skipParams.addRule(12);
        skipParams.setMargins(0, 0, margin, margin);
        this.skipButton.setLayoutParams(skipParams);
        addView(this.closeButton);
        addView(this.skipButton);
    }
}
