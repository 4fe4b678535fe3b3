/*
 * Animator listener that makes the host video view's overlay visible as soon as its fade-in
 * starts, so the alpha animation from 0 to 1 can be seen.
 */
package ad.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class FadeInListener extends AnimatorListenerAdapter {
    public final VideoCallback host;

    public FadeInListener(final VideoCallback host) {
        super();

        this.host = host;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        host.view.getOverlayView().setVisibility(View.VISIBLE);
    }
}
