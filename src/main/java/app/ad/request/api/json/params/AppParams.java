/*
 * The app part of an ad request: the constructor copies the builder's three strings, and toJson
 * writes them under keys of the same names.
 */
package app.ad.request.api.json.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app part of an ad request.
 */
public class AppParams {

    public static class Builder {
        public String packageName;
        public String versionName;
        public String appName;
    }

    public final String packageName;
    public final String versionName;
    public final String appName;

    public AppParams(Builder builder, Object unused) {
        this.packageName = builder.packageName;
        this.versionName = builder.versionName;
        this.appName = builder.appName;
    }

    /**
     * A null field leaves its key out, because org.json's put removes a key given null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("packageName", packageName);
        json.put("versionName", versionName);
        json.put("appName", appName);
        return json;
    }
}
