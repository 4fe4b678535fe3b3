/*
 * Second step of the request chain. It takes the string produced by the advertising-ID task and
 * stores it as the device's advertising ID on the shared builder. It then starts orientation and
 * location fetches, and their combined task feeds RequestEnricher as an orientation/location pair.
 */
package app.ad.request;

import ad.cache.SdkUtils;
import app.sensor.location.SensorHub;
import app.task.Mapper;

import app.task.Cancelable;

import org.json.JSONObject;

public class ApiKeyValidator implements Mapper{
    public final AdRequester requester;
    public final AdRequestParams.RequestBuilder requestBuilder;
    public final SensorHub sensorHub;
    @Override
    public Object apply(Object o) {
        String apiKey = (String) o;

        requestBuilder.deviceBuilder.setAdvertisingId(apiKey);

        Cancelable<JSONObject> orientation = sensorHub.fetchOrientation();
        Cancelable<JSONObject> location = sensorHub.fetchLocation(requester.enabled);

        return SdkUtils.combineTasks(orientation, location);
    }

    public ApiKeyValidator(AdRequester requester, AdRequestParams.RequestBuilder requestBuilder, SensorHub sensorHub) {
        this.requester = requester;
        this.requestBuilder = requestBuilder;
        this.sensorHub = sensorHub;
    }
}
