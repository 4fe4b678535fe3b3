package ad.video.view;

import android.view.View;

public class LinkClickListener implements View.OnClickListener {
    public final VideoAdView view;

    public LinkClickListener(final VideoAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        // Clicks are dropped while not interactive. Otherwise the ad's click-through URL is opened.
        if (!view.isInteractive()) return;
        view.getNativeAd().handleClick(view.getAdContext(), view.getNativeAd().mediaInfo.clickThroughUrl);
    }
}
