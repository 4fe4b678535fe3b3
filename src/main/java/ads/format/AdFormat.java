/*
 * Names the three ad kinds that lifecycle callbacks report.
 */
package ads.format;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    NATIVE
}
