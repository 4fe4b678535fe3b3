/*
 * Runnable that asks a FontFitTextView for a new layout pass and a redraw when it runs.
 */
package app.ui.textview;

import net.nend.android.internal.ui.views.formats.FontFitTextView;

public class TextViewRefresher implements Runnable {
    public final FontFitTextView textView;

    public TextViewRefresher(FontFitTextView fontFitTextView) {
        this.textView = fontFitTextView;
    }

    @Override
    public void run() {
        this.textView.requestLayout();
        this.textView.invalidate();
    }
}
