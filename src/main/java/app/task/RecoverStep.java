package app.task;

// 이전 Deferred의 결과 또는 에러를 처리 후 새로운 Cancelable 체인을 연결하는 단계 클래스.
public class RecoverStep implements BiCallback {

    public final ChainedDeferred target;  // 체이닝 결과 전달 대상
    public final BiMapper recoverer;  // 결과 및 에러 처리 후 Cancelable 반환 함수

    public RecoverStep(ChainedDeferred target, BiMapper recoverer) {
        this.target = target;
        this.recoverer = recoverer;
    }

    // 이전 Deferred의 결과와 에러를 전달받아 변환 후 target에 adopt 한다.
    // 예외 발생 시 실패 처리.
    @Override
    public void accept(Object result, Object exception) {
        Throwable error = (Throwable) exception;
        BiMapper resultRecoverer = recoverer;
        try {
            // Runs on both success and failure; the returned Cancelable alone decides target's
            // outcome.
            ChainedDeferred.adopt(target, (Cancelable) resultRecoverer.recover(result, error));
        } catch (Exception e) {
            target.fail(e.getCause() != null ? e.getCause() : e);
        }
    }
}
