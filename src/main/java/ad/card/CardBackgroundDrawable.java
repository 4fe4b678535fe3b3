/*
 * Paints a card's rounded fill inside the room its shadow needs. Each bounds change recomputes an
 * integer rect and a float rect, inset by ShadowDrawable's shadow sizes. draw fills the float
 * rect, and getOutline gives the integer rect to the view system.
 */
package ad.card;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The rounded background of a card: fills its bounds, less the shadow insets of maxElevation,
 * with the background colour and the corner radius.
 */
public class CardBackgroundDrawable extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF boundsF = new RectF();
    public final Rect boundsI = new Rect();
    public final float radius;
    public final ColorStateList background;
    /**
     * Only updateBounds reads this, so after setting it call updateBounds(null) or the old insets
     * stay.
     */
    public float maxElevation;

    public CardBackgroundDrawable(ColorStateList background, float radius) {
        this.background = background;
        this.radius = radius;
        // The colour is fixed once from the state at construction.
        paint.setColor(background.getColorForState(getState(), background.getDefaultColor()));
    }

    /**
     * Works out the drawn rect from the given bounds (null: the current bounds).
     */
    public void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsI.set(bounds);
        float horizontal = ShadowDrawable.getHorizontalShadowSize(maxElevation, radius, true);
        float vertical = ShadowDrawable.getVerticalShadowSize(maxElevation, radius, true);
        // Rounds insets up to whole pixels, so a 3.2 px shadow insets 4 px.
        boundsI.inset((int) Math.ceil(horizontal), (int) Math.ceil(vertical));
        boundsF.set(boundsI);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setRoundRect(boundsI, radius);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported opaque whatever the alpha or corners.
        return PixelFormat.OPAQUE;
    }
}
