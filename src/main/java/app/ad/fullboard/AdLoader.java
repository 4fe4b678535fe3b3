package app.ad.fullboard;

/**
 * Loads ad spaces and reports to its AdLoadListener.
 */
public class AdLoader {

    public interface AdLoadListener {
        void loadAdSpaces(AdSpaceRequest adSpaceRequest);

        void onAdLoadFailed(AdLoadError adLoadError);
    }

    public enum AdLoadError {
        FAILED
    }
}
