/*
 * The sensor part of an ad request: the orientation and location JSON objects are taken from the
 * builder by reference and nested by toJson under keys of the same names.
 */
package app.ad.request.api.json.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sensor part of an ad request: orientation and location, each null when unknown.
 */
public class SensorParams {

    public static class Builder {
        public JSONObject orientation;
        public JSONObject location;
    }

    public final JSONObject orientation;
    public final JSONObject location;

    public SensorParams(Builder builder, Object unused) {
        this.orientation = builder.orientation;
        this.location = builder.location;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null object leaves its key out, because org.json's put removes a key given null.
        json.put("orientation", orientation);
        json.put("location", location);
        return json;
    }
}
