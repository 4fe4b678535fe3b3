/*
 * Holds fixed integer layout resource ids for the interstitial screens and the native ad item.
 */
package ads.format;

public final class AdLayoutResIds {
    // layout
    public static final int criteo_htmlinterstial                  = 2131361828;
    public static final int criteo_interstial                      = 2131361829;
    public static final int native_ad_item                         = 2131361842;
}
