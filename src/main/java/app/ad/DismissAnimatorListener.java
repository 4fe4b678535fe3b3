/*
 * On animator end, collapses the owning swipe listener's height.
 */
package app.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class DismissAnimatorListener extends AnimatorListenerAdapter {
    public final SwipeDismissTouchListener owner;

    public DismissAnimatorListener(SwipeDismissTouchListener swipeDismissTouchListener) {
        this.owner = swipeDismissTouchListener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Any Throwable from the collapse is logged and swallowed, so it does not propagate out of
        // the animator callback.
        try {
            SwipeDismissTouchListener.collapseHeight(this.owner);
        } catch (Throwable th) {
            ErrorLogger.logError(th);
        }
    }
}
