package app.task;

// 성공 결과를 다음 체인(target)으로 전달하는 클래스.
public class ResolveForward implements Callback {

    public final ChainedDeferred target;

    public ResolveForward(ChainedDeferred target) {
        this.target = target;
    }

    // 결과를 target에 complete 시킨다.
    @Override
    public void accept(Object result) {
        // target ignores this if it already completed, for example after a cancel.
        target.complete(result);
    }
}
