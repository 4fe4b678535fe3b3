/*
 * Receives paid-event reports and reads the precision type, the value in micros and the currency
 * code, then calls AdMobActivity.noOp. Micros are millionths of a currency unit, so 1500000 is
 * 1.5.
 */
package app.billing.ui;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import jp.co.daldaro.android.lib.AdMobActivity;

public class AdPaidListener implements OnPaidEventListener {
    public AdPaidListener(AdMobActivity target) {
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        Object[] objArr = new Object[3];
        objArr[0] = Integer.valueOf(adValue.getPrecisionType());
        objArr[1] = Long.valueOf(adValue.getValueMicros());
        objArr[2] = adValue.getCurrencyCode();
        AdMobActivity.noOp();
    }
}
