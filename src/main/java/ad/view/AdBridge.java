package ad.view;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

/**
 * Exposes ad click, close and information actions to page JavaScript, each only enqueued as an
 * event.
 */
public class AdBridge extends ScriptBridge {

    // 생성자: 부모 클래스 ScriptBridge의 생성자를 호출한다.
    // BlockingQueue<AdEvent>와 AdEvent.Type를 받아 초기화.
    public AdBridge(BlockingQueue<AdEvent> events, AdEvent.Type pageId) {
        super(events, pageId.toString());
    }

    // 자바스크립트에 노출되는 광고 클릭 이벤트 메서드.
    // 광고 클릭 이벤트를 생성해 이벤트 큐에 추가한다.
    @JavascriptInterface
    public void onClickAd() {
        events.add(new AdEvent(AdEvent.JsCommandType.CLICK_AD, pageId));
    }

    // 자바스크립트에 노출되는 광고 닫기 클릭 이벤트 메서드.
    // 광고 닫기 이벤트를 이벤트 큐에 추가한다.
    @JavascriptInterface
    public void onClickClose() {
        // Enqueues the shared AdEvent.CLOSE instance rather than an event built with this page's
        // id.
        events.add(AdEvent.CLOSE);
    }

    // 자바스크립트에 노출되는 광고 정보 클릭 이벤트 메서드.
    // 광고 정보 이벤트를 이벤트 큐에 추가한다.
    @JavascriptInterface
    public void onClickInformation() {
        events.add(AdEvent.INFORMATION);
    }

}
