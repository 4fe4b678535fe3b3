/*
 * Opens the SDK's own SharedPreferences file in private mode.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The network SDK's own preferences file.
 */
public class PreferenceStore {
    public static final String NAME = "sdk_preferences";

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
