/*
 * Checks AdIdFetcher.fetchAdIdInfo under Robolectric. Called directly on the test thread it
 * throws. Run on a worker thread through a FutureTask, it returns a TrackingInfo instead of
 * throwing.
 */
package ads.identifier2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.FutureTask;

import ad.core.TrackingInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdIdFetcherTest {

    @Test
    public void failedLookupGivesNoIdWithTrackingLimitedAndTheMainThreadIsRefused() throws Exception {
        AdIdFetcher fetcher = new AdIdFetcher(RuntimeEnvironment.getApplication(), "APP");
        // The test runs on Robolectric's main looper thread, so this call counts as a main-thread
        // call and must throw a RuntimeException.
        assertThrows(RuntimeException.class, fetcher::fetchAdIdInfo);
        // without Play services the lookup throws
        FutureTask<TrackingInfo> task = new FutureTask<>(fetcher::fetchAdIdInfo);
        new Thread(task).start();
        // get() rethrows any failure wrapped in ExecutionException. Reaching the asserts therefore
        // means the failed lookup became a result: the passed name, a null url and enabled true.
        TrackingInfo info = task.get();
        assertEquals("APP", info.name);
        assertNull(info.url);
        assertTrue(info.enabled);
    }
}
