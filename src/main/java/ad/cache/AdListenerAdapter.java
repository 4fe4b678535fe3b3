/*
 * Gives empty defaults for the AdListener2 callbacks overridden here, so subclasses override only
 * the events they need. Subclasses must still implement notifyCreative.
 */
package ad.cache;

public abstract class AdListenerAdapter implements AdListener2 {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFailed(AdErrorType error, String zoneId) {

    }

    @Override
    public void onChangedCanShow(String zoneId, boolean newValue) {

    }

    @Override
    public void onOpenAd(String zoneId) {

    }

    @Override
    public void onStartedAd(String zoneId) {

    }

    @Override
    public void onFinishedAd(int watchedTime, boolean skipped, int reward, String zoneId) {

    }

    @Override
    public void onClickedAd(String zoneId) {

    }

    /**
     * Called with the creative id that AdCallbacks.notifyCreative posts through CreativeTask.
     */
    public abstract void notifyCreative(int creativeId);
}
