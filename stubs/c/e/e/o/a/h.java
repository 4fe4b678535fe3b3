// Stand-in for Firebase Remote Config's config container, under the obfuscated name c.e.e.o.a.h the code uses:
// the parameters (b) and when they were fetched (c). a() gives a builder (a_2) whose a() builds the container.
package c.e.e.o.a;

import org.json.JSONException;
import org.json.JSONObject;

public class h {
    public final JSONObject b;
    public final long c;

    public h(JSONObject configs, long fetchTime) {
        this.b = configs;
        this.c = fetchTime;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        public JSONObject a = new JSONObject();
        public long b;

        public h a() throws JSONException {
            return new h(new JSONObject(a.toString()), b);
        }
    }
}
