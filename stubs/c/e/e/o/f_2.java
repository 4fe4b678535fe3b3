// Part of the Firebase Remote Config stand-in, under the obfuscated name c.e.e.o.f_2 the code uses:
// a = the continuation after the defaults are stored (ends with no value).
package c.e.e.o;

import c.e.e.o.a.h;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class f_2 implements SuccessContinuation<h, Void> {
    public static final f_2 a = new f_2();

    @Override
    public Task<Void> then(h stored) {
        return Tasks.forResult(null);
    }
}
