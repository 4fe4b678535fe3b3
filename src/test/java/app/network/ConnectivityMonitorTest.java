/*
 * Checks that an ad environment registers one network callback and that a newly available network
 * retries the queued beacons at once instead of waiting out the back-off delay. The Beacon task
 * counts its runs and succeeds only once marked online. The test lets it fail once, checks the
 * doubled retry delay, then fires onAvailable on every registered callback and waits for the queue
 * to drain.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.ad.AdEnvironment;
import app.ad.AdRequest2;
import app.sdk.ad.core.tasks.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectivityMonitorTest {

    /** Fails while offline, as a beacon does without network. */
    static class Beacon implements EventDispatcher.Task {
        /**
         * Atomic and volatile because run() is called on the dispatcher's thread while the test
         * thread reads the count and sets online.
         */
        final AtomicInteger tries = new AtomicInteger();
        volatile boolean online;

        @Override
        public boolean run() {
            tries.incrementAndGet();
            // false counts as a failure, which the dispatcher retries later.
            return online;
        }
    }

    private static void waitFor(EventDispatcher queue) throws InterruptedException {
        // Gives up after about 1 s; the caller's asserts then report a queue that did not drain.
        for (int i = 0; i < 100 && queue.queue.size() > 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aNewNetworkResumesTheQueuedBeaconsOfTheEnvironmentAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdEnvironment environment = new AdEnvironment(app, new AdRequest2("app-1"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Building the environment registers exactly one callback with the connectivity service.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        Beacon beacon = new Beacon();
        environment.networkEvents.queue.put(beacon);
        // Dispatch runs on another thread, hence the polling that follows.
        environment.networkEvents.process();
        for (int i = 0; i < 100 && beacon.tries.get() == 0; i++) {
            Thread.sleep(10);
        }
        // Extra wait, so that a second, unexpected try would be seen by the next assert.
        Thread.sleep(50);
        // one failed try; the retry waits 1 s, and the wait doubles with each failure
        assertEquals(1, beacon.tries.get());
        assertEquals(2000L, environment.networkEvents.scheduler.delayMs);

        beacon.online = true;
        Network network = ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Delivered by hand to every callback, standing for the system announcing a network.
            callback.onAvailable(network);
        }
        waitFor(environment.networkEvents);
        assertEquals(0, environment.networkEvents.queue.size());
        assertEquals(2, beacon.tries.get());
        // The successful run resets the delay to its first value.
        assertEquals(EventDispatcher.Scheduler.FIRST_DELAY_MS, environment.networkEvents.scheduler.delayMs);
    }
}
