package ad.display;

// Passes the native ad's advertisementId to its listener.
public final class NativeAdImpressionTask implements Runnable {

    public final NativeAd nativeAd;
    
    @Override
    public final void run(){
        
        // Nothing is sent when no listener is set.
        if( nativeAd.listener != null ){
            
            nativeAd.listener.sendImpression(nativeAd.advertisementId);
        }
    }

    public NativeAdImpressionTask( NativeAd p ){
        
        nativeAd = p;
    }

    // end NativeAdImpressionTask
}
