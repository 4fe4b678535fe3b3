/*
 * Click handler that reports the ad as shown through the video view's native ad.
 */
package ad.video.view;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public ActionClickListener(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.getNativeAd().notifyShown(view.getAdContext());
    }
}
