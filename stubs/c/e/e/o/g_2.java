// Stand-in for Firebase Remote Config (FirebaseRemoteConfig), under the obfuscated name c.e.e.o.g_2 the code uses:
// a() = the instance for the running application, a = its context, c_4 = config executor (the main thread here),
// f = defaults store, g = fetch handler, h = value getter over the activated config and the defaults.
// No config server is behind it (see c.e.e.o.a.m).
package c.e.e.o;

import android.content.Context;

import c.e.e.o.a.ConfigStore;
import c.e.e.o.a.FetchMetadata;
import c.e.e.o.a.o;

import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public class g_2 {
    private static g_2 instance;

    public final Context a;
    public final Executor c_4 = Tasks.MAIN_THREAD;
    public final ConfigStore f = new ConfigStore();
    public final o h = new o(new ConfigStore(), f);
    public final c.e.e.o.a.m g;

    public g_2(Context context) {
        this.a = context;
        this.g = new c.e.e.o.a.m(
                new FetchMetadata(context.getSharedPreferences("remote_config_settings", Context.MODE_PRIVATE)),
                new ConfigStore(), Tasks.MAIN_THREAD);
    }

    /** The instance of the running application. */
    public static synchronized g_2 a() {
        Context application = currentApplication();
        if (instance == null || instance.a != application) {
            instance = new g_2(application);
        }
        return instance;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
