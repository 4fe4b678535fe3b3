/*
 * Runs on the main-thread handler when a gesture first turns into a drag. It detaches every view
 * that the primary and secondary layouts hold as action keys and empties those key sets.
 */
package app.ad;

/**
 * Removes the views of both overlay layouts; posted when a drag starts.
 */
public class ClearViewsTask extends Task2 {
    public final SwipeDismissTouchListener owner;

    @Override
    public void execute() {
        SwipeDismissTouchListener owner = this.owner;
        SwipeDismissTouchListener.ClickCallback listener = owner.listener;
        // The owner's listener must be a TouchFilter or this cast throws; a null layout on either
        // side is skipped.
        TouchFilter filter = (TouchFilter) listener;
        AdLayout primaryLayout = filter.owner.primaryLayout;
        if (primaryLayout != null) {
            ViewUtils.removeViews(primaryLayout.viewActions.keySet());
        }
        AdLayout secondaryLayout = filter.owner.secondaryLayout;
        if (secondaryLayout != null) {
            ViewUtils.removeViews(secondaryLayout.viewActions.keySet());
        }
    }

    public ClearViewsTask(SwipeDismissTouchListener owner) {
        this.owner = owner;
    }
}
