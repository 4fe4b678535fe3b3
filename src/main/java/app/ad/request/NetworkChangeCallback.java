/*
 * Keeps the shared NetworkChecker's cached capabilities current from Android's network callbacks;
 * isConnected and isWifi read that cache from Android P on. It tracks every network it has heard
 * about, so that when one is losing or lost, the capabilities of another tracked network can take
 * over. When a network becomes available and a listener is set, it calls VideoAd.dispatch with
 * that listener's owner and context.
 */
package app.ad.request;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.HashSet;
import java.util.Set;

import app.nativead.video.VideoAd;
import app.nativead.video.NativeVideoAdFactory;

public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkChecker checker;
    /**
     * Holds networks seen in any callback; a network leaves only through onLosing or onLost.
     */
    private final Set<Network> networks = new HashSet<>();

    /**
     * Example: with A and B tracked, losing A copies B's current capabilities; losing B afterwards
     * leaves none, so the cache becomes null. When several remain, HashSet iteration order decides
     * which one is used.
     */
    private void dropNetwork(Network network) {
        networks.remove(network);
        NetworkCapabilities next = null;
        for (Network other : networks) {
            next = NetworkChecker.getCapabilities(checker, other);
            if (next != null) break;
        }
        NetworkChecker.setCapabilities(checker, next);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        networks.add(network);
        NetworkChecker.setCapabilities(checker, NetworkChecker.getCapabilities(checker, network));
        if (NetworkChecker.getListener(checker) != null) {
            // The listener must be a NativeVideoAdFactory, otherwise this cast throws.
            NativeVideoAdFactory factory = (NativeVideoAdFactory) NetworkChecker.getListener(checker);
            VideoAd.dispatch(factory.owner, factory.context);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        networks.add(network);
        NetworkChecker.setCapabilities(checker, networkCapabilities);
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        networks.add(network);
        NetworkChecker.setCapabilities(checker, NetworkChecker.getCapabilities(checker, network));
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        // Losing and lost switch to another tracked network's capabilities, or clear them when
        // none is left, even while the network is still winding down.
        dropNetwork(network);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        dropNetwork(network);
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
