package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

// WebView 내부 자바스크립트 인터페이스 객체의 기본 브릿지 클래스.
// 광고 관련 이벤트를 큐에 담아 상위 레이어로 전달한다.
public class ScriptBridge {

    public final BlockingQueue<AdEvent> events; // 광고 이벤트를 담는 큐
    public final String pageId; // 광고 페이지 식별자

    // 생성자: 이벤트 큐와 페이지 ID를 초기화한다.
    public ScriptBridge(BlockingQueue<AdEvent> events, String pageId) {
        this.events = events;
        this.pageId = pageId;
    }

    // 자바스크립트에 노출되는 광고 소스 조회 메서드.
    // 광고 소스 정보를 담은 이벤트를 생성해 큐에 추가한다.
    @JavascriptInterface
    public void viewSource(String source) {
        // JavaScript calls arrive on a WebView background thread; add throws IllegalStateException
        // if a bounded queue is full.
        events.add(new AdEvent(AdEvent.JsCommandType.VIEW_SOURCE, pageId, source));
    }
}
