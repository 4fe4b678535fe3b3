package app.task;

// 실패(Reject) 상태의 Deferred 결과를 콜백으로 전달하는 Runnable 구현체
public class RejectTask implements Runnable {

    public final Deferred deferred;
    public final Callback callback;

    public RejectTask(Deferred deferred, Callback callback) {
        this.deferred = deferred;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.accept(deferred.error);
    }

}
