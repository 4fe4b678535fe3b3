/*
 * On animator end, posts a HideControlsTask to the owning swipe listener's handler, so the overlay
 * layouts are refreshed in a later handler message.
 */
package app.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndPoster extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener owner;

    public AnimatorEndPoster(SwipeDismissTouchListener swipeDismissTouchListener) {
        this.owner = swipeDismissTouchListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.handler.post(new HideControlsTask(this));
    }
}
