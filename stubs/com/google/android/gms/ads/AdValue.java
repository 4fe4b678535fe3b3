// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdValue (a paid event's value).
package com.google.android.gms.ads;

public class AdValue {
    /**
     * The library names these ints in AdValue.PrecisionType, which this stub lacks.
     */
    public final int precisionType;
    public final long valueMicros;
    public final String currencyCode;

    public AdValue(int precisionType, long valueMicros, String currencyCode) {
        this.precisionType = precisionType;
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
