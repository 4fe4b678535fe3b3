/*
 * Builds the view of a shape element: a GradientDrawable background filled with the spec's parsed
 * colour and rounded by its cornerRadius, plus, when the spec names an image, a child ImageView
 * that the CreativeFactory makes from the ad's cached files.
 */
package app.ad.core.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ad.ViewUtils;
import app.ad.core.model.layout.ShapeSpec;
import app.ad.sdk.core.cache.CreativeFactory;

/**
 * A shape element: a filled rounded rectangle, with the cached image over it when one is set.
 */
public class ShapeElementView extends FrameLayout {
    public final ShapeSpec spec;

    public ShapeElementView(Context context, CreativeFactory cache, ShapeSpec spec) {
        super(context);
        this.spec = spec;
        GradientDrawable background = new GradientDrawable();
        background.setColor(ViewUtils.parseColor(spec.color));
        // cornerRadius reaches the drawable unscaled, so it is taken as pixels.
        background.setCornerRadius(spec.cornerRadius);
        setBackground(background);
        if (spec.image != null) {
            ImageView image = cache.createImageView(context, spec.image);
            // FIT_XY stretches the bitmap to the frame's size whatever its aspect ratio, and
            // MATCH_PARENT makes it cover the whole background.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
