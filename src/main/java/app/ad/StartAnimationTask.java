/*
 * Holds a view and an animation and starts that animation on the view when the task executes, so
 * the start can be scheduled as a task.
 */
package app.ad;

import android.view.View;
import android.view.animation.Animation;

public final class StartAnimationTask extends Task2 {
    public final View view;

    public final Animation animation;

    public StartAnimationTask(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void execute() throws Exception {
        this.view.startAnimation(this.animation);
    }
}
