package app.task;

// 성공(Resolve) 상태의 Deferred 결과를 콜백으로 전달하는 Runnable 구현체
public class ResolveTask implements Runnable {

    public final Deferred deferred;
    public final Callback callback;

    public ResolveTask(Deferred deferred, Callback callback) {
        this.deferred = deferred;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.accept(deferred.value);
    }
}
