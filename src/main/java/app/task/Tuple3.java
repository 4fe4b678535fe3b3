package app.task;

// 세 개의 값을 담는 튜플 클래스.
public class Tuple3<T1, T2, T3> implements VarargsCallback {

    // VarargsCallback 인터페이스에서 호출되어 결과를 받아와 필드에 저장.
    @Override
    public void accept(Object... args) {
        // args needs at least three elements; the casts are unchecked, so a type mismatch only
        // fails later at use.
        this.first = (T1) args[0];
        this.second = (T2) args[1];
        this.third = (T3) args[2];
    }

    // 첫 번째 값 (public 변수로 직접 접근 가능)
    public T1 first;
    // 두 번째 값 (public 변수)
    public T2 second;
    // 세 번째 값 (public 변수)
    public T3 third;

    // 생성자: 초기값을 지정할 수 있다.
    public Tuple3(T1 first, T2 second, T3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
