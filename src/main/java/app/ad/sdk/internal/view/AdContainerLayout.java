package app.ad.sdk.internal.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame inside an ad view that holds the creative (movie surface or image). Every child gets
 * the layout params the ad view last computed for the viewport crop.
 */
public class AdContainerLayout extends FrameLayout {
    public FrameLayout.LayoutParams adViewLayoutParams;

    public AdContainerLayout(Context context, FrameLayout.LayoutParams adViewLayoutParams) {
        super(context);
        this.adViewLayoutParams = adViewLayoutParams;
    }

    @Override
    public void addView(View child) {
        super.addView(child, adViewLayoutParams);
    }
}
