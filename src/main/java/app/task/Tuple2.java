package app.task;

// 두 개의 값을 담는 튜플 클래스.
public class Tuple2<T1, T2> implements VarargsCallback {

    // VarargsCallback 인터페이스에서 호출되어 결과를 받아와 필드에 저장.
    @Override
    public void accept(Object... args) {
        // Needs at least two args; any extra elements are ignored.
        this.first = (T1) args[0];
        this.second = (T2) args[1];
    }

    // 첫 번째 값 (public 변수로 직접 접근 가능)
    public T1 first = null;
    // 두 번째 값 (public 변수)
    public T2 second = null;

    // 기본 생성자: 초기값 null
    public Tuple2() {
    }
}
