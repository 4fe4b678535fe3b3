/*
 * Runs as a task. It syncs the container's sound with the controller, hands the ad container to
 * the slot listener when both exist, and pauses the container. It then reports a collapsed player
 * state to the session's media events by reflection.
 */
package app.ad;

import ad.core.AdError2;
import app.cache.request.Loader;
import ad.session.SdkReflector;
import ad.session.SessionImpression;
import app.util.Result;

/** Prepares the container and reports a player state change to the session. */
public class ReportTask extends Task2 {
    public final AdController host;
    public final BaseAdView2 container;
    public final Loader config;


    public ReportTask(AdController host, BaseAdView2 container, Loader config) {
        super();
        this.host = host;
        this.container = container;
        this.config = config;
    }

    @Override
    public void execute() {
        container.setSoundEnabled(host.isSoundEnabled());
        ViewSlot adStateListener = host.listener;
        AdContainerView wrapperLayout = host.adContainer;
        if (adStateListener != null && wrapperLayout != null) {
            adStateListener.attachHost(wrapperLayout);
        }
        container.pause();

        SessionImpression impressionHelper = config.parser;
        // Without a session parser or a media events object, the state report is skipped and
        // nothing is logged.
        if (impressionHelper != null) {
            Object mediaEvents = impressionHelper.mediaEvents;
            if (mediaEvents != null) {
                Class<?> methodSource = Void.TYPE;
                Object stateObject = SdkReflector.collapsedState;
                Result operation = SdkReflector.invokeMethod(SdkReflector.playerStateChangeMethod, methodSource, mediaEvents, stateObject);
                // A failed reflective call is logged through the session's own logger, not thrown.
                if (!operation.success) {
                    AdError2 problem = operation.error;
                    impressionHelper.errorLogger.logError(problem);
                }
            }
        }
    }
}
