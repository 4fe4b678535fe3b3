package app.ad;

import android.view.View;

public class HideControlsTask extends Task2 {
    public final AnimatorEndPoster source;

    public HideControlsTask(AnimatorEndPoster animatorEndPoster) {
        this.source = animatorEndPoster;
    }

    @Override
    public void run() {
        SwipeDismissTouchListener swipeDismissTouchListener = this.source.owner;
        SwipeDismissTouchListener.DismissCallbacks listener = swipeDismissTouchListener.listener;
        View view = swipeDismissTouchListener.view;
        Object token = swipeDismissTouchListener.token;
        // The cast requires the listener to be an AdDismissCallbacks; any other type throws
        // ClassCastException.
        AdDismissCallbacks callbacks = (AdDismissCallbacks) listener;
        // Each overlay is null-checked on its own, so one missing overlay does not stop the other
        // from being notified.
        AdOverlay firstOverlay = callbacks.controller.firstOverlay;
        if (firstOverlay != null) {
            firstOverlay.onDismissed();
        }
        AdOverlay secondOverlay = callbacks.controller.secondOverlay;
        if (secondOverlay != null) {
            secondOverlay.onDismissed();
        }
    }
}
