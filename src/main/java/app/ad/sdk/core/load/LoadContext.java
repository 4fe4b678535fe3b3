package app.ad.sdk.core.load;

import android.os.Handler;

import ad.core.DeviceInfo;
import app.cache.request.RequestFactory;

/**
 * What a load needs besides the controller: the factory of sessions and loaders, the device, the
 * selection of an ad for a request, the ad check, and the handler load results are posted to.
 */
public class LoadContext {
    public final RequestFactory requestFactory;
    public final DeviceInfo deviceState;
    public final AdSelector adSelector;
    public final AdChecker adChecker;
    public final Handler handler;

    public LoadContext(RequestFactory requestFactory, DeviceInfo deviceState, AdSelector adSelector,
                       AdChecker adChecker, Handler handler) {
        this.requestFactory = requestFactory;
        this.deviceState = deviceState;
        this.adSelector = adSelector;
        this.adChecker = adChecker;
        this.handler = handler;
    }
}
