package app.task;

// 성공한 결과나 실패한 예외를 다른 Cancelable 객체로 변환하는 매퍼 인터페이스.
public interface BiMapper<T, U, R> {
    R recover(T result, U error);
}
