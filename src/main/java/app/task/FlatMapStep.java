package app.task;

// 다음 Cancelable로 결과를 변환해 연결하는 체이닝 단계 클래스.
public class FlatMapStep implements Callback {

    public final ChainedDeferred target;  // 체이닝 결과를 전달할 대상 ChainedDeferred
    public final Mapper mapper;  // 결과 값을 새로운 Cancelable로 변환하는 함수

    public FlatMapStep(ChainedDeferred target, Mapper mapper) {
        this.target = target;
        this.mapper = mapper;
    }

    // 이전 Deferred의 결과를 받아 Cancelable로 변환 후 target에 adopt 한다.
    // 예외 발생 시 실패 처리.
    @Override
    public void accept(Object arg) {
        try {
            // mapper must return a Deferred, since adopt casts to Deferred.
            ChainedDeferred.adopt(target, (Cancelable) mapper.apply(arg));
        } catch (Exception e) {
            // Exceptions from mapper fail target, unwrapped to their cause when one exists.
            target.fail(e.getCause() != null ? e.getCause() : e);
        }
    }
}
