// Stand-in for Play Billing's Purchase, under the obfuscated name c.a.a.a.j the code uses:
// c = the purchase JSON (productId, purchaseToken, autoRenewing, acknowledged), c() = the purchased product id.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public final String json;
    public final JSONObject c;

    public j(String json) throws JSONException {
        this.json = json;
        this.c = new JSONObject(json);
    }

    public String c() {
        return c.optString("productId");
    }

    public String getPurchaseToken() {
        return c.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return c.optBoolean("acknowledged");
    }
}
