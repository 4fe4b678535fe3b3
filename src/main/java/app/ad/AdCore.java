package app.ad;

import android.app.Activity;

import app.cache.request.Session;

import java.lang.ref.WeakReference;

/**
 * The full-screen ad behind AdManager: a video reward ad for one slot, shown in the full-screen
 * player once loaded.
 */
public class AdCore {
    public final AdController adController;

    public AdCore(Activity activity, String slotId, AdOptions owner) {
        AdEnvironment environment = AdManager2.getInstance().environment;
        Session session = environment.sessionFactory.createSession(slotId, AdFormat.VIDEO_REWARD, false, false);
        this.adController = new AdController(activity, environment, session, null, owner);
    }

    public void setListener(AdEventListener listener) {
        adController.eventPoster.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Opens the player when the ad is loaded and not yet shown; false otherwise.
     */
    public boolean tryShow(Activity activity) {
        if (adController.getState() != LoadState.LOADED || adController.fullScreenDialog != null) {
            return false;
        }
        adController.enterFullScreen(activity, 0);
        return adController.fullScreenDialog != null;
    }
}
