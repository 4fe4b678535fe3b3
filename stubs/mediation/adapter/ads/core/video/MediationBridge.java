// Stand-in for the GMA mediation adapter of the network SDK: the object that forwards the SDK's
// native video events to the GMA native listener (absent library code, written from its callers).
package mediation.adapter.ads.core.video;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;

public class MediationBridge {
    public MediationNativeListener listener;
    public MediationNativeAdapter adapter;
    public int videoErrors;

    public MediationBridge(MediationNativeAdapter adapter, MediationNativeListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void notifyLeftApplication() {
        if (hasListener()) {
            listener.onAdLeftApplication(adapter);
        }
    }

    // The GMA native listener has no video error callback; the count is kept.
    public void notifyVideoError() {
        videoErrors++;
    }
}
