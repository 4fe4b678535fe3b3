// Stand-in for Firebase Remote Config's fetch handler, under the obfuscated name c.e.e.o.a.m the code uses:
// a = default minimum fetch interval in seconds, j = fetch metadata, h = fetched config, e = its executor,
// a(handler, interval, cachedTask) = fetch. No config server is behind the stand-in: a fetch that is due
// answers with no parameters; within the interval the fetched config is kept.
package c.e.e.o.a;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public class m {
    public static final long a = 43200L;

    public final FetchMetadata j;
    public final ConfigStore h;
    public final Executor e;

    public m(FetchMetadata metadata, ConfigStore fetched, Executor executor) {
        this.j = metadata;
        this.h = fetched;
        this.e = executor;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Task a(m handler, long minimumFetchIntervalInSeconds, Task cachedTask) {
        h cached = cachedTask.isSuccessful() ? (h) cachedTask.getResult() : null;
        long now = System.currentTimeMillis();
        if (cached != null && now < cached.c + minimumFetchIntervalInSeconds * 1000L) {
            return cachedTask;
        }
        handler.j.c.edit().putLong("last_fetch_time_in_millis", now).commit();
        return handler.h.a(new h(new JSONObject(), now));
    }
}
