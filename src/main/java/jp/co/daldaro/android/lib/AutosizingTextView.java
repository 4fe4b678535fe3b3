/*
 * TextView that shrinks its text to fit after each layout. It measures the full text with a copy
 * of its paint and lowers the size one pixel at a time until the text fits the width inside the
 * compound padding, stopping at 10 px.
 */
package jp.co.daldaro.android.lib;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutosizingTextView extends TextView {

    public AutosizingTextView(Context context) {
        super(context);
    }

    public AutosizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size trials run on a copy, so they do not change the view's own paint.
        Paint textPaint = new Paint(getPaint());
        int boundWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float textSize = getTextSize();
        do {
            textPaint.setTextSize(textSize);
            if (boundWidth >= textPaint.measureText(getText().toString())) break;
            // For example, with text that first fits at 32 px, a start of 40 px tries 40, 39 and
            // so on down to 32. Text still too wide at 11 px ends at 10.
            if (10f >= textSize) { // 10が最小値
                textSize = 10f;
                break;
            }
            textSize--;
        } while (true);

        // getTextSize and the loop work in pixels, so the unit must be COMPLEX_UNIT_PX; any other
        // unit would scale the size again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
