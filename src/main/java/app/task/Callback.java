package app.task;

// 특정 타입의 결과(T)를 전달받고 처리하는 콜백 인터페이스.
// 단방향(void) 전달이 필요할 때 사용된다.
public interface Callback<T> {
    /**
     * Called inline by the completing thread, or posted through the Deferred's executor when one
     * is set.
     */
    void accept(T arg);
}
