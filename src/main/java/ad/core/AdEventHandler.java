package ad.core;

import android.os.Handler;
import android.os.Looper;

import app.ad.AdEventListener;
import app.ad.AdOptions;

import java.lang.ref.WeakReference;

/**
 * Delivers an ad's events to the app's listener on the main thread. The listener is held weakly;
 * once disposed, queued notifiers deliver nothing.
 */
public class AdEventHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AdOptions ad;
    public WeakReference<AdEventListener> listenerRef = new WeakReference<>(null);
    public boolean disposed = false;

    public AdEventHandler(AdOptions ad) {
        this.ad = ad;
    }
}
