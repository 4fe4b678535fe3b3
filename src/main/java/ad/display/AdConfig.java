package ad.display;

import java.util.List;

/**
 * Callback of the spot ad SDK. Every method does nothing unless overridden. Each callback a
 * caller makes under its app-facing name (onAdShown, onAdClosed, ...) is handed to its relay name
 * (onResume, onStop, ...), so a subclass may override either one.
 */
public abstract class AdConfig {

    /** Runs a deferred task. */
    public void execute() {
    }

    /** The ad lets go of this callback. */
    public void release() {
    }

    public void onAdsLoaded(List<AdController> ads) {
    }

    public void onAdExpired() {
        onStart();
    }

    public void onAdClosed() {
        onStop();
    }

    public void attachView() {
        onPause();
    }

    public void onAdShown() {
        onResume();
    }

    public void onDestroyView() {
        onFinish();
    }

    public void onError(ErrorCode code) {
        onEvent(code);
    }

    public void setError(ErrorCode code) {
        onError(code);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onFinish() {
    }

    public void onEvent(ErrorCode code) {
    }
}
