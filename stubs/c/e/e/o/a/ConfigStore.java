// Part of the Firebase Remote Config stand-in (c.e.e.o): one stored config (fetched, activated or defaults),
// kept in memory. a(container) puts it, b() gets it; both answer with a completed task.
package c.e.e.o.a;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigStore {
    public h container;

    public synchronized Task<h> a(h newContainer) {
        container = newContainer;
        return Tasks.forResult(newContainer);
    }

    public synchronized Task<h> b() {
        return Tasks.forResult(container);
    }

    public synchronized h current() {
        return container;
    }
}
