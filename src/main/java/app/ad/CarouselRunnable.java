/*
 * Slide-show step for a carousel. Each run shows one image full-size in the container, builds its
 * ImageView on first use, then advances index and reposts itself on the host's main handler after
 * delay. With loop, index wraps to 0 after the last image; without it, the task stops there.
 */
package app.ad;

import android.widget.FrameLayout;
import android.widget.ImageView;

import app.overlay.AdSlotKey;
import app.ad.core.model.layout.CarouselSpec;

public class CarouselRunnable extends Task2 {
    public final AdContainerView host;
    public final ImageView[] views;
    public final FrameLayout container;
    public final CarouselSpec elements;
    public int index = 0;

    public CarouselRunnable(final AdContainerView controller, final CarouselSpec carousel, final FrameLayout container) {
        this.host = controller;
        // One lazily filled slot per image; layoutElements guarantees at least one image, so
        // views[0] always exists.
        this.views = new ImageView[carousel.images.size()];
        this.elements = carousel;
        this.container = container;
    }

    @Override
    public void execute() {
        ImageView view = views[index];
        if (view == null && elements.images.size() > index) {
            AdSlotKey image = elements.images.get(index);
            views[index] = host.resources.cache.createImageView(host.context, image);
            view = views[index];
        }

        for (int i = 0; i < container.getChildCount(); i++) {
            ViewUtils.removeFromParent(container.getChildAt(i));
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // With three images and no loop, index reaches 3 after the last slide, so no further post
        // is made.
        ++index;
        if (index >= elements.images.size() && elements.loop) {
            index = 0;
        }

        if (index < elements.images.size()) {
            host.mainHandler.postDelayed(this, elements.delay);
        }
    }
}
