/*
 * Tracks connectivity through one shared instance. From Android P, register installs a
 * NetworkChangeCallback for internet-capable networks, which writes the latest capabilities into
 * this object, and isConnected and isWifi read that cache. Below P they query the active
 * NetworkInfo directly instead. register has to run before any check, since both paths return
 * false while the ConnectivityManager is null. When set, the listener is what the callback and
 * receiver use to start video ad dispatch.
 */
package app.ad.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import ad.cache.SdkUtils;

public class NetworkChecker {

    /**
     * Marker type with no methods; the callback and receiver cast it to NativeVideoAdFactory.
     */
    static public interface Listener {
    }

    public static NetworkChecker instance = new NetworkChecker();
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public BroadcastReceiver receiver;
    /**
     * Written through setCapabilities by the callback and cleared by register; on Android P and
     * later, null means not connected.
     */
    public NetworkCapabilities capabilities;
    public Listener listener;

    public final NetworkInfo getActiveNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }


    public boolean isConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        }
    }

    public boolean isWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            NetworkInfo info = getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        }
    }

    public static NetworkCapabilities getCapabilities(NetworkChecker checker, Network network) {
        ConnectivityManager connectivityManager = checker.connectivityManager;
        return connectivityManager == null ? null : connectivityManager.getNetworkCapabilities(network);
    }

    public static NetworkCapabilities setCapabilities(NetworkChecker checker, NetworkCapabilities capabilities) {
        checker.capabilities = capabilities;
        return capabilities;
    }


    static public Listener getListener(NetworkChecker checker) {
        return checker.listener;
    }

    public void register(Context context) {
        // Dropping an earlier callback first keeps repeated register calls from stacking callbacks
        // on the system service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        // Until the new callback reports, isConnected and isWifi return false on Android P and
        // later.
        if (this.capabilities != null) {
            this.capabilities = null;
        }
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
            networkCallback = new NetworkChangeCallback(this);
            connectivityManager.registerNetworkCallback(request, (NetworkChangeCallback) networkCallback);
        }
    }

    public void unregister(Context context) {
        // The receiver field is always nulled, and an IllegalArgumentException from unregistering
        // a receiver that is no longer registered is only logged; the network callback and
        // ConnectivityManager stay in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                if (receiver != null) context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                SdkUtils.logDebug("NetworkChecker receiver is already unregistered");
            } finally {
                receiver = null;
            }
        }
        listener = null;
    }
}
