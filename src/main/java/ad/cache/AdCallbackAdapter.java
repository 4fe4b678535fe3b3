/*
 * Adapts AdViewControl callbacks for one zone. It keeps the zone id from the AdData config,
 * forwards open and close events to the AdEventListener, logs failures and opened URIs through
 * AdAnalytics, and leaves the playback controls empty.
 */
package ad.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdCallbackAdapter implements AdViewControl {

    public final AdEventListener settings;
    public final String zoneId;
    public final Context context;

    public AdCallbackAdapter(AdEventListener settings, AdZone config, Context context) {
        this.settings = settings;
        // config must really be an AdData, or this cast throws ClassCastException.
        this.zoneId = ((AdData) config).zoneId;
        this.context = context;
    }

    @Override
    public int getAdStatus() {
        // Status is fixed at 0.
        return 0;
    }

    @Override
    public void showError(AdErrorType reason) {
        AdAnalytics.logFailure(reason, zoneId);
    }

    @Override
    public void showEndCard() {

    }

    @Override
    public void skipVideo() {

    }

    @Override
    public void openUrl(String url) {
        // The url argument is not read; only the listener's onStart fires.
        settings.onStart();
    }

    @Override
    public void pausePlayback() {

    }

    @Override
    public void resumePlayback() {

    }

    @Override
    public void setSoundEnabled(Boolean enable) {

    }

    @Override
    public void showMessage(String message) {
        // message is parsed as a URI and opened with the new-task flag, which lets the start work
        // even when context is not an Activity. The open is then logged under this zone.
        Uri uri = Uri.parse(message);
        SdkUtils.openUriWithFlags(context, uri, Intent.FLAG_ACTIVITY_NEW_TASK);
        AdAnalytics.logOpen(zoneId);
    }

    @Override
    public void closeAd() {

        settings.onClose();
    }
}
