// Stand-in for Play Billing's SkuDetails, under the obfuscated name c.a.a.a.l the code uses:
// b = the details JSON (productId, type, title, description, price, price_amount_micros, price_currency_code),
// a() = the product id.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
    public final String json;
    public final JSONObject b;

    public l(String json) throws JSONException {
        this.json = json;
        this.b = new JSONObject(json);
    }

    public String a() {
        return b.optString("productId");
    }

    public String getType() {
        return b.optString("type");
    }
}
