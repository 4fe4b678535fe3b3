/*
 * Relays playback and error events from the AdConfig hooks to the AdRequest2 it was built with.
 * Each event posts a runnable on owner.handler, so the work runs on that handler's thread, and
 * every post first checks owner.listener. onStart, onStop and onEvent clear owner.loading, while
 * onPause, onResume and onFinish leave it alone.
 */
package ad.display;

public final class PlayerStateListener extends AdConfig {
    public final AdRequest2 owner;

    public PlayerStateListener(AdRequest2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        owner.loading.set(false);
        if (owner.listener != null) {
            owner.handler.post(new ExpireCallbackRunnable(this));
        }
    }

    @Override
    public final void onStop() {
        owner.loading.set(false);
        if (owner.listener != null) {
            owner.handler.post(new ErrorCallbackRunnable(this));
        }
    }

    @Override
    public final void onPause() {
        if (owner.listener != null) {
            owner.handler.post(new StartCallbackRunnable(this));
        }
    }

    @Override
    public final void onResume() {
        if (owner.listener != null) {
            owner.handler.post(new DisplayCallbackRunnable(this));
        }
    }

    @Override
    public final void onFinish() {
        if (owner.listener != null)
        owner.handler.post(new FinishCallbackRunnable(this));
    }

    @Override
    public final void onEvent(ErrorCode code) {
        owner.loading.set(false);
        if (code == ErrorCode.AUTHORITY) {
            owner.setPlayState(PlayState.ERROR);
        }

        if (AdRequestParams.instance.testMode) {
            // Test toasts are skipped while owner.state is START or PAUSE; any other state shows
            // one, including ERROR just set above for AUTHORITY.
            if (owner.state != PlayState.START && owner.state != PlayState.PAUSE) {
                owner.handler.post(new ShowTestToastRunnable(this, code));
            }
        }

        // Notify the listener only when no ad is displayable or still loading
        boolean fail = true;
        // The loop does not stop at the first match, which leaves the result unchanged, and an
        // empty owner.ads keeps fail true so the error is posted. Example: ads in states
        // DISPLAYABLE and anything else give fail false and no post.
        for (AdController ad : owner.ads) {
            if (ad.state == AdState.DISPLAYABLE || ad.state == AdState.LODING) {
                fail = false;
            }
        }
        if (fail && owner.listener != null) {
            owner.handler.post(new NotifyErrorRunnable(this, code));
        }
    }
}
