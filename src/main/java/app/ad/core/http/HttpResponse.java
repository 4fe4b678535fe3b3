package app.ad.core.http;

/**
 * Status and body of one HTTP exchange; the body is null when none could be read.
 */
public class HttpResponse {
    public final int statusCode;
    public final byte[] body;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getBody() {
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }
}
