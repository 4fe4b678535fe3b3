package app.task;

// Deferred의 최종 결과(값 또는 예외)를 BiCallback으로 처리하는 Runnable 구현체
// Deferred의 값과 오류를 함께 전달하는 역할을 한다.
public class ResultTask implements Runnable {

    public final Deferred deferred;
    public final BiCallback callback;

    public ResultTask(Deferred deferred, BiCallback callback) {
        this.deferred = deferred;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.accept(deferred.value, deferred.error);
    }

}
