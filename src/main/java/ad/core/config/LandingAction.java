package ad.core.config;

/**
 * What a click on the ad does with its resolved URL.
 */
public enum LandingAction {
    REDIRECT_IN_BROWSER,
    REDIRECT_IN_WEBVIEW,
    BEACON,
    REDIRECT_TO_APP
}
