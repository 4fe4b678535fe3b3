/*
 * When clicked, reports the completed video event for the ad's close URL through the screen's
 * tracker, then closes the screen.
 */
package ad.view2;

import android.view.View;

import app.ads.model.SkippableAd;
import app.interstitial.video.ActivityCallback;
import app.interstitial.video.InterstitialVideoScreen;
import app.nativead.video.VideoAd;

public final class CompleteClickListener implements View.OnClickListener {

    public final ActionButton2.ButtonOwner owner;

    public CompleteClickListener(ActionButton2.ButtonOwner owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        // The owner must be an ActivityCallback and its screen's ad a SkippableAd; both are cast
        // without checks.
        InterstitialVideoScreen activity = ((ActivityCallback) owner).activity;

        activity.tracker.track(
                activity,
                ((SkippableAd) activity.ad).closeUrl,
                VideoAd.VideoAdEventType.COMPLETED);

        ((ActivityCallback) owner).activity.close();
    }
}
