/*
 * Holds an interstitial ad activity as a WidgetListeners.InterstitialEventListener; the class body
 * declares only the constructor and the final activity field.
 */
package app.interstitial;

import ads.sdk.core.common.web.widget.events.WidgetListeners;

import net.nend.android.internal.ui.activities.interstitial.NendAdInterstitialActivity;

public class InterstitialCloseListener implements WidgetListeners.InterstitialEventListener {

    public final NendAdInterstitialActivity activity;

    public InterstitialCloseListener(NendAdInterstitialActivity activity) {
        this.activity = activity;
    }
}
