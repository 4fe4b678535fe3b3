package ad.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Log flags of the SDK. Both stay false until init finds a debuggable app.
 */
public class AdLog {
    public static boolean debug = false;
    public static boolean enabled = false;

    public static void init(Context context) {
        debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        enabled = debug;
    }
}
