package app.task;

import java.util.Timer;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

// 지연 처리되는 비동기 작업의 결과를 관리하고, 콜백/에러/체인을 지원하는 Deferred 패턴 구현 클래스.
// 성공 및 실패 콜백 등록, 에러 핸들링, 다른 Cancelable과의 체이닝을 지원한다.
public class Deferred<T> implements Joinable<T>, Cancelable<T> {

    public T value = null;  // 성공 결과 값
    public Throwable error = null;  // 실패 예외
    /**
     * Set once and never reset; every register method branches on it to choose between storing and
     * invoking.
     */
    public boolean done = false;  // 결과 처리 완료 여부
    /**
     * Each slot holds one callback; registering again before completion replaces the earlier one.
     */
    public Callback<? super T> successCallback = null;  // 성공 결과 콜백
    public Callback<Throwable> failureCallback = null;  // 에러 콜백
    public BiCallback<? super T, Throwable> completeCallback = null;  // 최종 결과 콜백 (성공/실패 모두)
    public Mapper<Throwable, ? extends T> errorHandler = null;  // 에러 복구 핸들러
    public Timer timeoutTimer;  // 완료 시 취소되는 타이머
    public Executor executor = null;  // 콜백 실행에 사용할 Executor

    public Deferred() {
    }

    // Deferred 객체가 완료(성공/실패)되지 않은 상태인지 여부 반환
    public boolean isPending() {
        synchronized (this) {
            return !done;
        }
    }

    // 작업 성공 시 호출되는 콜백 등록.
    // 이미 성공한 경우 Executor를 통해 또는 즉시 콜백을 실행한다.
    public Cancelable<T> onSuccess(Callback<? super T> callback) {
        // fail() and resolve() pass possibly null stored callbacks here, so null must stay a
        // no-op.
        if (callback == null) {
            return this;
        }
        synchronized (this) {
            if (!done) {
                this.successCallback = callback;
            } else {
                // After completion, a success callback runs only if there is no error; failures
                // drop it silently.
                if (error == null) {
                    if (executor != null) {
                        executor.execute(new ResolveTask(this, callback));
                    } else {
                        // With no executor, the callback runs on the calling thread while this
                        // lock is held.
                        callback.accept(value);
                    }
                }
            }
            return this;
        }
    }

    // 작업 실패 시 호출되는 콜백 등록.
    // 이미 실패한 경우 Executor를 통해 또는 즉시 콜백을 실행한다.
    public Cancelable<T> onFailure(Callback<Throwable> callback) {
        if (callback == null) {
            return this;
        }
        synchronized (this) {
            if (!done) {
                failureCallback = callback;
            } else {
                if (error != null) {
                    if (executor != null) {
                        executor.execute(new RejectTask(this, callback));
                    } else {
                        callback.accept(error);
                    }
                }
            }
            return this;
        }
    }

    // 최종적으로 작업이 완료될 때 호출되는 콜백 등록.
    // 성공이든 실패든 결과를 전달받아 처리할 수 있다.
    public Cancelable<T> onComplete(BiCallback<? super T, Throwable> callback) {
        if (callback == null) {
            return this;
        }
        synchronized (this) {
            if (!done) {
                completeCallback = callback;
            } else {
                if (executor != null) {
                    executor.execute(new ResultTask(this, callback));
                } else {
                    callback.accept(value, error);
                }
            }
            return this;
        }
    }

    // 작업 성공 시 결과를 변환하여 다음 비동기 작업을 체이닝하는 메서드.
    // 반환값으로 새로운 Cancelable 작업을 반환해야 한다.
    public <R> Cancelable<R> then(Mapper<? super T, ? extends Cancelable<? extends R>> mapper) {
        // The chained Deferred watches this one through onComplete; ThenStep forwards errors,
        // FlatMapStep maps values.
        ChainedDeferred<T, R> chained = new ChainedDeferred<T, R>(this);
        FlatMapStep flatMap = new FlatMapStep(chained, mapper);
        ThenStep resolveAction = new ThenStep(chained, flatMap);

        chained.bindSource(resolveAction);
        // The executor is copied now; a later setExecutor on this Deferred does not reach the
        // chain.
        chained.setExecutor(executor);

        return chained;
    }

    // 작업 실패 시 에러를 처리하고 대체값을 반환하는 복구 핸들러 등록.
    public Cancelable<T> onErrorResume(Mapper<Throwable, ? extends T> handler) {
        synchronized (this) {
            if (!done) {
                errorHandler = handler;
            } else {
                if (error != null) {
                    // When already failed, the handler turns the failure into a success, but
                    // failure callbacks that already ran stay run.
                    value = handler.apply(error);
                    error = null;
                }
            }
            return this;
        }
    }

    // 전체 작업 결과(성공 또는 실패)를 처리할 수 있는 메서드.
    // 새로운 Cancelable 작업을 반환해야 한다.
    public <R> Cancelable<R> handle(BiMapper<? super T, Throwable, ? extends Cancelable<? extends R>> recoverer) {
        ChainedDeferred<T, R> chained = new ChainedDeferred<T, R>(this);
        RecoverStep resolveAction = new RecoverStep(chained, recoverer);

        chained.bindSource(resolveAction);
        chained.setExecutor(executor);

        return chained;
    }

    // 작업 성공을 완료 처리하는 메서드.
    public void complete(final T result) {
        synchronized (this) {
            // Only the first complete or fail takes effect; later calls are ignored.
            if (!done) {
                // Stops the timer so it no longer runs once a result exists.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                resolve(result);
            }
        }
    }

    // 작업 실패를 처리하는 메서드.
    // 에러 핸들러가 있으면 복구를 시도하고, 없으면 실패 처리한다.
    public void fail(final Throwable e) {
        synchronized (this) {
            if (!done) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                if (errorHandler != null) {
                    // A recovered value goes through resolve, so success callbacks fire instead of
                    // failure ones.
                    resolve(errorHandler.apply(e));
                } else {
                    error = e;
                    // done must be set first so onFailure and onComplete take the completed branch
                    // and invoke, not store.
                    done = true;
                    // finally keeps the complete callback running even if the failure callback
                    // throws.
                    try {
                        onFailure(failureCallback);
                    } finally {
                        onComplete(completeCallback);
                    }
                }
            }
        }
    }

    // Executor를 설정해 콜백 실행 스레드를 변경할 수 있다.
    public Cancelable<T> setExecutor(Executor executor) {
        synchronized (this) {
            this.executor = executor;
            return this;
        }
    }

    // 아직 완료되지 않았다면 CancellationException으로 실패 처리한다.
    @Override
    public boolean cancel() {
        synchronized (this) {
            if (!done) {
                // fail() re-enters this same lock, which Java monitors allow.
                fail(new CancellationException());
                return true;
            }
            return false;
        }
    }

    // 성공 결과를 실제로 처리하고 완료 처리 로직 수행.
    public final void resolve(T result) {
        // Callers in this class already hold the lock; done must be true before the calls below so
        // they invoke the callbacks.
        this.value = result;
        done = true;
        try {
            onSuccess(successCallback);
        } finally {
            onComplete(completeCallback);
        }
    }
}
