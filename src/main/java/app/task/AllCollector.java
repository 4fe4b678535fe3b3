package app.task;

import java.util.concurrent.atomic.AtomicInteger;

// 여러 비동기 작업의 결과를 수집하고, 모두 완료되면 콜백을 호출하는 클래스.
public final class AllCollector implements BiCallback {

  public final Object[] results;  // 각 작업의 결과를 저장하는 배열
  public final int index;  // 현재 작업의 결과를 저장할 위치 인덱스
  public final AtomicInteger remaining;  // 남은 작업 수를 카운팅 (스레드 간 안전하게 감소)
  public final VarargsCallback listener;  // 모든 작업 완료 후 호출될 콜백
  public final Joinable joinTarget;  // 작업 결과를 전달할 대상

  public AllCollector(Object[] results, int index, AtomicInteger remaining, VarargsCallback listener, Joinable joinTarget) {
    this.results = results;
    this.index = index;
    this.remaining = remaining;
    this.listener = listener;
    this.joinTarget = joinTarget;
  }

  // BiCallback 인터페이스 구현: 작업 결과를 받아 처리
  @Override
  public void accept(Object result, Object exception) {
    // Null results leave their slot untouched, so a failed task keeps the slot's prior contents.
    if (result != null) {
      results[index] = result;
    }
    // 남은 작업 수 감소, 모두 완료되면 콜백 호출
    if (remaining.decrementAndGet() == 0) {
      listener.accept(results);
      ((Deferred) joinTarget).complete(listener);
    }
  }
}
