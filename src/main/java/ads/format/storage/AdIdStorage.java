package ads.format.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the advertising id and the limit-ad-tracking flag ("1" or "0") in the app's private preferences,
 * so a later lookup can answer without asking Play services again.
 */
public class AdIdStorage {
    public static final String PREFS_NAME = "ads_identifier";
    public static final String KEY_ADVERTISING_ID = "advertising_id";
    public static final String KEY_LIMIT_AD_TRACKING = "limit_ad_tracking";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAdvertisingId(Context context, String advertisingId) {
        getPreferences(context).edit().putString(KEY_ADVERTISING_ID, advertisingId).apply();
    }

    /**
     * Null until a flag has been saved.
     */
    public static String getLimitAdTracking(Context context) {
        return getPreferences(context).getString(KEY_LIMIT_AD_TRACKING, null);
    }

    public static void saveLimitAdTracking(Context context, String isLimitAdTracking) {
        getPreferences(context).edit().putString(KEY_LIMIT_AD_TRACKING, isLimitAdTracking).apply();
    }
}
