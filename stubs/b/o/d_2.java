// Stand-in for androidx.preference's PreferenceManager, under the obfuscated name b.o.d_2 the code uses:
// a(context) = getDefaultSharedPreferences. Values are really stored.
package b.o;

import android.content.Context;
import android.content.SharedPreferences;

public final class d_2 {

    private d_2() {
    }

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
