/*
 * Fetches a plain native ad on whatever thread runs it. The runnable is its own ResponseHandler:
 * the HTTP task asks it for the URL that FetchParams built and has it turn the body into UTF-8
 * text, then run parses that JSON into an AdData and passes it, or any exception, to the callback.
 */
package app.ad.request.fetch;

import ad.error.ErrorException;
import ad.net.ApiClient;
import ad.net.ErrorCode;
import app.ad.fullboard.AdData;
import app.nativead.video.AdLoadCallback;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Fetches one plain native ad (GET, JSON {"clickUrl", "infoUrl", "impressionUrl"}) and reports it,
 * or the failure, to the callback.
 */
public class FetchRunnable implements Runnable, ApiClient.ResponseHandler<String> {

    public final FetchExecutor owner;
    public final AdLoadCallback callback;

    public FetchRunnable(FetchExecutor owner, AdLoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return owner.params.url;
    }

    @Override
    public String parse(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public void run() {
        try {
            String body = new ApiClient.HttpRequestTask<>(this, null, "GET").call();
            // A null or empty body counts as a failed request, and the error thrown here goes to
            // the same catch as network and JSON errors, so the callback gets onFailed.
            if (body == null || body.isEmpty()) {
                throw new ErrorException(ErrorCode.ERR_HTTP_REQUEST);
            }
            JSONObject json = new JSONObject(body);
            AdData ad = new AdData();
            // getString throws when clickUrl is missing, which fails the load; optString with a
            // null fallback leaves infoUrl and impressionUrl null when their keys are absent.
            ad.clickUrl = json.getString("clickUrl");
            ad.infoUrl = json.optString("infoUrl", null);
            ad.impressionUrl = json.optString("impressionUrl", null);
            callback.onLoaded(ad);
        } catch (Exception e) {
            callback.onFailed(e);
        }
    }
}
