package app.task;

//비동기 작업의 성공 또는 실패 결과를 전달받는 콜백 인터페이스.
public interface BiCallback<T, U> {
    /**
     * Deferred passes a null exception on success and a null result on failure.
     */
    void accept(T result, U exception);
}
