package ad.display;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * Helpers of the spot ad SDK: the targeting checks, JSON reading, the network name and the
 * reload after a reconnect.
 */
public final class AdUtils {
    public static AdUtils instance;

    public final Context context;

    public AdUtils(Context context) {
        this.context = context;
    }

    /** Targeting ct 1: the app with package name nm is installed. */
    public boolean matchesInstance(String nm) {
        try {
            context.getPackageManager().getPackageInfo(nm, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Targeting ct 2: a class named nm is present in this app. */
    public static boolean matchesName(String nm) {
        try {
            Class.forName(nm, false, AdUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** The string under key, "" when it is missing. */
    public static String getJsonString(JSONObject o, String key) {
        return o.optString(key, "");
    }

    /** The connected network's kind: "wifi", "mobile" or "other"; "" when offline. */
    public static String getNetworkName() {
        ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** Loads again every ad whose load or page failed (ERROR, SCRIPT_ERROR). */
    public void reload() {
        for (AdRequest2 spot : AdRequestParams.instance.spots.values()) {
            for (AdController ad : spot.ads) {
                if (ad.state == AdState.ERROR || ad.state == AdState.SCRIPT_ERROR) {
                    ad.loadContent(spot);
                }
            }
        }
    }
}
