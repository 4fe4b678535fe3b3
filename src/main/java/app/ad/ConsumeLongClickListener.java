/*
 * Returning true marks every long click as handled, so nothing else reacts to it.
 */
package app.ad;

import android.view.View;

/** Empty long click consumer. */
public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
