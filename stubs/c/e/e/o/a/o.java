// Stand-in for Firebase Remote Config's value getter, under the obfuscated name c.e.e.o.a.o the code uses:
// c = activated config, d = defaults. A key missing from a config gives null.
package c.e.e.o.a;

import android.util.Log;

import org.json.JSONException;

public class o {
    public final ConfigStore c;
    public final ConfigStore d;

    public o(ConfigStore activated, ConfigStore defaults) {
        this.c = activated;
        this.d = defaults;
    }

    public static h a(ConfigStore store) {
        return store.current();
    }

    public static String b(ConfigStore store, String key) {
        h container = a(store);
        if (container == null || !container.b.has(key)) {
            return null;
        }
        return container.b.optString(key);
    }

    public static Long a(ConfigStore store, String key) {
        h container = a(store);
        if (container == null || !container.b.has(key)) {
            return null;
        }
        try {
            return Long.valueOf(container.b.getLong(key));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void a(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }

    /** Tells the listeners of activated values that key was read; the stand-in has none. */
    public void a(String key, h container) {
    }
}
