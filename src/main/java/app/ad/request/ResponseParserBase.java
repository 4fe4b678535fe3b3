package app.ad.request;

/**
 * Turns a response body (JSON text) into T.
 *
 * @param <T> the parsed type
 */
public abstract class ResponseParserBase<T> {

    public abstract T parse(String json) throws Exception;
}
