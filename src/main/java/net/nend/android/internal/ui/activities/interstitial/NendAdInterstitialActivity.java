package net.nend.android.internal.ui.activities.interstitial;

import android.app.Activity;

/**
 * The HTML interstitial screen. The code names only its type (InterstitialCloseListener keeps
 * it); nothing starts it.
 */
public class NendAdInterstitialActivity extends Activity {
}
