package ad.display;

/**
 * Runs the native ad's next task once its image is ready.
 */

public final class NativeImageReadyTask extends AdConfig {
    
    public final NativeAd nativeAd;
    
    /**
     * Does nothing if nextTask is unset when the image arrives. The loader drops this task
     * afterwards.
     */
    @Override
    public final void execute(){
        
        if( nativeAd.nextTask != null ){
            nativeAd.nextTask.execute();
        }
    }
    
    public NativeImageReadyTask( NativeAd n ){
        nativeAd = n;
    }

    // end NativeImageReadyTask
}
