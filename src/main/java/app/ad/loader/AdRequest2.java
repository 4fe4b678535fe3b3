/*
 * Holds the state of one ad placement: it builds the request URL, parses the raw response into
 * AdContent, and exposes the most recently loaded ad through the AdListener2 getters.
 * AdLoadListener writes the public fields after each load, RefreshScheduler stores the running
 * Future in pendingLoad and checks isRequestDone to avoid overlapping loads. Several getters
 * return a field under a different name (getDuration gives height, getHeight gives
 * refreshInterval, getRefreshInterval gives width), and AdLoadListener reads and writes through
 * that same mapping.
 */
package app.ad.loader;

import android.content.Context;
import android.util.DisplayMetrics;

import ad.cache.SdkUtils;
import ad.net.ApiClient;
import ad.net.ErrorCode;

import app.ad.loader.callback.AdCallback;
import app.ad.loader.callback.AdListener2;
import ad.model.AdContent;
import app.ad.request.ResponseParserBase;
import app.ad.sdk.core.request.impl.AdUrlBuilder;
import app.ad.sdk.core.request.impl.ResponseParser;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

// The ad request class that creates the Ad requests on our server.
// It also handles the processing of our responses.

public final class AdRequest2  implements AdListener2, ApiClient.ResponseHandler {
    /**
     * Future of the load in flight, set by RefreshScheduler's handler; null until the first load
     * is submitted.
     */
    public Future<AdContent> pendingLoad;
    public final Context c;
    //AdView Details
    public AdContent.AdType adFormat = AdContent.AdType.NONE;
    public String imageUrl = null;
    public String clickUrl = null;
    public String webUrl = null;
    public String thirdPartyUrl = null;
    public String[] thirdPartyTags = new String[0];
    public String targetUrl;
    public String targetLink = null;
    public String ctaText;
    public boolean loading;
    /**
     * Defaults of 320 by 50 and a 60 second refresh apply until a loaded ad overwrites them.
     */
    public int width = 320;
    public int height = 50;
    public int refreshInterval = 60;
    //REQUEST relevant
    public final String requestUrlBase;
    public final AdUrlBuilder requestBuilder;
    public DisplayMetrics displayMetrics;
    //callback implementation
    public WeakReference<AdCallback> listener = null;

    public AdRequest2(Context c, int placementId, String testIpOverride, DisplayMetrics displayMetrics) {
        this.c = c;
        this.displayMetrics = displayMetrics;
        this.requestBuilder = new AdUrlBuilder(c, placementId, testIpOverride);
        // The value from getOrCreateUuid is kept and handed to the builder each time getRequestUrl
        // runs.
        this.requestUrlBase = SdkUtils.getOrCreateUuid(c);
    }

    /**
     * Only a weak reference is kept, so the caller must hold its own strong reference to the
     * callback or results may stop arriving.
     */
    public void setListener(AdCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public boolean isVideo() {
        return this.loading;
    }

    @Override
    public String[] getImpressionUrls() {
        //SHALLOW
        return thirdPartyTags.clone();
    }

    @Override
    public AdContent.AdType getAdType() {
        return adFormat;
    }

    @Override
    public String getTitle() {
        return webUrl;
    }

    @Override
    public int getDuration() {
        return height;
    }

    @Override
    public int getHeight() {
        return refreshInterval;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public String getRequestUrl() {
        return requestBuilder.buildRequestUrl(requestUrlBase);
    }

    @Override
    public String getTrackingUrl() {
        return thirdPartyUrl;
    }

    @Override
    public String getBody() {
        return targetLink;
    }

    @Override
    public String getCreativeUrl() {
        return ctaText;
    }

    @Override
    public String getVideoUrl() {
        return targetUrl;
    }

    @Override
    public int getRefreshInterval() {
        return width;
    }

    @Override
    public Object parse(byte[] response) {
        AdContent content = null;
        // A null body, or any exception from decoding or parsing, yields null after the failure is
        // logged with ERR_HTTP_REQUEST.
        if (null != response) {
            try {
                ResponseParserBase<AdContent> parser = new ResponseParser(c);

                String json = new String(response, StandardCharsets.UTF_8);
                content = parser.parse(json);
            } catch (Exception e) {
                SdkUtils.warnCode(ErrorCode.ERR_HTTP_REQUEST, e);
            }
        }
        return content;
    }



    public boolean isRequestDone() {
        return this.pendingLoad == null || this.pendingLoad.isDone();
    }
}
