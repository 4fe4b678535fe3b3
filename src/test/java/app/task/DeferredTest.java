/*
 * Exercises Deferred chaining. then maps a value to a further task, handle receives either the
 * result or the error and returns a new task, SubmittedDeferred runs a callable on an executor,
 * and AllCollector joins tasks into a Tuple2. The all helper gives two collectors a shared results
 * array and a counter starting at 2, each with its own index, and the test expects the joined task
 * to settle once both inputs have. Other tests check that a step that throws rejects the chain and
 * that cancel rejects with CancellationException.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class DeferredTest {

    /**
     * Returns an already-completed task, used as the result of the then and handle callbacks.
     */
    private static <T> Deferred<T> done(T value) {
        Deferred<T> d = new Deferred<>();
        d.complete(value);
        return d;
    }

    /** Two tasks joined as the SDK joins them (one AllCollector per task on a shared counter). */
    private static Deferred<Tuple2<Object, Object>> all(Deferred<?> a, Deferred<?> b) {
        Tuple2<Object, Object> tuple = new Tuple2<>();
        Object[] results = new Object[2];
        // Counts the inputs still outstanding, starting at 2 for the two tasks.
        AtomicInteger counter = new AtomicInteger(2);
        Deferred<Tuple2<Object, Object>> joined = new Deferred<>();
        a.onComplete(new AllCollector(results, 0, counter, tuple, joined));
        b.onComplete(new AllCollector(results, 1, counter, tuple, joined));
        return joined;
    }

    @Test
    public void thenFlatMapRecoverAllResolvesWithTheJoinedValue() throws Exception {
        Deferred<Integer> source = new Deferred<>();
        // For 21 this yields done("n42"); handle then appends !, giving n42!.
        Cancelable<String> mapped = source.then(v -> done("n" + (v * 2)));
        Cancelable<String> recovered = ((Deferred<String>) mapped)
                .handle((BiMapper<String, Throwable, Cancelable<String>>) (r, e) -> done(e == null ? r + "!" : "x"));
        // Runs the callable returning 7 on its own thread, so it may finish before or after source
        // completes.
        Deferred<Integer> worker = new SubmittedDeferred<>(Executors.newSingleThreadExecutor(), () -> 7);

        AtomicReference<Tuple2<Object, Object>> out = new AtomicReference<>();
        Deferred<Tuple2<Object, Object>> joined = all((Deferred<String>) recovered, worker);
        source.complete(21);
        // Polls at most 200 times at 10 ms, about 2 s, because the worker completes on another
        // thread.
        for (int i = 0; i < 200 && joined.isPending(); i++) {
            Thread.sleep(10);
        }
        joined.onSuccess(out::set);

        assertEquals("n42!", out.get().first);
        assertEquals(7, out.get().second);
    }

    @Test
    public void aThrowingStepRejectsTheChainAndRecoverSeesTheError() {
        Deferred<Integer> source = new Deferred<>();
        IllegalStateException boom = new IllegalStateException("boom");
        Cancelable<String> mapped = source.then(v -> {
            // The thrown exception becomes the mapped task's failure and does not escape
            // source.complete.
            throw boom;
        });
        AtomicReference<Throwable> failed = new AtomicReference<>();
        ((Deferred<String>) mapped).onFailure(failed::set);
        AtomicReference<Throwable> seen = new AtomicReference<>();
        Cancelable<String> recovered = ((Deferred<String>) mapped)
                .handle((BiMapper<String, Throwable, Cancelable<String>>) (r, e) -> {
                    seen.set(e);
                    return done("recovered");
                });

        source.complete(1);

        assertSame(boom, failed.get());
        assertSame(boom, seen.get());
        // A rejected task keeps a null value.
        assertNull(((Deferred<String>) mapped).value);
        assertEquals("recovered", ((Deferred<String>) recovered).value);
    }

    @Test
    public void cancelRejectsAPendingChainWithCancellation() {
        Deferred<Integer> source = new Deferred<>();
        // source never completes, so mapped is still pending when cancel is called.
        Cancelable<String> mapped = source.then(v -> done("never"));
        AtomicReference<Throwable> failed = new AtomicReference<>();
        ((Deferred<String>) mapped).onFailure(failed::set);

        assertEquals(true, mapped.cancel());
        assertEquals(java.util.concurrent.CancellationException.class, failed.get().getClass());
    }
}
