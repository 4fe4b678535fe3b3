package ad.display;

import android.view.View;

/**
 * Long-click listener of a WebAd's page: it consumes the long click, so the page shows no text
 * selection or context menu.
 */
public final class AdLongClickListener implements View.OnLongClickListener {
    public final WebAd ad;

    public AdLongClickListener(WebAd ad) {
        this.ad = ad;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
