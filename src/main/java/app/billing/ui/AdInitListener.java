/*
 * Handles the Mobile Ads initialization callback: it reads the per-adapter status map and calls
 * AdMobActivity.noOp, and the constructor keeps no reference to the activity it is given.
 */
package app.billing.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AdInitListener implements OnInitializationCompleteListener {
    public AdInitListener(AdMobActivity target) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        Object[] objArr = new Object[1];
        objArr[0] = status.getAdapterStatusMap();
        AdMobActivity.noOp();
    }
}
