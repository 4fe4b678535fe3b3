/*
 * When a view animation ends, posts an AnimationEndRunnable to the handler, which detaches the
 * listener's view from its parent in a later handler message instead of inside the animation
 * callback.
 */
package app.ad;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final Handler handler;

    public final View view;

    public AnimationEndListener(Handler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.handler.post(new AnimationEndRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
