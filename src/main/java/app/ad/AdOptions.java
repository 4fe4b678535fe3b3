package app.ad;

/**
 * An ad the app holds (custom layout, interstitial or video reward); listener callbacks receive it.
 */
public interface AdOptions {
}
