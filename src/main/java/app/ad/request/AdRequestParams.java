/*
 * Holds the body of an ad request and turns it into JSON. A RequestBuilder gathers values while
 * the request chain fills them in, build copies them into an immutable AdRequestParams, and toJson
 * writes the flat fields plus nested device and app objects.
 */
package app.ad.request;

import app.ad.request.api.json.params.AppParams;
import app.ad.request.api.json.params.DeviceParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an ad request: which ad (spot id, api key, request type), the device and app
 * params, the SDK's name and version, and the time of the request.
 */
public class AdRequestParams {

    public enum RequestType {
        UNKNOWN,
        NATIVE_VIDEO
    }

    /**
     * Collects the values while the request chain runs; build() makes the params.
     */
    public static class RequestBuilder {
        public int spotId;
        public String apiKey;
        public RequestType requestType = RequestType.UNKNOWN;
        /**
         * The nested builders are filled in place, but the constructor copies only deviceParams
         * and appParams, so their results must be assigned to those two fields before build is
         * called.
         */
        public final DeviceParams.Builder deviceBuilder = new DeviceParams.Builder();
        public final AppParams.Builder appBuilder = new AppParams.Builder();
        public DeviceParams deviceParams;
        public AppParams appParams;
        public String sdkName;
        public String sdkVersion;
        public long timestamp;

        public RequestBuilder(int spotId, String apiKey, RequestType requestType) {
            this.spotId = spotId;
            this.apiKey = apiKey;
            this.requestType = requestType;
        }

        public AdRequestParams build() {
            return new AdRequestParams(this);
        }
    }

    public final int spotId;
    public final String apiKey;
    public final RequestType requestType;
    public final DeviceParams deviceParams;
    public final AppParams appParams;
    public final String sdkName;
    public final String sdkVersion;
    public final long timestamp;

    /**
     * The device and app parts are shared by reference with the builder, and a null part stays
     * null.
     */
    public AdRequestParams(RequestBuilder builder) {
        this.spotId = builder.spotId;
        this.apiKey = builder.apiKey;
        this.requestType = builder.requestType;
        this.deviceParams = builder.deviceParams;
        this.appParams = builder.appParams;
        this.sdkName = builder.sdkName;
        this.sdkVersion = builder.sdkVersion;
        this.timestamp = builder.timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("spotId", spotId);
        json.put("apiKey", apiKey);
        // The enum's toString gives its constant name, for example "NATIVE_VIDEO".
        json.put("requestType", requestType.toString());
        json.put("sdkName", sdkName);
        json.put("sdkVersion", sdkVersion);
        json.put("timestamp", timestamp);
        // org.json's put removes a key when given null, so a null part, or a null apiKey, sdkName
        // or sdkVersion, leaves its key out of the output instead of writing JSON null.
        json.put("device", deviceParams == null ? null : deviceParams.toJson());
        json.put("app", appParams == null ? null : appParams.toJson());
        return json;
    }
}
