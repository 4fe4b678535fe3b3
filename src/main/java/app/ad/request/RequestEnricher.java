/*
 * Third step of the request chain: unpacks the orientation/location pair from ApiKeyValidator's
 * combined task and hands it, with the stored context, builder and app name, to
 * AdRequester.enrichRequest, returning that call's task as its result.
 */
package app.ad.request;

import android.content.Context;

import app.task.Cancelable;
import app.task.Mapper;
import app.task.Tuple2;

import org.json.JSONObject;

public class RequestEnricher implements Mapper {
    public final AdRequester requester;
    /**
     * Held strongly for the life of this step, unlike the requester's weak reference.
     */
    public final Context context;
    public final AdRequestParams.RequestBuilder requestBuilder;
    public final String appName;

    @Override
    public Object apply(Object o) {
        Tuple2<JSONObject, JSONObject> pair = (Tuple2<JSONObject, JSONObject>) o;
        Cancelable<JSONObject> requestParams = requester.enrichRequest(context, requestBuilder, pair, appName);

        return requestParams;
    }

    public RequestEnricher(AdRequester requester, Context context, AdRequestParams.RequestBuilder requestBuilder, String appName) {
        this.requester = requester;
        this.context = context;
        this.requestBuilder = requestBuilder;
        this.appName = appName;
    }
}
