package app.sdk.ad.core.tasks;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;

/**
 * A queue of network tasks run one at a time, in order, on its own thread. A task that fails
 * stays at the head and is tried again after a delay that doubles with each failure (1 s up to
 * 64 s); reset() drops back to the first delay, as after a reconnect.
 */
public class EventDispatcher {
    /**
     * One queued network task; run returns false when it should be tried again later.
     */
    public interface Task {
        boolean run();
    }

    public static class Queue {
        public final ArrayDeque<Task> tasks = new ArrayDeque<>();

        public synchronized void put(Task task) {
            tasks.addLast(task);
        }

        public synchronized Task peek() {
            return tasks.peekFirst();
        }

        public synchronized void remove(Task task) {
            tasks.remove(task);
        }

        public synchronized int size() {
            return tasks.size();
        }
    }

    public static class Scheduler {
        public static final long FIRST_DELAY_MS = 1000L;
        public static final long MAX_DELAY_MS = 64000L;
        public long delayMs = FIRST_DELAY_MS;

        public synchronized void reset() {
            delayMs = FIRST_DELAY_MS;
        }

        /**
         * The delay before the next try; each call doubles the one after it.
         */
        public synchronized long next() {
            long d = delayMs;
            delayMs = Math.min(delayMs * 2, MAX_DELAY_MS);
            return d;
        }
    }

    public final Queue queue = new Queue();
    public final Scheduler scheduler = new Scheduler();
    public final Handler handler;
    public final DrainTask drainTask = new DrainTask(this);

    public EventDispatcher(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public EventDispatcher(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs the queued tasks now on the dispatcher's thread; a pending retry is replaced.
     */
    public void process() {
        handler.removeCallbacks(drainTask);
        handler.post(drainTask);
    }

    /**
     * Runs tasks from the head until the queue is empty or one fails; after a failure the rest
     * waits for the retry.
     */
    public final void drain() {
        Task task;
        while ((task = queue.peek()) != null) {
            boolean done;
            try {
                done = task.run();
            } catch (RuntimeException e) {
                // a task that throws would fail the same way again, so it is dropped
                done = true;
            }
            if (!done) {
                handler.postDelayed(drainTask, scheduler.next());
                return;
            }
            queue.remove(task);
            scheduler.reset();
        }
    }

    public static class DrainTask implements Runnable {
        public final EventDispatcher dispatcher;

        public DrainTask(EventDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public void run() {
            dispatcher.drain();
        }
    }
}
