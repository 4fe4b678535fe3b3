package net.nend.android.internal.ui.views.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the native ad formats; TextViewRefresher posts a re-layout and redraw to it.
 */
public class FontFitTextView extends TextView {

    public FontFitTextView(Context context) {
        super(context);
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
