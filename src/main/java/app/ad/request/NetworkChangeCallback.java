package app.ad.request;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.nativead.video.VideoAd;
import app.nativead.video.NativeVideoAdFactory;

/**
 * Keeps NetworkChecker.capabilities current. On API 28+, isConnected and isWifi read that field
 * instead of NetworkInfo.
 */
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkChecker checker;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // onAvailable receives no capabilities, so they are queried here. The listener is cast to
        // NativeVideoAdFactory, so any other Listener would throw.
        NetworkChecker.setCapabilities(checker, NetworkChecker.getCapabilities(checker, network));
        if (NetworkChecker.getListener(checker) != null) {
            NativeVideoAdFactory factory = (NativeVideoAdFactory) NetworkChecker.getListener(checker);
            VideoAd.dispatch(factory.owner, factory.context);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        NetworkChecker.setCapabilities(checker, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        NetworkChecker.setCapabilities(checker, NetworkChecker.getCapabilities(checker, network));
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        // Losing, lost and unavailable all clear capabilities, so isConnected reports false at
        // once, even while a network is still winding down.
        NetworkChecker.setCapabilities(checker, null);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        NetworkChecker.setCapabilities(checker, null);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        NetworkChecker.setCapabilities(checker, null);
    }

    public NetworkChangeCallback(NetworkChecker networkChecker) {
        this.checker = networkChecker;
    }
}
