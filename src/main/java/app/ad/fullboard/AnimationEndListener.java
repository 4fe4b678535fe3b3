/*
 * When an animation on a child view ends, this moves the view to its final horizontal place by
 * laying it out again, then detaches the finished animation.
 */
package app.ad.fullboard;

import android.view.View;
import android.view.animation.Animation;

import net.nend.android.NendAdFullBoardView;

/**
 * アニメーション終了リスナ.
 */
public class AnimationEndListener extends NendAdFullBoardView.c_2 {

    public final NendAdFullBoardView owner;
    public final View view;
    public final int offset;

    public AnimationEndListener(final NendAdFullBoardView owner, final View view, final int offset) {
        super(null);
        this.owner = owner;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Example: an offset of -40 and a width of 300 give left -40 and right 260. This shifts
        // the view 40 to the left, while top and bottom stay.
        this.view.layout(
                this.offset,
                this.view.getTop(),
                this.view.getWidth() - Math.abs(this.offset),
                this.view.getBottom());
        this.view.setAnimation(null);
    }
}
