/*
 * A plain Button subclass plus an empty interface used as an owner type.
 */
package ad.view2;

import android.content.Context;
import android.widget.Button;

public class ActionButton2 extends Button {

    public interface ButtonOwner {

    }

    public ActionButton2(Context context) {
        super(context);
    }
}
