package app.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

// Callable의 결과를 FutureTask로 받아
// 작업 성공/실패 결과를 SubmittedDeferred에 전달하는 클래스.
public class CallableTask extends FutureTask {

    public final SubmittedDeferred owner;

    public CallableTask(SubmittedDeferred owner, Callable callable) {
        super(callable);
        this.owner = owner;
    }

    @Override
    public void done() {
        if (isCancelled()) {
            // 작업이 취소된 경우 예외를 전달하여 실패 처리한다.
            owner.fail(new CancellationException());
        } else {
            try {
                // 작업 완료 후 결과를 가져와 성공 처리한다.
                owner.complete(get());
            } catch (ExecutionException | InterruptedException e) {
                // 작업 도중 오류가 발생하면 에러를 전달하여 실패 처리한다.
                owner.fail(e.getCause());
            }
        }
    }
}
