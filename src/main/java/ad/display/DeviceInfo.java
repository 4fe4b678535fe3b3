package ad.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device values sent with the spot environment request (SpotEnvironmentFetcher). networkKey and
 * gaid are filled before each request; latitude and longitude stay 0 (not sent) unless the app
 * sets them.
 */
public final class DeviceInfo {
    public static final String SDK_VERSION = "1.0";

    public static DeviceInfo instance;

    /** Device type: "tablet" (smallest width 600dp or more) or "phone". */
    public String spt;
    public String appId;
    public String sdkVersion = SDK_VERSION;
    public String language;
    public String os;
    public String networkKey = "";
    public String deviceBrand;
    public String deviceName;
    public String gaid = "";
    public float pixelRatio;
    public int screenWidth;
    public int screenHeight;
    public double latitude;
    public double longitude;

    public DeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        spt = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
        appId = context.getPackageName();
        language = Locale.getDefault().getLanguage();
        os = Build.VERSION.RELEASE;
        deviceBrand = Build.BRAND;
        deviceName = Build.MODEL;
        pixelRatio = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The argument of the page's ShowAdBefore: a JSON object with the ad's place ("x", "y",
     * "width", "height" from r's left, top, right, bottom), the screen's "density", the
     * "orientation" (adSpace, or the activity's own for AUTO) and the two flags. A missing or
     * finished activity is UNKNOWN.
     */
    public static String buildScriptParams(Activity activity, Orientation adSpace, Rect r,
            boolean animate, boolean fullScreen) throws AdException {
        if (activity == null || isActivityFinished(activity)) {
            throw new AdException(ErrorCode.UNKNOWN);
        }
        Orientation orientation = adSpace;
        if (orientation == Orientation.AUTO) {
            orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        }
        try {
            return new JSONObject()
                    .put("x", r.left).put("y", r.top).put("width", r.right).put("height", r.bottom)
                    .put("density", (double) activity.getResources().getDisplayMetrics().density)
                    .put("orientation", orientation.name())
                    .put("animate", animate).put("fullScreen", fullScreen)
                    .toString();
        } catch (JSONException e) {
            throw new AdException(ErrorCode.UNKNOWN);
        }
    }
}
