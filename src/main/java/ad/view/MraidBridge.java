package ad.view;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

/**
 * Exposes MRAID commands to JavaScript; each call only enqueues an event tagged with pageId for a
 * consumer to act on.
 */
public class MraidBridge extends ScriptBridge {

    // 생성자: 부모 클래스 ScriptBridge의 생성자를 호출.
    // BlockingQueue<AdEvent>와 페이지 고유 ID를 초기화.
    public MraidBridge(BlockingQueue<AdEvent> events, String pageId) {
        super(events, pageId);
    }

    // 페이지 방향(orientation) 유효성 검증 메서드.
    // "none", "portrait", "landscape" 중 하나의 값을 허용함.
    public static boolean isValidOrientation(String property) {
        // Exact, case-sensitive match on three values; null or empty input returns false.
        return (!TextUtils.isEmpty(property) &&
                (property.equals("none") || property.equals("portrait") || property.equals("landscape")));
    }

    // 광고 페이지를 닫을 때 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 이벤트 큐에 MRAID 닫기 명령(AdEvent)을 추가.
    @JavascriptInterface
    public void close() {
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_CLOSE, pageId));
    }

    // 광고 페이지 확장 요청 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 광고 URL을 받으며, MRAID 확장 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void expand(String url) {
        // url may be null or empty; it is queued unchanged.
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_EXPAND, pageId, url));
    }

    // 광고 페이지에서 URL 열기 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 열고자 하는 URL을 받으며, MRAID open 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void open(String url) {
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_OPEN, pageId, url));
    }

    // 광고 페이지에서 동영상 재생 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 재생할 동영상 URL을 받으며, MRAID play video 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void playVideo(String url) {
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_PLAY_VIDEO, pageId, url));
    }

    // 광고 페이지 크기 조정 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 크기 정보를 받으며, MRAID resize 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void resize(String parameters) {
        // parameters is queued as the raw string; no parsing happens here.
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_RESIZE, pageId, parameters));
    }

    // 광고 페이지의 orientation 설정 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 방향 정보를 받으며, MRAID setOrientationProperties 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void setOrientationProperties(String properties) {
        // isValidOrientation is not applied here; the raw string is queued as received.
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_SET_ORIENTATION_PROPERTIES, pageId, properties));
    }

    // 광고 페이지에서 커스텀 닫기 버튼 설정 시 호출되는 메서드.
    // JavaScript와의 통신을 위해 @JavascriptInterface 주석 추가.
    // 파라미터로 커스텀 닫기 설정 정보를 받으며, MRAID useCustomClose 명령(AdEvent)을 이벤트 큐에 추가.
    @JavascriptInterface
    public void useCustomClose(String useCustomClose) {
        // The flag arrives as a string and is not converted to a boolean here.
        events.add(new AdEvent(AdEvent.JsCommandType.MRAID_USE_CUSTOM_CLOSE, pageId, useCustomClose));
    }

}
