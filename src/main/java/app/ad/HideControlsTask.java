/*
 * Runs after a swipe animator ends and refreshes the primary and then the secondary AdLayout of
 * the TouchFilter owner, which it reaches through the swipe listener's click callback.
 */
package app.ad;

import android.view.View;

public class HideControlsTask extends Task2 {
    public final AnimatorEndPoster source;

    public HideControlsTask(AnimatorEndPoster animatorEndPoster) {
        this.source = animatorEndPoster;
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
        // Either layout may be absent; each null one is skipped on its own.
        if (firstOverlay != null) {
            firstOverlay.refresh();
        }
        AdLayout secondOverlay = callbacks.owner.secondaryLayout;
        if (secondOverlay != null) {
            secondOverlay.refresh();
        }
    }
}
