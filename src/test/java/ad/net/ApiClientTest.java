/*
 * Checks that ApiClient hands each task's result or failure to its listener on the main looper,
 * and only once that looper is idled. It also checks that a task cancelled before delivery
 * delivers nothing, and that a request with no URL is not sent. The listener records every
 * delivery into a shared list that the assertions read.
 */
package ad.net;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    final List<Object> results = new ArrayList<>();

    /**
     * Asserts that it runs on the main looper, then records the error if there is one and the
     * value otherwise.
     */
    final ApiClient.ResultListener<String> listener = (value, error) -> {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        results.add(error != null ? error : value);
    };

    /**
     * Spins until the future is done, then waits briefly for the posted delivery.
     */
    private static void await(Future<?> future) throws InterruptedException {
        while (!future.isDone()) {
            Thread.sleep(5);
        }
        // done() posts from the worker right after the future turns done
        Thread.sleep(50);
    }

    @Test
    public void resultReachesTheListenerOnTheMainLooper() throws Exception {
        Future<String> future = ApiClient.getInstance().submit(() -> "done", listener);
        await(future);
        // The task is done but nothing is delivered until the main looper runs.
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("done"), results);
    }

    @Test
    public void failuresAndCancelledTasks() throws Exception {
        // A task that throws is delivered as an ExecutionException wrapping the thrown
        // IllegalStateException.
        await(ApiClient.getInstance().submit(() -> {
            throw new IllegalStateException("boom");
        }, listener));
        // a task cancelled after it ran but before delivery delivers nothing
        Future<String> cancelled = ApiClient.getInstance().submit(() -> "late", listener);
        await(cancelled);
        cancelled.cancel(true);
        assertTrue(cancelled.isCancelled());
        ShadowLooper.idleMainLooper();
        // Only the failure is recorded, so the cancelled task's "late" result never reached the
        // listener.
        assertEquals(1, results.size());
        assertTrue(((ExecutionException) results.get(0)).getCause() instanceof IllegalStateException);
        // a request without a URL is not sent
        assertNull(new ApiClient.HttpRequestTask<Object>("").call());
    }
}
