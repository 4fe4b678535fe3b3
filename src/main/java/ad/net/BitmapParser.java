/*
 * Response handler that decodes the HTTP response bytes into a Bitmap for the URL it carries. Null
 * bytes give null. An OutOfMemoryError or IllegalStateException during decoding is reported as
 * ERR_HTTP_REQUEST, and the method then also returns null.
 */
package ad.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ad.cache.SdkUtils;

/**
 * Decodes a bitmap from the response bytes.
 */
public final class BitmapParser implements ApiClient.ResponseHandler<Bitmap> {
    public final String url;

    @Override
    public Bitmap parse(byte[] bytes) {
        Bitmap bitmap = null;
        if (bytes != null) {
            try {
                // Decodes lock on a static array shared by every BitmapParser, so at most one
                // decode on this path runs at a time.
                synchronized (RequestFactory.EMPTY_ARRAY) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (OutOfMemoryError e) {
                System.gc();
                SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, e);
            } catch (IllegalStateException e) {
                SdkUtils.errorCode(ErrorCode.ERR_HTTP_REQUEST, e);
            }
        }
        return bitmap;
    }

    public BitmapParser(String url) {
        this.url = url;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }
}
