/*
 * Touch listener that consumes only ACTION_MOVE events, returning false for every other action so
 * the view still handles them.
 */
package ad.cache;

import android.view.MotionEvent;
import android.view.View;

public class MoveTouchListener implements View.OnTouchListener {
    public MoveTouchListener(AdPlaybackState holder) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        return action == MotionEvent.ACTION_MOVE;
    }

}
