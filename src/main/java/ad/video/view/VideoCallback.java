/*
 * Passes the player's callbacks on to the video view. Once prepared, it seeks to the ad's stored
 * position and refreshes playback. Once started, it lays out the video, fades in a hidden overlay
 * over one second, then signals that layout is ready. Progress, stop and error events are
 * forwarded to the view.
 */
package ad.video.view;

import android.animation.ObjectAnimator;
import android.view.View;

import ad.cache.SdkUtils;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

public class VideoCallback implements NendAdVideoView.Callback {
    public final VideoAdView view;

    public VideoCallback(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onPrepared() {
        view.seekTo(view.getNativeAd().position);
        view.refreshPlayback();
    }

    @Override
    public void onStarted() {
        view.layoutVideo(view.videoView.getWidth(), view.videoView.getHeight());
        // The fade runs only while the overlay is hidden, so later starts do not replay it;
        // FadeInListener shows the overlay when the animation begins.
        if (view.getOverlayView().getVisibility() != View.VISIBLE) {
            SdkUtils.setBadgeLayout(view.getWidth(), view.getHeight(), view.getOverlayView());
            final ObjectAnimator animation = ObjectAnimator.ofFloat(view.getOverlayView(), "alpha", 0, 1);
            animation.setDuration(1000L);
            animation.setStartDelay(0);
            animation.addListener(new FadeInListener(this));
            animation.start();
        }
        view.onLayoutReady();
    }

    @Override
    public void onProgress(final int position, final int duration) {
        view.setDuration(position);
        view.updateProgress(position, duration);
    }

    @Override
    public void onStopped(final int position, final boolean isCompletion) {
        view.onCompletion(position, isCompletion, view.getListener(), false);
        SdkUtils.logDebug("onCompletion isWindowVisible: " + view.isWindowVisible());
        // A completed run with the window visible rewinds the stored position to 0 before
        // stopping; partial stops keep their position.
        if (view.isWindowVisible() && isCompletion) {
            view.setPosition(0);
            view.stopPlayback();
        }
    }

    @Override
    public void onError(final int errorCode, final String errorMessage) {
        view.onError(errorCode, errorMessage);
    }
}
