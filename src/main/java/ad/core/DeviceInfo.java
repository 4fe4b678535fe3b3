/*
 * Reads device and environment facts through an Android Context: a persistent random user id,
 * orientation, real screen size, Google Play Services version, connection type, locale and media
 * volume ratio. The constructor restores or creates the id in default shared preferences and hands
 * it to AdIdFetcher. The other methods query system services on every call and keep no state
 * besides the context.
 */
package ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;
import java.util.UUID;

import ads.identifier2.AdIdFetcher;
import app.util.Result;

/**
 * Logic to fetch device information, for example managed by system settings
 */
public class DeviceInfo {
    private final static String TAG = DeviceInfo.class.toString();

    public final Context context;
    public final AdIdFetcher userInfo;

    public DeviceInfo(Context context) {
        this.context = context;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);

        String userId;
        try {
            // The id is generated once and reused across launches. A missing value gets a new
            // random UUID, saved in the background with apply.
            userId = pref.getString("com.elvovia.ad.user.id", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();

                SharedPreferences.Editor edit = pref.edit();
                edit.putString("com.elvovia.ad.user.id",userId);
                edit.apply();
            }
        } catch (ClassCastException e) {
            // the stored value has the wrong type, store a new one
            userId = UUID.randomUUID().toString();

            SharedPreferences.Editor edit = pref.edit();
            edit.putString("com.elvovia.ad.user.id",userId);
            edit.apply();
        }

        // The fetcher always receives a non-null id, either stored or newly generated.
        this.userInfo = new AdIdFetcher(this.context, userId);

    }

    /**
     * Any orientation other than portrait or landscape, such as undefined, returns null.
     */
    public Orientation getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Orientation.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Orientation.LANDSCAPE;
        } else {
            return null;
        }
    }

    public Result<Integer> getPlayServicesVersion() {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            // Below API 28 the int versionCode is used. From API 28 on, the long version code is
            // read and cast to int, keeping its low 32 bits.
            if (Build.VERSION.SDK_INT < 28) {
                return Result.ofValue(packageInfo.versionCode);
            } else {
                return Result.ofValue((int)(packageInfo.getLongVersionCode() & 0xFFFFFFFF));
            }
        } catch (Exception e) {
            // Any exception, including the package not being installed, is returned as an
            // initialization error Result.
            return Result.ofError(new AdError2(AdErrorCode.INITIALIZATION_ERROR_FAIL_TO_FETCH_PLAY_SERVICE_VERSION, "Unknown error occurred when fetching Google Play Services version.", e));
        }
    }

    /**
     * Determine current network condition (1: Wifi, 0: Mobile)
     * @return 0: Mobile (3G/4G), 1: WiFi, null if neither is connected or the lookup fails
     */
    public String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi wins when both networks are connected. Each network must be available and in
            // the CONNECTED state to count.
            if (wi != null && wi.isAvailable() && wi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
                return "1";
            else if (mo != null && mo.isAvailable() && mo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)
                return "0";
            else
                return null;
        } catch (Throwable e) {
            // Any throwable during the lookup yields null, the same result as having no
            // connection.
            return null;
        }
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }

    /**
     * getRealSize reports the full display in pixels, including areas used by system bars.
     */
    public int getScreenHeight() {
        Display display =  ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize.y;
    }

    public int getScreenWidth() {
        Display display =  ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        return realSize.x;
    }

    /**
     * Returns current over maximum volume, e.g. 7 of 15 gives about 0.467. It starts from the
     * music stream.
     */
    public double getVolumeRatio() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int stream = AudioManager.STREAM_MUSIC;
        int currentVolume = audio.getStreamVolume(stream);
        int maxVolume = audio.getStreamMaxVolume(stream);

        /* If current app is in Activity and its volume control is specified, use that */
        if (context instanceof Activity) {
            // An Activity's chosen volume control stream replaces the music stream. If querying it
            // throws IllegalArgumentException, the values already read are kept.
            try {
                stream = ((Activity)context).getWindow().getVolumeControlStream();
                currentVolume = audio.getStreamVolume(stream);
                maxVolume = audio.getStreamMaxVolume(stream);
            } catch (IllegalArgumentException e) { }
        }
        // Double division, so a maximum of 0 gives NaN or infinity instead of throwing.
        return ((double) currentVolume) / maxVolume;
    }
}
