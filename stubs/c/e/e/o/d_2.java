// Part of the Firebase Remote Config stand-in, under the obfuscated name c.e.e.o.d_2 the code uses:
// a = the continuation after a fetch (ends with no value, so activation follows).
package c.e.e.o;

import c.e.e.o.a.h;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class d_2 implements SuccessContinuation<h, Void> {
    public static final d_2 a = new d_2();

    @Override
    public Task<Void> then(h fetched) {
        return Tasks.forResult(null);
    }
}
