package ad.cache;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * ArrayList of Futures whose waitAll blocks on each one in list order. It rethrows the first
 * failure or interrupt and leaves later futures unwaited.
 */
public class FutureList<T> extends ArrayList<Future<T>> {
    public void waitAll() throws InterruptedException, ExecutionException {
        for (Future<T> future : this) {
            future.get();
        }
    }
}
