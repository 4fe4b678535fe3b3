package app.nativead.video;

import app.ad.fullboard.AdData;
import app.task.Deferred;

/**
 * Settles a native video load that fell back to a plain native ad.
 */
public class AdLoadCallback {

    public final NativeVideoConfig owner;
    public final Deferred response;

    public AdLoadCallback(NativeVideoConfig owner, Deferred response) {
        this.owner = owner;
        this.response = response;
    }

    public void onLoaded(AdData ad) {
        response.complete(ad);
    }

    public void onFailed(Throwable error) {
        response.fail(error);
    }
}
