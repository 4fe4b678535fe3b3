package ad.view;

import android.view.ViewTreeObserver;

// 광고 표시 상태를 결정하는 onPreDraw 콜백 리스너.
// 광고가 충분히 보일 때(onVisible 함수 호출)를 감지하고,
// 조건 충족 후에는 ViewTreeObserver에서 리스너를 제거한다.
public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final AdBinder owner; // AdBinder 객체를 참조

    // 생성자: AdBinder 객체 초기화
    public PreDrawListener(AdBinder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // 루트 뷰 안에서 광고 뷰가 기준값(50) 이상 보이는지 확인
        if (AdBinder.isVisibleEnough(AdBinder.getAdView(owner).getRootView(), AdBinder.getAdView(owner), 50)) {
            // 충분히 보이면 onVisible 호출
            AdBinder.getAd(owner).onVisible();

            // ViewTreeObserver가 살아 있으면 리스너 제거
            if (AdBinder.getAdView(owner).getViewTreeObserver().isAlive()) {
                // Until removal succeeds, onVisible runs again on every pre-draw while the view
                // stays visible enough.
                AdBinder.getAdView(owner).getViewTreeObserver().removeOnPreDrawListener(this);
                // Also drops the tracking entry keyed by this ad view.
                AdBinder.preDrawListeners.remove(AdBinder.getAdView(owner));
            }
        }
        // Returning true never cancels the frame; this listener only observes.
        return true; // 그리기를 계속 진행
    }

}
