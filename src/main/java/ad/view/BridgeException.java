package ad.view;

// 오류 코드와 메시지를 담는 예외 클래스.
public class BridgeException extends Exception {

    public final String code; // 예외 코드
    /**
     * The two-argument constructor passes nothing to super, so getMessage() returns null there
     * while this field holds the text.
     */
    public final String message; // 예외 메시지

    // 기본 생성자: 예외 코드와 메시지를 입력받아 초기화.
    public BridgeException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    // 확장 생성자: 예외 코드, 메시지 및 원인 예외를 입력받아 초기화.
    public BridgeException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }
}
