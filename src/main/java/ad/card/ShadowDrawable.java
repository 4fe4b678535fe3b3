/*
 * Supplies static shadow-size formulas used to pad cards; as a drawable it paints nothing and
 * reports itself as translucent.
 */
package ad.card;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    public static final double COS_45 = Math.cos(Math.toRadians(45.0));

    /**
     * With padding, the elevation is increased by the corner radius times (1 - cos 45°), about
     * 0.293 times the radius.
     */
    public static float getHorizontalShadowSize(float elevation, float radius, boolean addPadding) {
        return addPadding
                ? (float) ((radius * (1.0d - COS_45)) + elevation)
                : elevation;
    }

    /**
     * The vertical size is 1.5 times the elevation, plus the same corner term when padding is
     * asked for: elevation 4 and radius 10 give 6 + 2.93, about 8.93.
     */
    public static float getVerticalShadowSize(float elevation, float radius, boolean addPadding) {
        return addPadding
                ? (float) (((elevation * 1.5f) + ((1.0d - COS_45) * radius)))
                : elevation * 1.5f;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
