package app.nativead.video;

import android.content.Context;

import ad.cache.SdkUtils;
import app.ad.model.CachedAd;
import app.ad.request.AdRequestParams;
import app.ad.request.AdRequester;
import app.ads.model.AdResponse;
import app.task.Cancelable;
import app.task.Deferred;

import java.lang.ref.WeakReference;

/**
 * One native video ad load. load() runs the chain: the ad request (ApiResponseParser), then the
 * response with its video ad (ResponseMapper). If that fails, NativeVideoFallback turns the failure
 * into null and NativeVideoLoader fetches a plain native ad instead; otherwise the load ends with
 * the response.
 */
public class NativeVideoConfig {

    /**
     * Requests native video ads.
     */
    public static class Requester extends AdRequester {
        public Requester(Context context) {
            super(context);
        }

        @Override
        public AdRequestParams.RequestBuilder createRequestBuilder(int spotId, String apiKey, String adSpaceId) {
            return new AdRequestParams.RequestBuilder(spotId, apiKey, AdRequestParams.RequestType.NATIVE_VIDEO);
        }
    }

    public long startTime;
    public final WeakReference<Context> contextRef;
    public final int spaceId;
    public final String spaceKey;
    public final DeviceInfo owner;
    public final AdRequester requester;

    public NativeVideoConfig(Context context, int spaceId, String spaceKey) {
        this.contextRef = new WeakReference<>(context);
        this.spaceId = spaceId;
        this.spaceKey = spaceKey;
        this.owner = DeviceInfo.getInstance(context);
        this.requester = new Requester(context);
    }

    public Cancelable load() {
        startTime = System.currentTimeMillis();
        Cancelable response = requester.requestAd(spaceId, spaceKey, null, null, new ApiResponseParser(this));
        Deferred mapped = (Deferred) ((Deferred) response).then(new ResponseMapper(this));
        mapped.onErrorResume(new NativeVideoFallback(this));
        return mapped.then(new NativeVideoLoader(this));
    }

    /**
     * The video ad of a response: its VAST must be usable, or the task fails.
     */
    public static Cancelable buildVideoData(AdResponse data) {
        try {
            return SdkUtils.completedTask(new CachedAd(data.json));
        } catch (Exception e) {
            return SdkUtils.failedTask(e);
        }
    }
}
