/*
 * Click listener that does nothing, so taps are consumed without any effect.
 */
package ad.video.view;

import android.view.View;

/**
 * Listener to consume clicks.
 */
public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(final VideoAdView view) {
    }

    @Override
    public void onClick(View view) {

    }
}
