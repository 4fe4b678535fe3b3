/*
 * Performs blocking HTTP exchanges over HttpURLConnection. request opens the connection, applies
 * one timeout to both connecting and reading, writes an optional JSON body, and returns the status
 * with the read body. get passes straight through to request, while post additionally turns any
 * non-2xx status into an error. readAll drains a response stream into a byte array.
 */
package app.ad.core.http;

import ad.core.AdError2;
import ad.core.AdErrorCode;
import app.util.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP requests for the SDK's own hosts. Any status is a success of the exchange; only a
 * failure to talk to the host is an error.
 */
public class HttpClient {
    /**
     * One timeout, in ms, is used for both connecting and reading.
     */
    public final int timeoutMs;

    public HttpClient(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public Result<HttpResponse> get(String url) {
        return request(url, "GET", null);
    }

    /**
     * Sends body as JSON. success is false for a failed exchange and for a non-2xx status.
     */
    public Result<HttpResponse> post(String url, String method, String body) {
        Result<HttpResponse> result = request(url, method, body);
        // The status class comes from integer division: 404 / 100 = 4 gives NETWORK_CLIENT_ERROR,
        // and 503 / 100 = 5 gives NETWORK_SERVER_ERROR. 3xx statuses are also reported as client
        // errors.
        if (result.success && result.value.statusCode / 100 != 2) {
            return Result.ofError(new AdError2(result.value.statusCode / 100 == 5
                    ? AdErrorCode.NETWORK_SERVER_ERROR : AdErrorCode.NETWORK_CLIENT_ERROR,
                    "status " + result.value.statusCode));
        }
        return result;
    }

    public Result<HttpResponse> request(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and above the body comes from the error stream. That stream can
            // be null, in which case an empty body is stored.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return Result.ofValue(new HttpResponse(status, in == null ? new byte[0] : readAll(in)));
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure becomes NETWORK_CLIENT_ERROR, with the URL as the
            // message.
            return Result.ofError(new AdError2(AdErrorCode.NETWORK_CLIENT_ERROR, url, e));
        } finally {
            if (connection != null) {
                // disconnect runs on both the success and the failure path.
                connection.disconnect();
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // The loop ends when read returns -1 at the end of the stream.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
