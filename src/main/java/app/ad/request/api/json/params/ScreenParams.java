/*
 * The screen part of an ad request: width, height and dpi are copied from the builder once and
 * written by toJson as three ints.
 */
package app.ad.request.api.json.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen part of an ad request: size in pixels and density in dpi.
 */
public class ScreenParams {

    /**
     * Fields left unset stay 0 and are sent as 0 rather than left out.
     */
    public static class Builder {
        public int width;
        public int height;
        public int dpi;
    }

    public final int width;
    public final int height;
    public final int dpi;

    public ScreenParams(Builder builder) {
        this.width = builder.width;
        this.height = builder.height;
        this.dpi = builder.dpi;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        json.put("dpi", dpi);
        return json;
    }
}
