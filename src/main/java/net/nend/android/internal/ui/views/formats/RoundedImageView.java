/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius is 8 dp, rebuilding the
 * clip path from the current size on each draw.
 */
package net.nend.android.internal.ui.views.formats;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a rounded rectangle.
 */
public class RoundedImageView extends ImageView {

    public float radius;
    public final Path clip = new Path();
    public final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is in pixels: on a screen with density 2.0 it is 16.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilding on each draw follows size changes; reset keeps shapes from earlier draws from
        // piling up in the path.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip must come before super.onDraw to shape the image. View.draw paints the
        // background before onDraw, so the background is not clipped.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
