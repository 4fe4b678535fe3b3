/*
 * Applies numeric result codes and their bundles, delivered on the given handler, to the video
 * view: fullscreen close, completion, progress, clicks, shown reports, relayout and errors. Click
 * and shown results set pendingResume, which decides whether the next completion pauses playback
 * or seeks back to the saved position. fullscreenOpened is shared with the click listener that
 * opens fullscreen.
 */
package ad.video.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import mediation.adapter.ads.core.video.MediationBridge;
import mediation.adapter.ads.core.video.VideoAdListenerAdapter;

/**
 * Handles results sent back to the video view.
 */
public class PlayerResultReceiver extends ResultReceiver {

    public final VideoAdView view;

    public PlayerResultReceiver(final VideoAdView view, final Handler handler) {
        super(handler);
        this.view = view;
    }

    @Override
    public void onReceiveResult(final int resultCode, final Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // With no native ad, only close (1) and error (13) are handled, because every other code
        // needs the ad.
        if (view.getNativeAd() == null && resultCode != 1 && resultCode != 13) {
            return;
        }

        switch (resultCode) {
            case 1: // closed
                view.fullscreenOpened = false;
                // With no inline video but an ad still present, the fallback view takes the
                // player's place after closing.
                if (view.videoView == null && view.getNativeAd() != null) {
                    view.showFallbackView();
                }
                if (view.getListener() != null) {
                    final MediationBridge bridge = view.getListener().bridge;
                    if (bridge.hasListener()) {
                        bridge.listener.onAdClosed(bridge.adapter);
                    }
                    if (!view.isWindowVisible()) view.setWindowVisible(true);
                }
                break;
            case 12: // completion
                final boolean isCompletion = resultData.getBoolean("isCompletion");
                view.onCompletion(view.getPosition(), isCompletion, view.getListener(), view.fullscreenOpened);
                // Example: a click (code 2) sets pendingResume, so the next unfinished completion
                // pauses and clears the flag instead of seeking.
                if (isCompletion || view.pendingResume) {
                    view.pendingResume = false;
                    view.pausePlayback();
                } else {
                    view.seekTo(view.getPosition());
                }
                break;
            case 11: // progress
                view.updateProgress(view.getDuration(), resultData.getInt("remainingMsec"));
                break;
            case 2: // click with url
                view.getNativeAd().handleClick(view.getAdContext(), resultData.getString("click_url"));
                view.pendingResume = true;
                break;
            case 3: // shown
                view.getNativeAd().notifyShown(view.getAdContext());
                view.pendingResume = true;
                break;
            case 10: // relayout
                if (view.isWindowVisible()) view.setWindowVisible(false);
                // Uses the outer view's size when there is no inner video view.
                final View video = view.videoView != null ? view.videoView : view;
                view.layoutVideo(video.getWidth(), video.getHeight());
                break;
            case 13: // error
                // Only one path runs: with an inline video, it is released and stopped; otherwise,
                // with an ad, the fallback is shown; otherwise the bundle's code and message are
                // reported.
                if (view.videoView != null) {
                    view.releaseVideo();
                    view.stopPlayback();
                } else if (view.getNativeAd() != null) {
                    view.showFallbackView();
                } else {
                    final int errorCode = resultData.getInt("errorCode");
                    final String errorMessage = resultData.getString("errorMessage");
                    view.onError(errorCode, errorMessage);
                }
                break;
        }
    }
}
