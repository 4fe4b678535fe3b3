package app.ad;

/**
 * Ad formats an app can ask for in AdRequest2.flags and a slot can be delivered in.
 * The order is part of the contract: AdEligibilityChecker.hasSupportedCreative picks the creative
 * check by ordinal (2 fixed-size layout, 4 16:9 placeholder, 6 full-screen overlay, 7 extras), so
 * CUSTOM_LAYOUT must stay at 2 and VIDEO_REWARD at 6.
 */
public enum AdFormat {
    BANNER,
    RECTANGLE,
    CUSTOM_LAYOUT,
    NATIVE,
    INLINE_VIDEO,
    FEED,
    VIDEO_REWARD,
    INTERSTITIAL
}
