/*
 * Carries one AdEvent to the video screen on the UI thread and picks the screen handler by event
 * type; EventQueueLoop creates one for each event it takes from the queue.
 */
package app.interstitial.video;

import ad.view.AdEvent;

public class EventDispatchRunnable implements Runnable {
    public final EventQueueLoop owner;
    public final AdEvent event;

    public EventDispatchRunnable(EventQueueLoop owner, AdEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // Event types without a case here are dropped with no action.
        switch (event.type) {
            case CLICK_AD:
                // A click whose origin equals the HTML_ON_PLAYING type name goes to the
                // during-playback handler; any other origin uses the plain click handler.
                if (event.origin.equals(AdEvent.Type.HTML_ON_PLAYING.toString())) {
                    InterstitialVideoScreen.clickAdOnPlaying(owner.screen);
                } else {
                    InterstitialVideoScreen.clickAd(owner.screen);
                }
                break;
            case VIEW_SOURCE:
                // The source data arrives as an untyped object and is cast to String, and the
                // event origin is passed along with it.
                InterstitialVideoScreen.viewSource(owner.screen, (String) event.data, event.origin);
                break;
            case VIDEO_RECT:
                InterstitialVideoScreen.setVideoRect(owner.screen, (String) event.data);
                break;
            case CLICK_INFORMATION:
                InterstitialVideoScreen.clickInformation(owner.screen);
                break;
            case CLICK_CLOSE:
                InterstitialVideoScreen.clickClose(owner.screen);
                break;
        }
    }
}
