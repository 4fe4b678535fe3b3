/*
 * The device part of an ad request. The constructor keeps the Builder itself instead of copying
 * its fields, so toJson reads the builder's values at the moment it runs, and changes made to the
 * builder after construction show up in the output.
 */
package app.ad.request.api.json.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of an ad request. os is 2 (Android); orientation 1 portrait, 2 landscape.
 */
public class DeviceParams {

    public static class Builder {
        public int os;
        public String osVersion;
        public String model;
        public String userAgent;
        public String language;
        public int orientation;
        public ScreenParams screen;
        public SensorParams sensors;
        public int volume;
        public String carrier;
        public boolean wifi;
        public String advertisingId;

        /**
         * Because the builder is shared, an advertising id set here after DeviceParams has been
         * built still reaches toJson.
         */
        public void setAdvertisingId(String advertisingId) {
            this.advertisingId = advertisingId;
        }
    }

    public final Builder values;

    public DeviceParams(Builder builder, Object unused) {
        this.values = builder;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os", values.os);
        json.put("osVersion", values.osVersion);
        json.put("model", values.model);
        json.put("userAgent", values.userAgent);
        json.put("language", values.language);
        json.put("orientation", values.orientation);
        // Screen and sensors nest their own objects; when either is null its key is left out, as
        // are null strings, because org.json's put removes a key given null.
        json.put("screen", values.screen == null ? null : values.screen.toJson());
        json.put("sensors", values.sensors == null ? null : values.sensors.toJson());
        json.put("volume", values.volume);
        json.put("carrier", values.carrier);
        json.put("wifi", values.wifi);
        json.put("advertisingId", values.advertisingId);
        return json;
    }
}
