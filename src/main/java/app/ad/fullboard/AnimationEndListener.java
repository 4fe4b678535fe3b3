package app.ad.fullboard;

import android.view.animation.Animation;

import net.nend.android.NendAdFullBoardView;

/**
 * アニメーション終了リスナ.
 */
public class AnimationEndListener extends NendAdFullBoardView.c_2 {

    public final AdHolder holder;

    public AnimationEndListener(final AdHolder holder) {
        // The parent is built with null.
        super(null);
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Moves the view to its final horizontal place. With offset 40 and width 300, left becomes
        // 40 and right 260.
        this.holder.state.view.layout(
                this.holder.state.offset,
                this.holder.state.view.getTop(),
                this.holder.state.view.getWidth() - Math.abs(this.holder.state.offset),
                this.holder.state.view.getBottom());
        // Clearing the animation keeps it from being applied to the view again.
        this.holder.state.view.setAnimation(null);
    }
}
