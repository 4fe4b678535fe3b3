/*
 * On each animation frame, copies the animated value into the stored params' height and reapplies
 * the params to the swiped view so that it lays out at that height.
 */
package app.ad;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/** Reflects height changes to views */
public class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ViewGroup.LayoutParams params;
    public final SwipeDismissTouchListener state;

    public HeightUpdateListener(SwipeDismissTouchListener state, ViewGroup.LayoutParams params) {
        this.state = state;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            // The animator must produce Integer values; any other type throws, and the error is
            // only logged.
            params.height = (Integer) valueAnimator.getAnimatedValue();
            state.view.setLayoutParams(params);
        } catch (Throwable t) {
            ErrorLogger.logError(t);
        }
    }
}
