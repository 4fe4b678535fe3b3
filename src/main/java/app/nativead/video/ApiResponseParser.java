/*
 * Turns the JSON reply of an ad request into an AdResponse model after logging the raw JSON under
 * a named event. The constructor keeps nothing from its config argument.
 */
package app.nativead.video;

import ad.cache.SdkUtils;
import ad.error.ErrorException;
import app.ad.request.AdRequester;
import app.ads.model.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponseParser extends AdRequester.ApiRequest {

    public ApiResponseParser(NativeVideoConfig nativeVideoConfig) {
    }

    @Override
    public Object parseJson(JSONObject command) throws ErrorException, JSONException {
        SdkUtils.logFormatted("JsonResponseEvent", command);
        return new AdResponse(command);
    }
}
