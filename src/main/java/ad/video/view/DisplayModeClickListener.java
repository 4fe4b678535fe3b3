/*
 * Acts on a click according to the native ad's display format. FullScreen saves the playback
 * position, opens the fullscreen player with the view's result receiver, tells the mediation
 * listener the ad opened and marks fullscreen as open. LP opens the click-through URL. Every click
 * that passes the guard then stops inline playback and detaches the video callback.
 */
package ad.video.view;

import android.view.View;

import mediation.adapter.ads.core.video.MediationBridge;
import mediation.adapter.ads.core.video.VideoAdListenerAdapter;

public class DisplayModeClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public DisplayModeClickListener(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // Clicks before the view is interactive, or with no ad, are ignored, and playback keeps
        // running.
        if (!view.isInteractive() || (view.getNativeAd() == null)) return;
        switch (view.getNativeAd().format) {
            case FullScreen:
                view.savePosition(view.videoView.getCurrentPosition());
                view.getNativeAd().openFullscreen(view.getAdContext(), view.getResultReceiver());
                if (view.getListener() != null) {
                    final MediationBridge bridge = view.getListener().bridge;
                    if (bridge.hasListener()) {
                        bridge.listener.onAdOpened(bridge.adapter);
                    }
                }
                // PlayerResultReceiver clears this flag when result code 1 (closed) arrives.
                view.fullscreenOpened = true;
                break;
            case LP:
                view.getNativeAd().handleClick(view.getAdContext(), view.getNativeAd().mediaInfo.clickThroughUrl);
                break;
            default:
                break;
        }
        view.stopPlayback();
        view.videoView.setCallback(null);
    }
}
