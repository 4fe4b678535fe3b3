package common.logging;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ad.display.AdException;
import ad.display.ErrorCode;

/**
 * Log and HTTP helper of the spot ad SDK.
 * The system property "ad.display.host" ("address:port") sends the SDK's https requests to that
 * address over plain http (the local stand-in server of the tests sets it).
 */
public final class CrashReporter {
    public static final String TAG = "AdDisplay";

    public static void log(Throwable t) {
        if (t != null) {
            Log.w(TAG, t);
        }
    }

    public static void logWarning(String message, String detail) {
        Log.w(TAG, message + " " + detail);
    }

    /**
     * GETs url and returns the body. A failed connection is NETWORK, an answer other than 200 is
     * RESPONSE.
     */
    public static String readUrl(String url) throws AdException {
        String local = System.getProperty("ad.display.host");
        if (local != null && url.startsWith("https://")) {
            int path = url.indexOf('/', 8);
            url = "http://" + local + (path < 0 ? "" : url.substring(path));
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new AdException(ErrorCode.RESPONSE);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            log(e);
            throw new AdException(ErrorCode.NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Checks a server answer: a JSON object whose "result" is "OK" is returned as it is; a result
     * that names an ErrorCode (e.g. "AUTHORITY") throws that code; anything else is RESPONSE.
     */
    public static String parseResponse(String body) throws AdException {
        String result;
        try {
            result = new JSONObject(body).getString("result");
        } catch (JSONException e) {
            throw new AdException(ErrorCode.RESPONSE);
        }
        if (result.equals("OK")) {
            return body;
        }
        for (ErrorCode code : ErrorCode.values()) {
            if (code.name().equals(result)) {
                throw new AdException(code);
            }
        }
        throw new AdException(ErrorCode.RESPONSE);
    }
}
