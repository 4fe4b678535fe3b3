// Part of the Firebase Remote Config stand-in, under the obfuscated name c.e.e.o.e_2 the code uses:
// applies settings by storing the minimum fetch interval in the fetch metadata.
package c.e.e.o;

import java.util.concurrent.Callable;

public class e_2 implements Callable<Void> {
    public final g_2 remoteConfig;
    public final m settings;

    public e_2(g_2 remoteConfig, m settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.g.j.c.edit().putLong("minimum_fetch_interval_in_seconds", settings.b).commit();
        return null;
    }
}
