package app.ad.sdk.core.report;

import ad.core.AdErrorCode;
import ad.core.DeviceInfo;
import app.ad.AdRequest2;
import app.ad.core.http.HttpClient;
import app.ad.core.http.HttpResponse;
import app.sdk.ad.core.tasks.EventDispatcher;
import app.util.Result;
import endpoints.HostUrlSource;
import tracking.ImpressionSnapshot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad error, posted as JSON to the log host: the error, the app, the slot and ad it happened
 * in, and the device. A post the server failed is tried again by the queue.
 */
public class ErrorReport implements EventDispatcher.Task {
    public final ImpressionSnapshot event;
    public final DeviceInfo deviceInfo;
    public final AdRequest2 appInfo;
    public final HttpClient httpClient;
    public HostUrlSource hostUrls;

    public ErrorReport(ImpressionSnapshot event, DeviceInfo deviceInfo, AdRequest2 appInfo, HttpClient httpClient) {
        this.event = event;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.httpClient = httpClient;
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("err", event.sourceConfig.code.name());
        json.put("st", event.sourceConfig.describe());
        json.put("app", appInfo.adUnitId);
        if (event.session != null) {
            json.put("sl", event.session.token);
        }
        if (event.ad != null) {
            json.put("a", event.ad.adId);
        }
        json.put("snd", event.autoplay);
        json.put("pos", event.elapsed);
        json.put("loc", deviceInfo.getLocale());
        return json.toString();
    }

    @Override
    public boolean run() {
        try {
            String url = hostUrls.logUrl().path("ander").build().toString();
            Result<HttpResponse> result = httpClient.post(url, "POST", toJson());
            // only a server error is tried again
            return result.success || result.error.code != AdErrorCode.NETWORK_SERVER_ERROR;
        } catch (JSONException e) {
            return true;
        }
    }
}
