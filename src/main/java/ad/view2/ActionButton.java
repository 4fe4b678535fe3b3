/*
 * Plain Button subclass that also declares the listener type that ButtonClickListener takes.
 */
package ad.view2;

import android.content.Context;
import android.widget.Button;

public class ActionButton extends Button {

    public interface ActionButtonListener {
    }

    public ActionButton(Context context) {
        super(context);
    }
}
