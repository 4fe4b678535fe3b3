package app.task;

// 여러 Deferred 단계를 연결해 순차적으로 비동기 작업과 결과를 전달하는 체이닝 구조 클래스.
public class ChainedDeferred<T, R> extends Deferred<R> {

    public final Cancelable<T> source;  // 체이닝 시작 지점인 이전 Cancelable
    public Cancelable<? extends R> adopted;  // 체이닝으로 연결된 다음 Cancelable

    public ChainedDeferred(Cancelable<T> source) {
        this.source = source;
    }

    /**
     * 체이닝된 작업 전체를 취소한다.
     * source, adopted, 자기 자신 순으로 취소를 시도하고 하나라도 성공하면 true를 반환한다.
     */
    @Override
    public boolean cancel() {
        // Short-circuits: once source reports a cancel, adopted and this one are not cancelled
        // here directly.
        return (source.cancel() || (adopted != null && adopted.cancel()) || super.cancel());
    }

    public final void bindSource(BiCallback<? super T, Throwable> callback) {
        ((Deferred) source).onComplete(callback);
    }

    /**
     * adopted 작업의 성공/실패 결과가 target으로 전달되도록 연결하는 메서드.
     */
    public static void adopt(final ChainedDeferred target, Cancelable adopted) {
        // Set before listening so cancel() can reach the adopted task; adopted must be a Deferred.
        target.adopted = adopted;

        ResolveForward onSuccess = new ResolveForward(target);
        ((Deferred) adopted).onSuccess(onSuccess);
        ((Deferred) target.adopted).onFailure(new RejectForward(target));
    }
}
