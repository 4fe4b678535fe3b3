package app.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Posts a follow-up task on the owner's main-thread handler once the animation ends.
 */
public class FadeOutListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener owner;

    public FadeOutListener(SwipeDismissTouchListener owner) {
        this.owner = owner;
    }

    /**
     * Posted through the owner's main-looper handler, so the follow-up runs on the UI thread. Used
     * after the ACTION_CANCEL snap-back.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        this.owner.handler.post(new HideOverlayTask(this));
    }
}
