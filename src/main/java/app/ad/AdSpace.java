package app.ad;

import android.content.Context;

import app.cache.request.Session;

/**
 * A custom layout ad whose view the caller places itself (adView); show() loads it and
 * close(false) closes it. deploymentId is kept for the caller.
 */
public class AdSpace {
    public final int deploymentId;
    public final AdContainerView adView;
    public final AdController controller;

    public AdSpace(Context context, String slotId, int deploymentId, boolean allowSkip, boolean allowReplay) {
        AdEnvironment environment = AdManager2.getInstance().environment;
        this.deploymentId = deploymentId;
        Session session = environment.sessionFactory.createSession(slotId, AdFormat.CUSTOM_LAYOUT, allowSkip, allowReplay);
        this.adView = new AdContainerView(context, environment);
        this.controller = new AdController(context, environment, session, adView, null);
    }

    public void show() {
        controller.load(true);
    }

    /**
     * The flag is not read; every close is reported as the user's close.
     */
    public void close(boolean flag) {
        BaseAdView2 view = controller.videoView.get();
        int position = view != null ? view.getCurrentPosition() : 0;
        controller.onClose(position);
    }
}
