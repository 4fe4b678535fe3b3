/*
 * Read-only view of one ad's content as a type tag plus text, URLs, sizing, refresh timing and
 * optional video data, for callers that render or track it.
 */
package ad.model;

public abstract interface AdContent {

    enum AdType {
        NONE,
        ADVIEW,
        WEBVIEW,
        APPTARGETING,
        DYNAMICRETARGETING,
        THIRD_PARTY_AD_SERVING;
    }

    AdType getAdType();

    String getTitle();

    String getBody();

    String getTrackingUrl();

    String[] getImpressionUrls();

    String getImageUrl();

    String getCreativeUrl();

    String getClickUrl();

    int getHeight();

    int getRefreshInterval();

    boolean isVideo();

    int getDuration();

    String getVideoUrl();

}
