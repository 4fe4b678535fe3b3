package app.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 제출된 작업(Callable)을 비동기 처리하고
 * 그 결과나 예외를 Deferred 방식으로 관리하는 클래스.
 * Executor에 작업을 제출하고, 작업 완료 시 결과를 자동 전달한다.
 */
public class SubmittedDeferred<T> extends Deferred<T> {

    public Future<?> future;

    public SubmittedDeferred(ExecutorService executor, Callable<T> action) {
        if (executor == null || action == null) {
            // Null arguments fail at once and leave future null, so cancel() then returns false.
            fail(new NullPointerException());
        } else {
            CallableTask task = new CallableTask(this, action);
            executor.submit(task);
            this.future = task;
        }
    }

    @Override
    public boolean cancel() {
        // 작업을 강제 인터럽트해서 취소 시도
        return future != null && future.cancel(true);
    }
}
