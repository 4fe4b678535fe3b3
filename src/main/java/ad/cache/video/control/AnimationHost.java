package ad.cache.video.control;

import android.app.Activity;
import android.view.View;

/**
 * Hides and shows the system bars over a full-screen view, and tells a listener whether they are
 * shown. The flags are the View.SYSTEM_UI_FLAG_* bits set while hidden.
 */
public class AnimationHost {

    public interface SlideListener {
        void animateSlide(boolean visible);
    }

    public final Activity activity;
    public final View anchor;
    public final int flags;
    public SlideListener slideListener;
    public boolean visible = true;

    public AnimationHost(Activity activity, View anchor, int flags) {
        this.activity = activity;
        this.anchor = anchor;
        this.flags = flags;
    }

    public static AnimationHost create(Activity activity, View anchor, int flags) {
        return new AnimationHost(activity, anchor, flags);
    }

    /** Keeps the layout stable while the bars come and go. */
    public void start() {
        anchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    /** Hides the bars. */
    public void resume() {
        show(false);
    }

    /** Toggles the bars. */
    public void dismiss() {
        show(!visible);
    }

    public void show(boolean visible) {
        this.visible = visible;
        int layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        anchor.setSystemUiVisibility(visible ? layout : layout | flags);
        if (slideListener != null) {
            slideListener.animateSlide(visible);
        }
    }
}
