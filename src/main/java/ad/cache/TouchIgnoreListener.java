package ad.cache;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that returns false for every event, leaving it unconsumed for the view's own
 * handling; the activity argument is not kept.
 */
public class TouchIgnoreListener implements View.OnTouchListener {
    public TouchIgnoreListener(AdActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
