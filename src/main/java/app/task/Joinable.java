package app.task;

// Deferred가 구현하는 빈 인터페이스.
// then(), complete(), fail() 등 체이닝 메서드는 Deferred에서 수행한다.
public interface Joinable<T> {
}
