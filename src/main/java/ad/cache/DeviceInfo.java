/*
 * Caches device and app facts in static fields so other code can read them through plain getters.
 * initialize must run once after SdkUtils.appContext is set. It fills the package name, language,
 * version code and portrait-oriented screen size synchronously, and starts AdvertisingIdFetcher on
 * a new thread that fills advertisingId later. Network type, audio outputs, OS version and brand
 * are computed on each call instead of cached.
 */
package ad.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import util.text.TextBuilder;

public class DeviceInfo {

    public static int versionCode = 0;
    public static String osName = "android";
    public static String packageName = "";
    public static String language = "";
    /**
     * Stays "" until the fetcher thread stores a value, and for good if tracking is limited or the
     * lookup fails, so readers right after initialize may see "".
     */
    public static String advertisingId = "";
    public static float density = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static void initialize() {
        packageName = SdkUtils.appContext.getPackageName();
        language = Locale.getDefault().getLanguage();

        Context appContext = SdkUtils.appContext;
        PackageManager pm = appContext.getPackageManager();
        // Stays 0 when the package manager can't find this package.
        int vc = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
            vc = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        versionCode = vc;

        // initialize doesn't wait for this thread; advertisingId is filled in whenever the thread
        // finishes.
        Thread thread = new Thread(new AdvertisingIdFetcher());
        thread.start();

        density = DeviceInfo.getDisplayMetrics().density;
        Point point = new Point(0, 0);
        DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics();
        String orientation;
        // Square or undefined orientation gives "", which falls to the else branch and keeps the
        // metrics as reported.
        switch (SdkUtils.appContext.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "l";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "p";
                break;
            default:
                orientation = "";
        }
        // Screen size is always reported in portrait terms
        if (orientation.equals("l")) {
            // For example, landscape metrics of 2400 wide by 1080 high are stored as width 1080
            // and height 2400.
            point.x = displayMetrics.heightPixels;
            point.y = displayMetrics.widthPixels;
        } else {
            point.x = displayMetrics.widthPixels;
            point.y = displayMetrics.heightPixels;
        }
        screenWidth = point.x;
        screenHeight = point.y;

        boolean enableLogging = AdLog.enabled;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getOsName() {
        return osName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.DEVICE;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static float getDensity() {
        return density;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns "mobile" when network-state permission is denied (checkCallingOrSelfPermission gives
     * -1 then) or no ConnectivityManager exists. It returns "" when no network is active or
     * connecting, and otherwise the lowercased type name, such as "wifi".
     */
    public static String getNetworkType() {
        Context appContext = SdkUtils.appContext;
        if (appContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == -1) {
            return "mobile";
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return "mobile";
        }
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return activeNetwork.getTypeName().toLowerCase(Locale.getDefault());
        } else {
            return "";
        }
    }

    /**
     * Lists output audio device type codes joined by commas, such as "2,8": each code is appended
     * with a leading comma, and the first comma is deleted afterwards. Below API 23, or without an
     * AudioManager, it returns "".
     */
    public static String getAudioDeviceTypes() {
        StringBuilder audioDevice = new StringBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) SdkUtils.appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return audioDevice.toString();
            }

            AudioDeviceInfo[] audioDeviceInfo = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : audioDeviceInfo) {
                audioDevice.append((TextBuilder.of(",").append(String.valueOf(device.getType())).toString()));
            }

            if (audioDevice.length() > 0) {
                audioDevice.delete(0, 1);
            }
        }
        return audioDevice.toString();
    }

    /**
     * Builds fresh metrics from the default display on every call, so each of initialize's two
     * calls queries the window manager again.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager) SdkUtils.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

}
