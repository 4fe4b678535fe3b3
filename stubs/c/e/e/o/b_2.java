// Part of the Firebase Remote Config stand-in, under the obfuscated name c.e.e.o.b_2 the code uses:
// activation. The fetched config becomes the active one when it is newer; the result says whether it did.
package c.e.e.o;

import c.e.e.o.a.h;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class b_2 implements SuccessContinuation<Void, Boolean> {
    public final g_2 remoteConfig;

    public b_2(g_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        h fetched = remoteConfig.g.h.current();
        h active = remoteConfig.h.c.current();
        if (fetched == null || (active != null && fetched.c <= active.c)) {
            return Tasks.forResult(false);
        }
        remoteConfig.h.c.a(fetched);
        return Tasks.forResult(true);
    }
}
