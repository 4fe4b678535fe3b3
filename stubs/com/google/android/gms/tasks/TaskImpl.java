// Part of the Play services tasks stand-in (com.google.android.gms.tasks): the one Task implementation.
// It really completes: listeners queued before completion run once it completes.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Unlike Play services' tasks, this one has no cancelled state.
 */
public class TaskImpl<TResult> extends Task<TResult> {

    public final Object lock = new Object();
    public boolean complete;
    public TResult result;
    public Exception exception;
    public final List<Runnable> pending = new ArrayList<>();

    public void setResult(TResult value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    public void finish(TResult value, Exception e) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
    }

    /** Runs r on the executor once this task is complete. */
    public void whenComplete(Executor executor, Runnable r) {
        Runnable dispatch = () -> executor.execute(r);
        synchronized (lock) {
            if (!complete) {
                pending.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(Tasks.MAIN_THREAD, () -> listener.onComplete(this));
        return this;
    }

    @Override
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        whenComplete(Tasks.MAIN_THREAD, () -> {
            // The activity is checked only when the listener is about to run. Play services
            // removes the listener at the activity's onStop, while this stub still calls it after
            // onStop and skips it only once the activity is destroyed.
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }

    @Override
    public <R> Task<R> onSuccessTask(SuccessContinuation<TResult, R> continuation) {
        return onSuccessTask(Tasks.MAIN_THREAD, continuation);
    }

    @Override
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        TaskImpl<R> next = new TaskImpl<>();
        whenComplete(executor, () -> {
            if (exception != null) {
                next.setException(exception);
                return;
            }
            try {
                chain(continuation.then(result), next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    @Override
    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        TaskImpl<R> next = new TaskImpl<>();
        whenComplete(executor, () -> {
            try {
                chain(continuation.then(this), next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /** Completes next like task, or with null when task is null. */
    public static <R> void chain(Task<R> task, TaskImpl<R> next) {
        // A continuation that returns a null task completes next successfully with null here. Play
        // services instead fails the next task with a NullPointerException.
        if (task == null) {
            next.setResult(null);
            return;
        }
        task.addOnCompleteListener(done -> next.finish(done.isSuccessful() ? done.getResult() : null, done.getException()));
    }
}
