/*
 * Holds a response code and the raw body bytes, both fixed once constructed.
 */
package app.ad.request;

public class RawResponse {
    public final int code;
    public final byte [] body;

    public RawResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }
}
