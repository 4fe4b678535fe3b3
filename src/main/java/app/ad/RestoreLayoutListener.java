/*
 * When the swipe animation ends, resets the view's alpha, translation and height to their
 * pre-swipe values, then posts a task that fires the click callback.
 */
package app.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/** Restores layout after swipe-dismiss and notifies about click action */
public class RestoreLayoutListener extends AnimatorListenerAdapter {

    public final SwipeDismissTouchListener state;
    public final ViewGroup.LayoutParams params;
    public final int originalHeight;

    public RestoreLayoutListener(SwipeDismissTouchListener state, ViewGroup.LayoutParams params, int originalHeight) {
        super();
        this.state = state;
        this.params = params;
        this.originalHeight = originalHeight;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            state.view.setAlpha(1);
            state.view.setTranslationX(0);
            state.view.setTranslationY(0);
            params.height = originalHeight;
            state.view.setLayoutParams(params);
            // Posting defers the callback to a later pass of the handler's queue, after the
            // restored layout params have been set.
            state.handler.post(new LayoutRestoreTask(this));
        }  catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
