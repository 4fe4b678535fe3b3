package app.task;

// 에러를 다음 체인(target)으로 전달하는 클래스.
public class RejectForward implements Callback {

    public final ChainedDeferred target;

    public RejectForward(ChainedDeferred target) {
        this.target = target;
    }

    // 에러를 target에 fail 처리한다.
    @Override
    public void accept(Object e) {
        // Deferred only invokes failure callbacks with its non-null error.
        target.fail((Throwable) e);
    }
}
