/*
 * Shared setup for request-level tests: a new VideoAdServer per test, DeviceInfo's cached instance
 * cleared, and NetworkChecker registered again with Robolectric's ConnectivityManager. A test that
 * never calls connect() is treated as offline, as AdRequesterTest's first failure shows. waitFor
 * polls the same way as SdkTestBase's version.
 */
package app.ad.request;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Set;
import java.util.concurrent.Callable;

import app.nativead.video.DeviceInfo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the ad server stand-in; connect() brings the network up as the platform's callback would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class AdServerTestBase {
    public VideoAdServer server;
    public final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = VideoAdServer.start();
        // Both are static singletons; clearing them keeps state from an earlier test out of this
        // one.
        DeviceInfo.instance = null;
        // The listener is cleared before registering so the checker starts without an old
        // listener.
        NetworkChecker.instance.listener = null;
        NetworkChecker.instance.register(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The network comes up: the registered callbacks hear of it. */
    public void connect() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        // The active network gets INTERNET capability before the callbacks fire, so a capability
        // query made from a callback sees it.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // Mirrors the platform by telling every registered callback, NetworkChecker's included,
        // that the network is available.
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
            callback.onAvailable(network);
        }
    }

    /** The callbacks registered with the platform, NetworkChecker's among them. */
    public Set<ConnectivityManager.NetworkCallback> networkCallbacks() {
        return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks();
    }

    /**
     * Polls every 20 ms for up to 15 s and idles the main looper between polls and once after
     * success.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
