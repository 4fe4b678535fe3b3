package app.ad.fullboard;

/**
 * The ad-space side of the full-board SDK: the callback, error codes and result type of an
 * ad-space load (AdSpaceLoader).
 */
public class AdManager2 {

    public interface AdSpaceCallback {
        void onAdSpaceError(AdSpaceErrorCode code);
    }

    public enum AdSpaceErrorCode {
        INVALID_AD_SPACES,
        FAILED_AD_REQUEST
    }

    /**
     * What an ad-space load brings back: the ad spaces asked for.
     */
    public static class AdSpaceResult {
        public String adSpaces;
    }
}
