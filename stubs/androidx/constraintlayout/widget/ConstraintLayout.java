// Stand-in for androidx.constraintlayout's ConstraintLayout (an AAR not served as a plain jar), which
// net.nend.android.NendAdFullBoardView extends. It lays its children out as a FrameLayout does.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
