/*
 * Network callback used on Android N and later; whenever a default network becomes available it
 * notifies the monitor's listeners, logging exceptions rather than throwing.
 */
package app.network;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityMonitor monitor;

    public NetworkAvailableCallback(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        monitor.notifyConnectedSafely();
    }
}
