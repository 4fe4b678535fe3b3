package app.lib.base.ui.tracking;

import android.view.View;
import android.view.animation.Animation;

/**
 * Called before an overlay view is shown, faded or removed: a running animation of the view is
 * stopped without its end callback, so a fade that ends later cannot remove the view again.
 */
public class CrashReporter {
    public static void track(View view) {
        if (view == null) {
            return;
        }
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            view.clearAnimation();
        }
    }
}
