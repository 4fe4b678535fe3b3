package app.task;

// 성공 결과를 다른 타입으로 변환하는 매퍼 인터페이스.
// Deferred의 then() 체이닝에서 사용된다.
public interface Mapper<T, R> {
    /**
     * In then(), an exception thrown here fails the chained Deferred instead of propagating.
     */
    R apply(T value);
}
