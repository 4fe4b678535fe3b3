/*
 * Builds a plain View with only a sized, round background as the close control; its layout params
 * place it in a FrameLayout, and clicks are handled by whoever adds it.
 */
package ad.cache;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import jp.maio.sdk.android.HtmlBasedAdActivity;

/**
 * The close button of the HTML player: a round grey button in the top right corner.
 */
@SuppressLint("ViewConstructor")
public class CornerIconButton extends View {
    public static final int SIZE_DP = 40;

    public CornerIconButton(HtmlBasedAdActivity activity) {
        super(activity);
        // Converts dp to pixels: at density 2.0, 40 dp gives 80 px; the cast truncates any
        // fraction.
        int size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        // The margin is a quarter of the size on each side, so 20 px at 80 px.
        params.setMargins(size / 4, size / 4, size / 4, size / 4);
        setLayoutParams(params);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.argb(0xb0, 0x40, 0x40, 0x40));
        setBackground(shape);
        setContentDescription("close");
    }
}
