package ad.view;

import android.graphics.Bitmap;

import ad.error.AdLoadException;
import ad.net.ApiClient;
import ad.net.ErrorCode;
import app.ad.fullboard.AdData;

// 이미지 로드 완료/실패 시 처리하는 콜백 클래스.
// 성공 시 AdData에 비트맵을 저장하고,
// 실패 시 예외를 핸들링한다.
public class BitmapLoadCallback implements ApiClient.ResultListener {

    public final AdData.AdBitmapCallback callback; // 성공/실패 콜백 인터페이스
    public final AdData ad; // 광고 데이터 객체
    public final String key; // 비트맵을 저장할 고유 키

    // 생성자: 초기화
    public BitmapLoadCallback(AdBinder owner, AdData.AdBitmapCallback callback, AdData ad, String key) {
        // owner is accepted but not kept.
        this.callback = callback; // 콜백 초기화
        this.ad = ad; // 광고 데이터 초기화
        this.key = key; // 키 초기화
    }

    // 이미지 로드 결과 처리.
    @Override
    public void onResult(Object result, Exception e) {
        // 비트맵 객체 정의
        final Bitmap bitmap = (Bitmap) result;

        // Any null result reports ERR_UNEXPECTED, and e itself is not passed on; on success the
        // bitmap is stored only after onLoaded returns.
        if (bitmap != null) {
            // 콜백으로 로드 성공 알림
            callback.onLoaded(bitmap);
            // 비트맵 저장
            ad.bitmaps.put(key, bitmap);
        } else {
            // 실패 콜백 호출
            callback.onFailure(new AdLoadException(ErrorCode.ERR_UNEXPECTED));
        }

    }

}
