package ad.view;

import android.view.View;

// "닫기" 버튼 클릭 시 동작을 정의한 클래스.
public class CloseClickListener implements View.OnClickListener {

    /**
     * The ad is looked up from owner on each click, not captured at construction.
     */
    public final AdBinder owner; // AdBinder 객체 참조

    // 생성자: AdBinder 객체 초기화
    public CloseClickListener(AdBinder owner) {
        this.owner = owner;
    }

    // "닫기" 버튼 클릭 시 호출되는 메서드.
    // 광고를 닫는 기능 수행.
    @Override
    public void onClick(View view) {
        // 닫기 기능 수행
        AdBinder.getAd(owner).close(view.getContext());
    }

}
