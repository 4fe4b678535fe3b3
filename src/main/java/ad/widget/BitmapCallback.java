/*
 * Delivers a downloaded result to its AdContainer as a bitmap; a null result makes setBitmap
 * report failure.
 */
package ad.widget;

import android.graphics.Bitmap;

import ad.net.ApiClient;

public class BitmapCallback implements ApiClient.ResultListener {

    public final AdContainer container;

    public BitmapCallback(AdContainer container){
        this.container = container;
    }

    @Override
    public void onResult(Object result, Exception exp) {

        AdContainer.runSetBitmap(container,(Bitmap)result);
    }
}
