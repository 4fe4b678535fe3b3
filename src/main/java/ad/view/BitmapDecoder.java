package ad.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ad.cache.SdkUtils;
import ad.net.ApiClient;
import ad.net.ErrorCode;

// 비트맵 디코딩 처리 클래스.
public class BitmapDecoder implements ApiClient.ResponseHandler<Bitmap> {

  // 요청 URL
  public final String url;

  // 생성자: URL 초기화
  public BitmapDecoder(AdBinder owner, String url) {
    // owner is accepted but not kept.
    this.url = url;
  }

  // 이미지 데이터 파싱.
  @Override
  public Bitmap parse(byte[] data) {
    // 비트맵 반환 변수
    Bitmap image = null;
    // 데이터 수신여부
    if (data != null) {
      try {
        // 비트맵 객체 생성
        synchronized (AdBinder.EMPTY_ARRAY) {
          // Decodes run one at a time across every caller that locks AdBinder.EMPTY_ARRAY.
          image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
      } catch (OutOfMemoryError | IllegalStateException exception) {
        if (exception instanceof OutOfMemoryError) {
          // After an OutOfMemoryError, asks for GC and returns null instead of rethrowing; null
          // data also returns null.
          System.gc();
        }
        // 예외 처리
        SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, exception);
      }
    }
    // 비트맵 객체 반환
    return image;
  }

  // 요청 URL 반환.
  @Override
  public String getRequestUrl() {
    return url;
  }

}
