package app.task;

// 취소 가능한 작업을 나타내는 인터페이스.
public interface Cancelable<T> {

    /**
     * Deferred returns true only when this call completed it, false if it had already finished.
     */
    boolean cancel();
}
