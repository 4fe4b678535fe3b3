package app.task;

// 이전 Deferred의 결과를 처리하고, 성공 시 다음 단계의 콜백을 호출하는 체이닝 단계 클래스.
public class ThenStep implements BiCallback {

    public final ChainedDeferred target;  // 체이닝 대상 Deferred (실패 시 실패 전달)
    public final Callback callback;  // 성공 시 호출될 다음 콜백

    public ThenStep(ChainedDeferred target, Callback callback) {
        this.target = target;
        this.callback = callback;
    }

    // 결과와 에러를 받아 처리한다.
    // 에러가 없으면 다음 콜백 호출, 에러가 있으면 target을 실패 처리한다.
    @Override
    public void accept(Object result, Object exception) {
        Throwable e = (Throwable) exception;
        // Errors skip the callback and go straight to target, so the mapper never sees a failed
        // result.
        if (e != null) {
            target.fail(e);
        } else {
            callback.accept(result);
        }
    }
}
