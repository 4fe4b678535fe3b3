package app.ad;

import ad.core.AdError2;
import app.cache.request.Loader;
import app.overlay.settings.ViewSettings;
import tracking.TriggerSet;

/**
 * Takes the result of a load into the controller: on success the ad view is made, placed in the
 * slot's container with the ad's custom layout, the load is reported and the view is prepared on
 * the main thread; on failure the controller reports the error.
 */
public class LoadCallback {
    public final AdController controller;

    public LoadCallback(AdController controller) {
        this.controller = controller;
    }

    public void onSuccess(Loader loader) {
        AdController controller = this.controller;
        controller.loadedAd.set(loader);
        // true: the view may play once it is visible enough.
        BaseAdView2 view = BaseAdView2.create(controller.context, controller.environment, loader, controller, true);
        controller.videoView.set(view);
        controller.listener = new ViewSlot(view);
        controller.viewTracker = new TriggerSet(loader.config, controller.environment.logger, controller);
        AdContainerView container = controller.adContainer;
        if (container != null) {
            container.prepare(view, loader, controller, new ActionHandler(controller), null);
            ViewSettings settings = controller.findAdConfig();
            if (settings != null && settings.group != null) {
                container.setLayoutConfig(settings.group);
            }
        }
        controller.onLoad();
        controller.mainHandler.post(new ReportTask(controller, view, loader));
    }

    public void onFailure(AdError2 error) {
        controller.onError(error, 0);
    }
}
