package ad.display;

import android.view.View;

/**
 * Click listener of a WebAd's container: it takes the clicks that miss the page, so they do not
 * reach the views below the ad. Clicks on the ad itself are handled by its page.
 */
public final class AdClickListener implements View.OnClickListener {
    public final WebAd ad;

    public AdClickListener(WebAd ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
    }
}
