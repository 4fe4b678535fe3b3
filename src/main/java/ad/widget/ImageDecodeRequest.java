/*
 * Response handler that fetches url and reads only the image dimensions, returning them with the
 * raw bytes as an AdWebView.AdImage.
 */
package ad.widget;

import android.graphics.BitmapFactory;

import ad.net.ApiClient;

public class ImageDecodeRequest implements ApiClient.ResponseHandler {

    public final String url;

    public ImageDecodeRequest(AdWebView adView,String url){
        this.url = url;
    }

    @Override
    public String getRequestUrl() {
        return url;
    }

    @Override
    public Object parse(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode allocates no pixels; undecodable data leaves outWidth at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return new AdWebView.AdImage(data,options.outWidth,options.outHeight,null);
    }
}
