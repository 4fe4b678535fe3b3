/*
 * Slides a view vertically for AnimationHost: true moves it back to translation 0, and false
 * pushes it down by its own height.
 */
package ad.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import ad.cache.video.control.AnimationHost;

public class SlideAnimator implements AnimationHost.SlideListener {
    public final AdActivity activity;
    public final View view;
    public int viewHeight;
    public int animDuration;

    public SlideAnimator(AdActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void animateSlide(boolean slided) {
        int sdkInt = Build.VERSION.SDK_INT;

        // Height and duration are read once and cached. A height of zero, as before layout, is
        // read again on the next call.
        if (viewHeight == 0)
            viewHeight = view.getHeight();

        if (animDuration == 0)
            animDuration = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

        // With a height of 120 px, false animates translationY to 120 and true back to 0, over the
        // platform's short animation time.
        view.animate().translationY(slided ? 0 : viewHeight).setDuration(animDuration);
    }
}
