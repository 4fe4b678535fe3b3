/*
 * Intercepts WebView navigation to three fixed macro URLs and turns each into a call on the owning
 * ad controller: a click, a close at the current playback position, or a questionnaire answer. Any
 * other URL returns false, so the WebView loads it normally.
 */
package app.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.core.AdError2;
import ad.core.AdErrorCode;

/** WebView client that handles macro URL links. */
public final class MacroUrlClient extends WebViewClient {
    private static final String URL_MARK_CLICK = "https://macro.adserver.example/click";
    private static final String URL_MARK_CLOSE = "https://macro.adserver.example/closeDeprecated";
    private static final String URL_PREFIX_ON_ANSWER = "https://macro.adserver.example/choice";
    public final WebCallback owner;

    public MacroUrlClient(WebCallback owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        try {
            if (url.equals(URL_MARK_CLICK)) {
                ((AdController) owner).click(false);
                return true;
            }
            if (url.equals(URL_MARK_CLOSE)) {
                AdController controller = (AdController) owner;
                BaseAdView2 adView = controller.videoView.get();
                // If the video view is no longer available, position 0 is reported.
                controller.onClose(adView != null ? adView.getCurrentPosition() : 0);
                return true;
            }
            if (url.startsWith(URL_PREFIX_ON_ANSWER)) {
                int answer = -1;
                try {
                    // The answer is whatever follows the prefix; for the prefix followed by 2, the
                    // answer is 2.
                    String value = url.replace(URL_PREFIX_ON_ANSWER, "");
                    answer = Integer.parseInt(value);
                } catch (final Throwable t) {
                    AdController controller = (AdController) owner;
                    BaseAdView2 adView = controller.videoView.get();
                    int position = adView != null ? adView.getCurrentPosition() : 0;
                    // A non-numeric suffix reports an HTML content error, and the questionnaire is
                    // still answered with -1.
                    controller.onError(new AdError2(AdErrorCode.HTML_CONTENT_ERROR, null, t), position);
                }
                ((AdController) owner).answerQuestionnaire(answer);
                return true;
            }
            return false;
        } catch (Throwable t) {
            ErrorLogger.logError(t);
            // After a failure, returning true stops the WebView from loading the macro URL itself.
            return true;
        }
    }
}
