package ad.view;

import android.view.View;

import ad.cache.SdkUtils;

import app.ad.fullboard.AdInfoListener;

import app.client.AdInfoHandler;

// "광고정보" 버튼 클릭 시 수행되는 액션을 정의한 클래스.
public class InfoClickListener implements View.OnClickListener {

    public final AdBinder owner; // AdBinder 객체 참조

    // 생성자: AdBinder 객체를 초기화
    public InfoClickListener(AdBinder owner) {
        this.owner = owner;
    }

    // "광고정보" 버튼 클릭 시 호출되는 메서드.
    // 광고 정보 URL을 연다.
    @Override
    public void onClick(View view) {
        // 광고 정보 URL을 여는 기능 수행
        SdkUtils.openUrl(view.getContext(), AdBinder.getAd(owner).infoUrl);
        // The info URL opens on every click, whether or not an info listener is set; the ad is
        // looked up from owner each time.
        AdInfoListener infoListener = AdBinder.getAd(owner).infoListener;

        if (infoListener != null) {
            // 리스너를 AdInfoHandler로 캐스팅만 한다.
            AdInfoHandler handler = (AdInfoHandler) infoListener;
        }

    }

}
