package app.ads.model;

import org.json.JSONObject;

/**
 * A response of the ad API, as parsed from its JSON body.
 */
public class AdResponse {

	public final JSONObject json;

	public AdResponse(JSONObject object) {
		this.json = object;
	}
}
