package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

// 동영상 광고를 위한 자바스크립트 브릿지 클래스.
// ScriptBridge를 상속받으며, 동영상 광고 관련 이벤트를 처리한다.
public class VideoBridge extends ScriptBridge {

    // 생성자: 부모 클래스 ScriptBridge의 생성자를 호출한다.
    // BlockingQueue<AdEvent>와 AdEvent.Type를 받아 초기화.
    public VideoBridge(BlockingQueue<AdEvent> events, AdEvent.Type pageId) {
        // The page id is kept only in its toString form.
        super(events, pageId.toString());
    }

    // 자바스크립트에 노출되는 광고 클릭 이벤트 메서드.
    // 광고 클릭 이벤트를 생성해 이벤트 큐에 추가한다.
    @JavascriptInterface
    public void onClickAd() {
        events.add(new AdEvent(AdEvent.JsCommandType.CLICK_AD, pageId));
    }

    // 자바스크립트에 노출되는 동영상 영역 설정 메서드.
    // 입력된 영역 정보를 담은 이벤트를 이벤트 큐에 추가한다.
    @JavascriptInterface
    public void setVideoRect(String location) {
        // location is queued as the raw string; no parsing or validation happens here.
        events.add(new AdEvent(AdEvent.JsCommandType.VIDEO_RECT, pageId, location));
    }
}
