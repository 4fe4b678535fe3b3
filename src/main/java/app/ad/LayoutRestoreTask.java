/*
 * Posted after the swipe animation ends, it takes the touch listener held by the swipe state,
 * which must be a TouchFilter, and fires its owner's click.
 */
package app.ad;

import android.view.View;

/** Runs the click callback once the layout has been restored. */
public class LayoutRestoreTask extends Task2 {
    public final RestoreLayoutListener source;

    public LayoutRestoreTask(RestoreLayoutListener source) {
        super();
        this.source = source;
    }

    @Override
    public void execute() {
        SwipeDismissTouchListener state = source.state;
        TouchFilter callback = (TouchFilter) state.listener;
        View view = state.view;
        Object token = state.token;
        callback.owner.onClick();
    }
}
