/*
 * Forwards each playback event from the nend video view's callback to the interstitial video
 * screen, one method per event, with the arguments unchanged. The screen decides how to react.
 */
package app.interstitial.video;

import net.nend.android.internal.ui.views.video.NendAdVideoView;

/**
 * Hands the video view's playback events to the screen.
 */
public class PlayerCallback implements NendAdVideoView.Callback {
    /**
     * Set once by the constructor. Every event goes to this screen, so a null screen would make
     * each callback throw a NullPointerException.
     */
    public final InterstitialVideoScreen screen;

    public PlayerCallback(InterstitialVideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPrepared() {
        screen.onVideoPrepared();
    }

    @Override
    public void onStarted() {
        screen.onVideoStarted();
    }

    @Override
    public void onProgress(int totalMsec, int remainingMsec) {
        // Total and remaining time are passed in milliseconds exactly as received; nothing here
        // computes the elapsed time.
        screen.onVideoProgress(totalMsec, remainingMsec);
    }

    @Override
    public void onStopped(int msec, boolean isCompletion) {
        screen.onVideoStopped(msec, isCompletion);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        screen.onVideoError(errorCode, errorMessage);
    }
}
