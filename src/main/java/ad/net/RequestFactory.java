package ad.net;

import android.graphics.Bitmap;

/**
 * Creates bitmap requests.
 */
public class RequestFactory {
    // shared lock for bitmap decoding
    public final static Object[] EMPTY_ARRAY = new Object[0];

    /**
     * Clamps the given value to the range [30; 99999].
     *
     * @param timeout - value to clamp
     * @return clamped value
     */
    public static int clampTimeout(int timeout) {
        // The result always lies in 30..99999. For example, 10 becomes 30 and 100000 becomes
        // 99999.
        if (timeout > 99999) {
            timeout = 99999;
        } else if (timeout <= 30) {
            timeout = 30;
        }

        return timeout;
    }

    public static ApiClient.HttpRequestTask<Bitmap> createRequest(String url) {
        // Each call builds a new task whose response bytes are decoded by BitmapParser.
        return new ApiClient.HttpRequestTask<>(new BitmapParser(url), null, "GET");
    }
}
