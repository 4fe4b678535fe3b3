/*
 * Runs on its own thread to download and decode the native ad's image from imageUrl and store it
 * on the ad. It then signals the ad's image-ready task: execute when a bitmap was decoded, onError
 * otherwise.
 */
package ad.display;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import common.logging.CrashReporter;

// Loads the native ad's image from its imageUrl.
public final class NativeImageLoader implements Runnable {
    
    public final NativeAd nativeAd;
        
    @Override
    public final void run(){
        
        try {
            URL url = new URL(nativeAd.imageUrl);
            // decodeStream returns null when the bytes can't be decoded as an image, which sends
            // control to the error branch below.
            nativeAd.image = BitmapFactory.decodeStream(url.openStream());
            // notify that the image is ready
            if( nativeAd.imageReadyTask != null && nativeAd.image != null ){
                // On success this runs the ready task, which in turn runs the ad's nextTask if one
                // is set.
                nativeAd.imageReadyTask.execute();
            } else {
                if( nativeAd.imageReadyTask != null ){
                    nativeAd.imageReadyTask.onError(ErrorCode.RESPONSE);
                }
                
                CrashReporter.logWarning("NativeData.", "NativeAdImage get Faild(Image is null).");
            }
        } catch (MalformedURLException e1) {
            
            nativeAd.imageReadyTask.onError(ErrorCode.RESPONSE);
            CrashReporter.logWarning("NativeData.", "NativeAdImage get Faild(URL).");
        } catch (IOException e) {
            
            nativeAd.imageReadyTask.onError(ErrorCode.UNKNOWN);
            CrashReporter.logWarning("NativeData.", "NativeAdImage get Faild(IO).");
        }
        // Cleared after the attempt ends, so the ad stops holding the ready task.
        nativeAd.imageReadyTask = null;
    }
    
    public NativeImageLoader( NativeAd n ){
        nativeAd = n;
    }

    // end NativeImageLoader
}
