/*
 * Builds a list of video event kinds in a fixed order, from failed play through shown, start,
 * viewed and stop, then ad and info clicks, reward and close.
 */
package app.interstitial.video;

import java.util.ArrayList;

public final class EventTypeList extends ArrayList<InterstitialVideoScreen.VideoEvent> {
    public EventTypeList() {
        // Each kind's list index follows this insertion order, so FAILED_PLAY sits at 0 and CLOSE
        // at 8.
        this.add(InterstitialVideoScreen.VideoEvent.FAILED_PLAY);
        this.add(InterstitialVideoScreen.VideoEvent.SHOWN);
        this.add(InterstitialVideoScreen.VideoEvent.START);
        this.add(InterstitialVideoScreen.VideoEvent.VIEWED);
        this.add(InterstitialVideoScreen.VideoEvent.STOP);
        this.add(InterstitialVideoScreen.VideoEvent.CLICK_AD);
        this.add(InterstitialVideoScreen.VideoEvent.CLICK_INFO);
        this.add(InterstitialVideoScreen.VideoEvent.REWARDED);
        this.add(InterstitialVideoScreen.VideoEvent.CLOSE);
    }
}
