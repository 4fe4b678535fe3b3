/*
 * Reached from a FadeOutListener, refreshes the primary and then the secondary AdLayout of the
 * TouchFilter owner found through that listener's swipe listener, with the same steps as
 * HideControlsTask.
 */
package app.ad;

import android.view.View;

public class HideOverlayTask extends Task2 {
    public final FadeOutListener source;

    public HideOverlayTask(FadeOutListener fadeOutListener) {
        this.source = fadeOutListener;
    }

    @Override
    public void execute() {
        SwipeDismissTouchListener swipeDismissTouchListener = this.source.owner;
        SwipeDismissTouchListener.ClickCallback listener = swipeDismissTouchListener.listener;
        View view = swipeDismissTouchListener.view;
        Object token = swipeDismissTouchListener.token;
        // The cast requires the listener to be a TouchFilter; any other type throws
        // ClassCastException.
        TouchFilter callbacks = (TouchFilter) listener;
        AdLayout firstOverlay = callbacks.owner.primaryLayout;
        // Each layout may be null and is then skipped without affecting the other.
        if (firstOverlay != null) {
            firstOverlay.refresh();
        }
        AdLayout secondOverlay = callbacks.owner.secondaryLayout;
        if (secondOverlay != null) {
            secondOverlay.refresh();
        }
    }
}
