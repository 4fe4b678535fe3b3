/*
 * Removes the owning AnimationEndListener's view from its parent when executed.
 */
package app.ad;

public class AnimationEndRunnable extends Task2 {
    public final AnimationEndListener owner;

    public AnimationEndRunnable(AnimationEndListener animationEndListener) {
        this.owner = animationEndListener;
    }

    @Override
    public void execute() {
        ViewUtils.removeFromParent(this.owner.view);
    }
}
