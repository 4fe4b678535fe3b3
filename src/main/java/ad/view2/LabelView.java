/*
 * A TextView subclass that adds only a context constructor.
 */
package ad.view2;

import android.content.Context;
import android.widget.TextView;

public class LabelView extends TextView {

    public LabelView(Context context) {
        super(context);
    }
}
