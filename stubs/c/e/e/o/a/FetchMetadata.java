// Part of the Firebase Remote Config stand-in (c.e.e.o): the fetch settings and the last fetch time,
// kept in shared preferences (c).
package c.e.e.o.a;

import android.content.SharedPreferences;

public class FetchMetadata {
    public final SharedPreferences c;

    public FetchMetadata(SharedPreferences preferences) {
        this.c = preferences;
    }
}
